/*
 * Header record for HTTP-style replies that adds an int status code; type() is fixed to
 * HTTP_RESPONSE.
 */
package com.ui.protocol.model.header.http;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * Answers an HTTP-style request with a status code.
 */
public record HttpResponseHeader(String id, long timestamp, int statusCode) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.HTTP_RESPONSE;
    }

    public static class Builder extends Header.Builder<Builder> {
        /**
         * Defaults to 0 when setStatusCode is never called; the tests reply with 200 or 201.
         */
        private int statusCode;

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseHeader build() {
            return new HttpResponseHeader(id, timestamp, statusCode);
        }
    }
}
