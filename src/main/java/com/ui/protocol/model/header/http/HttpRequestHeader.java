/*
 * Header record for HTTP-style requests that adds an HttpMethod and a path to id and timestamp;
 * type() is fixed to HTTP_REQUEST.
 */
package com.ui.protocol.model.header.http;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * A request in HTTP style: method and path.
 */
public record HttpRequestHeader(String id, long timestamp, HttpMethod method, String path) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.HTTP_REQUEST;
    }

    public static class Builder extends Header.Builder<Builder> {
        /**
         * Both stay null until set. build() does not check them, so a header with no method or
         * path can still be built and sent.
         */
        private HttpMethod method;
        private String path;

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public HttpRequestHeader build() {
            return new HttpRequestHeader(id, timestamp, method, path);
        }
    }
}
