/*
 * Holds a header and a typed body in final fields, set once by the constructor; EnvelopeMapper
 * writes them out and builds them when reading.
 */
package com.ui.protocol.envelope;

import com.ui.protocol.model.header.Header;

/**
 * A header and the body it carries.
 */
public class Envelope<T> {
    private final Header header;
    private final T body;

    public Envelope(Header header, T body) {
        this.header = header;
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public T getBody() {
        return body;
    }
}
