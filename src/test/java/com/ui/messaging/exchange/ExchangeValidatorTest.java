/*
 * Tests that ExchangeValidator lets through only the response type paired with the request's type,
 * and that InteractionType sorts header types into known requests and unknown responses. A
 * rejected pair raises InvalidResponseTypeException, which is then turned into an error header
 * that answers the original request.
 */
package com.ui.messaging.exchange;

import com.ui.messaging.factory.EnvelopeFactory;
import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.error.ErrorHeader;
import com.ui.protocol.model.header.http.HttpMethod;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExchangeValidatorTest {
    /**
     * JUnit's default per-method lifecycle builds a fresh request, with its own id, for each test.
     */
    private final Header request = EnvelopeFactory.httpRequest(HttpMethod.GET, "/");

    @Test
    void onlyTheRequestsOwnResponseTypePasses() throws RejectionException {
        // A status response carrying the request's id must validate without throwing.
        new ExchangeValidator(request, EnvelopeFactory.statusResponse(request.id(), 200)).validate();
        Header wrong = EnvelopeFactory.errorResponse("id-1", "", 0);

        InvalidResponseTypeException e = assertThrows(InvalidResponseTypeException.class,
                () -> new ExchangeValidator(request, wrong).validate());
        // The answer takes the request's id, while its text names the rejected response's id-1.
        ErrorHeader answer = e.toResponse(request.id());
        assertEquals(request.id(), answer.id());
        assertEquals(ErrorCode.INVALID_RESPONSE_TYPE, answer.errorCode());
        assertEquals("RPC_RESPONSE is not valid response type for HTTP_REQUEST, id - id-1", answer.errorText());
    }

    @Test
    void knownRequestAndUnknownResponseTypes() {
        assertTrue(InteractionType.isKnownRequestType(HeaderType.CMD_REQUEST));
        assertFalse(InteractionType.isKnownRequestType(HeaderType.NAMED));
        assertFalse(InteractionType.isKnownRequestType(HeaderType.CMD_RESPONSE));
        assertTrue(InteractionType.isUnknownResponseType(HeaderType.ERROR));
        assertTrue(InteractionType.isUnknownResponseType(HeaderType.RPC_REQUEST));
        assertFalse(InteractionType.isUnknownResponseType(HeaderType.HTTP_RESPONSE));
    }
}
