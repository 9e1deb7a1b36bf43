/*
 * Builds protocol headers of each kind with an id and a millisecond timestamp already filled in.
 * Requests get a new random id, and responses reuse the caller's correlation id. The typed helpers
 * pass a builder through the matching stamp method, set the kind's own fields and build it.
 */
package com.ui.messaging.factory;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.Headers;
import com.ui.protocol.model.header.cmd.CmdRequestHeader;
import com.ui.protocol.model.header.cmd.CmdResponseHeader;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.error.ErrorHeader;
import com.ui.protocol.model.header.http.HttpMethod;
import com.ui.protocol.model.header.http.HttpRequestHeader;
import com.ui.protocol.model.header.http.HttpResponseHeader;
import com.ui.protocol.model.header.log.LogHeader;
import com.ui.protocol.model.header.log.LogLevel;
import com.ui.protocol.model.header.named.NamedHeader;
import com.ui.protocol.model.header.rpc.RpcRequestHeader;
import com.ui.protocol.model.header.rpc.RpcResponseHeader;

import java.time.Instant;
import java.util.UUID;

public class EnvelopeFactory {
    private EnvelopeFactory() {
    }

    /**
     * The generic type keeps the caller's builder subtype, so setters specific to that kind can be
     * chained after stamping.
     */
    public static <T extends Header.Builder> T stampRequest(T request) {
        request.setId(UUID.randomUUID().toString())
                .setTimestamp(Instant.now().toEpochMilli());
        return request;
    }

    /**
     * The correlation id is the request's id, so the reply carries the same id as the request it
     * answers.
     */
    public static <T extends Header.Builder> T stampResponse(T response, String correlationId) {
        response.setId(correlationId)
                .setTimestamp(Instant.now().toEpochMilli());
        return response;
    }

    public static RpcRequestHeader actionHeader(String action) {
        return stampRequest(Headers.rpcRequestBuilder())
                .setAction(action).build();
    }

    /**
     * The code is a plain int here, unlike errorMessage, which takes an ErrorCode.
     */
    public static RpcResponseHeader errorResponse(String correlationId, String errorText, int code) {
        return stampResponse(Headers.rpcResponseBuilder(), correlationId)
                .setErrorText(errorText).setErrorCode(code).build();
    }

    public static HttpRequestHeader httpRequest(HttpMethod method, String path) {
        return stampRequest(Headers.httpRequestBuilder())
                .setMethod(method).setPath(path).build();
    }

    public static HttpResponseHeader statusResponse(String correlationId, int status) {
        return stampResponse(Headers.httpResponseBuilder(), correlationId)
                .setStatusCode(status).build();
    }

    /**
     * Nothing but id and timestamp is set, so the command request has no further fields filled.
     */
    public static CmdRequestHeader newExchange() {
        return stampRequest(Headers.cmdRequestBuilder()).build();
    }

    public static CmdResponseHeader commandResponse(String correlationId, long exitCode) {
        return stampResponse(Headers.cmdResponseBuilder(), correlationId)
                .setExitCode(exitCode).build();
    }

    /**
     * Stamped as a request, so the error gets its own new id and is not tied to any earlier
     * message.
     */
    public static ErrorHeader errorMessage(String text, ErrorCode code) {
        return stampRequest(Headers.errorBuilder())
                .setErrorText(text).setErrorCode(code).build();
    }

    /**
     * Only the name and a new id and timestamp are set.
     */
    public static NamedHeader nullNamedHeader(String name) {
        return stampRequest(Headers.namedBuilder())
                .setName(name).build();
    }

    /**
     * The metadata is passed on as the given JSON string without being checked here.
     */
    public static LogHeader logEntry(LogLevel level, String metaJson) {
        return stampRequest(Headers.logBuilder())
                .setLevel(level).setMetaJson(metaJson).build();
    }
}
