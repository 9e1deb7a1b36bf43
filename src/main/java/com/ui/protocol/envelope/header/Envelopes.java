/*
 * Static factories that fix an envelope's body type where a message is built, so text, bytes or
 * object is visible at the call. All three do the same thing; only the generic type differs.
 */
package com.ui.protocol.envelope.header;

import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.model.header.Header;

/**
 * Wraps a header and a body. EnvelopeMapper writes text as UTF-8, bytes as they are and any other
 * object as JSON.
 */
public class Envelopes {
    private Envelopes() {
    }

    public static Envelope<String> ofText(Header header, String body) {
        return new Envelope<>(header, body);
    }

    public static Envelope<byte[]> ofBytes(Header header, byte[] body) {
        return new Envelope<>(header, body);
    }

    public static <I> Envelope<I> ofObject(Header header, I body) {
        return new Envelope<>(header, body);
    }
}
