// Stand-in for the Bridge HTTP client: the body of a 2xx answer, null when it has none.
package com.afollestad.bridge;

public class Response {

    private final String body;

    Response(String body) {
        this.body = body;
    }

    public String asHtml() {
        return body;
    }
}
