package com.ui.super_.validation;

import com.ui.protocol.model.header.error.ErrorCode;

/**
 * Always carries ErrorCode.INVALID_RESPONSE_TYPE; callers supply only the text.
 */
public class InvalidResponseTypeException extends RejectionException {
    public InvalidResponseTypeException(String errorText) {
        super(errorText, ErrorCode.INVALID_RESPONSE_TYPE);
    }
}
