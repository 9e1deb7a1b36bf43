/*
 * Header record for action requests that adds the action name to id and timestamp; type() is fixed
 * to RPC_REQUEST.
 */
package com.ui.protocol.model.header.rpc;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * Asks for the named action.
 */
public record RpcRequestHeader(String id, long timestamp, String action) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.RPC_REQUEST;
    }

    public static class Builder extends Header.Builder<Builder> {
        /**
         * The answering side switches on this name, as the tests do with "order", "fail" and
         * "wrong".
         */
        private String action;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public RpcRequestHeader build() {
            return new RpcRequestHeader(id, timestamp, action);
        }
    }
}
