/*
 * Carries an error reply's text and ErrorCode. No message reaches RpcException, so getMessage is
 * null and the details come only from the two getters.
 */
package com.ui.messaging;

import com.ui.protocol.model.header.error.ErrorCode;

public class ErrorResponseException extends RpcException {

    private final String errorText;
    private final ErrorCode errorCode;

    public ErrorResponseException(String errorText, ErrorCode errorCode) {
        super();
        this.errorText = errorText;
        this.errorCode = errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
