/*
 * Static entry points that each return a new builder for one header kind, so callers can chain
 * setters and build() without naming the nested Builder classes. Every call creates a fresh
 * builder whose id is null and timestamp 0 until set, and no state is shared between calls.
 */
package com.ui.protocol.model.header;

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
 * Empty builders, one for each header kind.
 */
public class Headers {
    private Headers() {
    }

    /**
     * A typical chain is rpcRequestBuilder().setId(id).setTimestamp(t).setAction("order").build().
     * setId comes from Header.Builder but still returns RpcRequestHeader.Builder, so setAction can
     * follow it.
     */
    public static RpcRequestHeader.Builder rpcRequestBuilder() {
        return new RpcRequestHeader.Builder();
    }

    public static RpcResponseHeader.Builder rpcResponseBuilder() {
        return new RpcResponseHeader.Builder();
    }

    public static HttpRequestHeader.Builder httpRequestBuilder() {
        return new HttpRequestHeader.Builder();
    }

    public static HttpResponseHeader.Builder httpResponseBuilder() {
        return new HttpResponseHeader.Builder();
    }

    public static CmdRequestHeader.Builder cmdRequestBuilder() {
        return new CmdRequestHeader.Builder();
    }

    public static CmdResponseHeader.Builder cmdResponseBuilder() {
        return new CmdResponseHeader.Builder();
    }

    public static ErrorHeader.Builder errorBuilder() {
        return new ErrorHeader.Builder();
    }

    public static NamedHeader.Builder namedBuilder() {
        return new NamedHeader.Builder();
    }

    public static LogHeader.Builder logBuilder() {
        return new LogHeader.Builder();
    }
}
