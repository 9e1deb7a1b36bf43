/*
 * Defines the shape every message header shares and how Jackson tells the kinds apart. Each
 * concrete header is a record implementing this interface with a fixed type(). When reading, the
 * JsonSubTypes list maps the "type" field back to that record. Header.Builder holds id and
 * timestamp for the per-kind builders, which add their own fields and build().
 */
package com.ui.protocol.model.header;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.ui.protocol.model.header.cmd.CmdRequestHeader;
import com.ui.protocol.model.header.cmd.CmdResponseHeader;
import com.ui.protocol.model.header.error.ErrorHeader;
import com.ui.protocol.model.header.http.HttpRequestHeader;
import com.ui.protocol.model.header.http.HttpResponseHeader;
import com.ui.protocol.model.header.log.LogHeader;
import com.ui.protocol.model.header.named.NamedHeader;
import com.ui.protocol.model.header.rpc.RpcRequestHeader;
import com.ui.protocol.model.header.rpc.RpcResponseHeader;

/**
 * The header every envelope carries. On the wire its HeaderType name stands in the "type" field,
 * which picks the concrete header class when it is read back.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // These names match the HeaderType constants that each record's type() returns, which
        // keeps the wire "type" in step with type(). A kind missing from this list cannot be read
        // back.
        @JsonSubTypes.Type(value = HttpRequestHeader.class, name = "HTTP_REQUEST"),
        @JsonSubTypes.Type(value = HttpResponseHeader.class, name = "HTTP_RESPONSE"),
        @JsonSubTypes.Type(value = RpcRequestHeader.class, name = "RPC_REQUEST"),
        @JsonSubTypes.Type(value = RpcResponseHeader.class, name = "RPC_RESPONSE"),
        @JsonSubTypes.Type(value = CmdRequestHeader.class, name = "CMD_REQUEST"),
        @JsonSubTypes.Type(value = CmdResponseHeader.class, name = "CMD_RESPONSE"),
        @JsonSubTypes.Type(value = ErrorHeader.class, name = "ERROR"),
        @JsonSubTypes.Type(value = NamedHeader.class, name = "NAMED"),
        @JsonSubTypes.Type(value = LogHeader.class, name = "LOG")
})
public interface Header {

    HeaderType type();

    String id();

    long timestamp();

    /**
     * Holds the id and timestamp every header has; each setter returns the concrete builder B, so
     * type-specific setters can follow in one chain.
     */
    abstract class Builder<B extends Builder<B>> {
        /**
         * These stay null and 0 unless their setters are called; build() passes them on unchanged.
         */
        protected String id;
        protected long timestamp;

        /**
         * The cast holds because each subclass passes itself as B, for example
         * CmdResponseHeader.Builder extends Header.Builder<Builder>.
         */
        @SuppressWarnings("unchecked")
        public B setId(String id) {
            this.id = id;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return (B) this;
        }
    }
}
