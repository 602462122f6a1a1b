// Stand-in for the Bridge HTTP client: a failed connection or an answer that is not 2xx.
package com.afollestad.bridge;

public class BridgeException extends Exception {

    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
