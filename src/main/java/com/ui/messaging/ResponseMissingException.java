/*
 * Thrown when a request type gets no reply, and its message names the request id.
 */
package com.ui.messaging;

public class ResponseMissingException extends RpcException {

    public ResponseMissingException(String requestId) {
        super("Response missing for request - " + requestId);
    }
}
