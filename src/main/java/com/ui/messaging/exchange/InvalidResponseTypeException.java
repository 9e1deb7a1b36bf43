/*
 * A rejection for a response whose type does not fit its request.
 */
package com.ui.messaging.exchange;

import com.ui.protocol.model.header.error.ErrorCode;

public class InvalidResponseTypeException extends RejectionException {
    public InvalidResponseTypeException(String errorText) {
        super(errorText, ErrorCode.INVALID_RESPONSE_TYPE);
    }
}
