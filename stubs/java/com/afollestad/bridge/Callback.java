// Stand-in for the Bridge HTTP client: the answer to a request, on the main thread.
package com.afollestad.bridge;

public abstract class Callback {

    public abstract void response(Request request, Response response, BridgeException e);
}
