// Stand-in for the Bridge HTTP client (com.afollestad.bridge), which no registry serves here:
// a small working replacement with only the members that the app calls.
package com.afollestad.bridge;

public class Bridge {

    public static Request get(String url) {
        return new Request("GET", url);
    }

    public static Request post(String url) {
        return new Request("POST", url);
    }
}
