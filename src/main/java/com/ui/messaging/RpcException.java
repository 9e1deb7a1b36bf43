/*
 * Unchecked base for this package's messaging failures, with empty, message and cause
 * constructors.
 */
package com.ui.messaging;

public class RpcException extends RuntimeException {

    public RpcException() {
        super();
    }

    public RpcException(String message) {
        super(message);
    }

    public RpcException(Throwable cause) {
        super(cause);
    }
}
