/*
 * Header record for errors that adds a free error text and an ErrorCode to id and timestamp;
 * type() is fixed to ERROR.
 */
package com.ui.protocol.model.header.error;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * An error notice, or the rejection of a message whose id it carries.
 */
public record ErrorHeader(String id, long timestamp, String errorText, ErrorCode errorCode) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.ERROR;
    }

    public static class Builder extends Header.Builder<Builder> {
        /**
         * Both stay null unless set, and build() passes the null on, so the JSON then carries null
         * for them.
         */
        private String errorText;
        private ErrorCode errorCode;

        public Builder setErrorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder setErrorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ErrorHeader build() {
            return new ErrorHeader(id, timestamp, errorText, errorCode);
        }
    }
}
