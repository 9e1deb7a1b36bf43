/*
 * Header record for log entries that adds a LogLevel and ready-made JSON metadata text to id and
 * timestamp; type() is fixed to LOG.
 */
package com.ui.protocol.model.header.log;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * A log entry's level and metadata as JSON text; the message is the body.
 */
public record LogHeader(String id, long timestamp, LogLevel level, String metaJson) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.LOG;
    }

    public static class Builder extends Header.Builder<Builder> {
        private LogLevel level;
        /**
         * Held as text, so the metadata is written as an escaped JSON string value inside the
         * header, not as a nested object.
         */
        private String metaJson;

        public Builder setLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder setMetaJson(String metaJson) {
            this.metaJson = metaJson;
            return this;
        }

        public LogHeader build() {
            return new LogHeader(id, timestamp, level, metaJson);
        }
    }
}
