/*
 * Header record for action replies that adds an error text and an int error code to id and
 * timestamp; type() is fixed to RPC_RESPONSE.
 */
package com.ui.protocol.model.header.rpc;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * Answers an action request, with an error text and a plain int code.
 */
public record RpcResponseHeader(String id, long timestamp, String errorText, int errorCode) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.RPC_RESPONSE;
    }

    public static class Builder extends Header.Builder<Builder> {
        private String errorText;
        /**
         * This is a plain int, unlike ErrorHeader's ErrorCode enum. The tests send 0 with an empty
         * or "none" text, and 7 with "out of stock"; both complete the request normally.
         */
        private int errorCode;

        public Builder setErrorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public RpcResponseHeader build() {
            return new RpcResponseHeader(id, timestamp, errorText, errorCode);
        }
    }
}
