/*
 * Checks that a response header may answer a given request header and raises a rejection
 * otherwise.
 */
package com.ui.messaging.exchange;

import com.ui.messaging.ErrorResponseException;
import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;
import com.ui.protocol.model.header.error.ErrorHeader;

/**
 * Validates a response header against its request header.
 */
public class ExchangeValidator {
    private final Header request;
    private final Header response;

    public ExchangeValidator(Header request, Header response) {
        this.request = request;
        this.response = response;
    }

    public void validate() throws RejectionException {
        // The error check runs first, so an error reply surfaces as its own text and code instead
        // of as a type mismatch.
        rejectErrorResponse();
        checkTypesMatch();
    }

    private void rejectErrorResponse() {
        if (response.type() == HeaderType.ERROR) {
            // The cast relies on every header of type ERROR being an ErrorHeader.
            ErrorHeader errorResponse = (ErrorHeader) response;
            throw new ErrorResponseException(errorResponse.errorText(), errorResponse.errorCode());
        }
    }

    private void checkTypesMatch() throws InvalidResponseTypeException {
        HeaderType requestType = request.type();
        HeaderType responseType = response.type();
        // For example, an RPC_REQUEST answered by HTTP_RESPONSE fails because no interaction pairs
        // those two types.
        if (!InteractionType.isValidPair(requestType, responseType)) {
            String id = response.id();
            String msg = responseType + " is not valid response type for " + requestType + ", id - " + id;
            throw new InvalidResponseTypeException(msg);
        }
    }
}
