/*
 * Header record for named events that adds a name to id and timestamp; type() is fixed to NAMED.
 */
package com.ui.protocol.model.header.named;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * An event under a name.
 */
public record NamedHeader(String id, long timestamp, String name) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.NAMED;
    }

    public static class Builder extends Header.Builder<Builder> {
        private String name;

        /**
         * Nothing checks this value: a null name is accepted and written as null.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public NamedHeader build() {
            return new NamedHeader(id, timestamp, name);
        }
    }
}
