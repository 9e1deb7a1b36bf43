/*
 * Round-trips envelopes through EnvelopeMapper and checks that every header kind the factory
 * builds comes back equal, and that text, raw byte and map bodies do too. readHeader must recover
 * the same header from the serialized bytes. A last test checks the factory's id rules:
 * request-style headers get a new UUID and the current time, and response headers reuse the id
 * passed in.
 */
package com.ui.protocol;

import com.ui.messaging.factory.EnvelopeFactory;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.envelope.header.Envelopes;
import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.http.HttpMethod;
import com.ui.protocol.model.header.log.LogLevel;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EnvelopeMapperTest {
    private final EnvelopeMapper mapper = new EnvelopeMapper();

    @Test
    void everyHeaderKindComesBackEqual() {
        List<Header> headers = List.of(
                EnvelopeFactory.actionHeader("order"),
                EnvelopeFactory.errorResponse("id-1", "out of stock", 7),
                EnvelopeFactory.httpRequest(HttpMethod.PATCH, "/menu/1"),
                EnvelopeFactory.statusResponse("id-2", 404),
                EnvelopeFactory.newExchange(),
                EnvelopeFactory.commandResponse("id-3", 3L),
                EnvelopeFactory.errorMessage("broken", ErrorCode.INVALID_RESPONSE_TYPE),
                EnvelopeFactory.nullNamedHeader("greeting"),
                EnvelopeFactory.logEntry(LogLevel.WARN, "{\"user\":\"ada\"}"));
        // Every header gets the same text body, so a failure points at the header's own encoding.
        for (Header header : headers) {
            byte[] data = mapper.serialize(Envelopes.ofText(header, "body"));
            assertEquals(header, mapper.deserialize(data, String.class).getHeader());
            assertEquals(header, mapper.readHeader(data));
        }
    }

    @Test
    void everyBodyKindComesBackEqual() {
        Header header = EnvelopeFactory.nullNamedHeader("n");
        // The newline, comma and non-ASCII letters check that text survives encoding byte for
        // byte.
        String text = "two\nlines, ünïcode";
        // Zero, newline and 0xff, a byte that never occurs in UTF-8, show that raw bytes are
        // carried without text decoding.
        byte[] bytes = {0, '\n', (byte) 0xff};
        Map<String, Object> object = Map.of("item", "tea", "quantity", 2);

        assertEquals(text, roundTrip(Envelopes.ofText(header, text), String.class).getBody());
        assertArrayEquals(bytes, roundTrip(Envelopes.ofBytes(header, bytes), byte[].class).getBody());
        // The quantity 2 must decode to a value equal to Integer 2, or the maps will not compare
        // equal.
        assertEquals(object, roundTrip(Envelopes.ofObject(header, object), Map.class).getBody());
        // An error header's empty text body reads as null under an object type.
        assertNull(roundTrip(Envelopes.ofText(header, ""), Map.class).getBody());
    }

    @Test
    void requestHeadersGetAFreshIdAndResponsesKeepTheGivenOne() {
        long before = System.currentTimeMillis();
        Header first = EnvelopeFactory.actionHeader("a");
        Header second = EnvelopeFactory.errorMessage("e", ErrorCode.INVALID_RESPONSE_TYPE);

        // UUID.fromString throws on a malformed id, so this line is the check that request ids are
        // UUIDs.
        UUID.fromString(first.id());
        assertNotEquals(first.id(), second.id());
        // The timestamp, in milliseconds, must fall between the clock reading taken before
        // building and the one taken at the check.
        assertTrue(first.timestamp() >= before && first.timestamp() <= System.currentTimeMillis());
        assertEquals("id-9", EnvelopeFactory.statusResponse("id-9", 200).id());
        assertEquals("id-9", EnvelopeFactory.commandResponse("id-9", 0).id());
    }

    /**
     * Deserializes with the given body type, so a body can be read back as a different type from
     * the one it was written as.
     */
    private <T> Envelope<T> roundTrip(Envelope<?> envelope, Class<T> bodyType) {
        return mapper.deserialize(mapper.serialize(envelope), bodyType);
    }
}
