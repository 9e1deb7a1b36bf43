/*
 * A checked exception carrying error text and an error code that can be turned into an error
 * header sent back to the peer.
 */
package com.ui.messaging.exchange;

import com.ui.protocol.model.header.Headers;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.error.ErrorHeader;

import java.time.Instant;

public class RejectionException extends Exception {
    private final String errorText;
    private final ErrorCode errorCode;

    public RejectionException(String errorText, ErrorCode errorCode) {
        this.errorText = errorText;
        this.errorCode = errorCode;
    }

    public ErrorHeader toResponse(String correlatedWith) {
        // The id is set to the correlated id rather than a fresh one, so the peer can match the
        // error to its request; the timestamp is taken when this is called.
        return Headers.errorBuilder()
                .setId(correlatedWith)
                .setTimestamp(Instant.now().toEpochMilli())
                .setErrorText(errorText)
                .setErrorCode(errorCode)
                .build();
    }
}
