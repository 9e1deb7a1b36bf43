/*
 * Declares the one abstract sendRequest and builds every other operation on it: each helper gets a
 * header from EnvelopeFactory, wraps the body with Envelopes as text, bytes or an object, and
 * calls sendRequest. Request helpers return the implementation's future, while replies, notices,
 * notifications and log entries pass Void.class and drop the result. mapResponse is the response
 * step shared by implementations: it deserialises the bytes, checks them against the request
 * header, and on rejection sends an error header back before failing.
 */
package com.ui.messaging;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.envelope.header.Envelopes;
import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.rpc.RpcResponseHeader;
import com.ui.protocol.model.header.rpc.RpcRequestHeader;
import com.ui.protocol.model.header.cmd.CmdRequestHeader;
import com.ui.protocol.model.header.cmd.CmdResponseHeader;
import com.ui.protocol.model.header.error.ErrorCode;
import com.ui.protocol.model.header.error.ErrorHeader;
import com.ui.protocol.model.header.named.NamedHeader;
import com.ui.protocol.model.header.http.HttpMethod;
import com.ui.protocol.model.header.http.HttpRequestHeader;
import com.ui.protocol.model.header.http.HttpResponseHeader;
import com.ui.protocol.model.header.log.LogHeader;
import com.ui.protocol.model.header.log.LogLevel;
import com.ui.messaging.factory.EnvelopeFactory;
import com.ui.messaging.exchange.ExchangeValidator;
import com.ui.messaging.exchange.RejectionException;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public interface RequestSender {

    <I, O> CompletableFuture<Envelope<O>> sendRequest(Envelope<I> envelope, Class<O> responseType);

    /**
     * Returns a function rather than doing the work, so it can be plugged into Optional.map or
     * CompletableFuture.thenApply. The request header is captured so the response can be validated
     * against it and an error can quote its id.
     */
    default <O> Function<byte[], Envelope<O>> mapResponse(Header requestHeader, Class<O> bodyType, EnvelopeMapper mapper) {
        return data -> {
            // Deserialisation runs outside the try, so a failure there propagates unchanged and
            // sends no error header.
            Envelope<O> mappedResponse = mapper.deserialize(data, bodyType);
            try {
                // Only RejectionException from the validator is caught; other exceptions pass
                // through as they are.
                new ExchangeValidator(requestHeader, mappedResponse.getHeader()).validate();
                return mappedResponse;
            } catch (RejectionException e) {
                // The peer is told why its response was rejected before the local caller fails,
                // with the request id placed by toResponse. This calls sendRequest again from
                // inside response handling, which in BlockingClient nests within the original
                // sendRequest call.
                sendErrorHeader(e.toResponse(requestHeader.id()));
                // Wrapping keeps the rejection as the cause. In BlockingClient it is thrown out of
                // sendRequest; in RpcClient it completes the future exceptionally.
                throw new RpcException(e);
            }
        };
    }

    /**
     * Error headers go out with an empty text body and Void.class, and the returned future, if
     * any, is discarded.
     */
    default void sendErrorHeader(ErrorHeader errorHeader) {
        Envelope<String> errorEnvelope = Envelopes.ofText(errorHeader, "");
        sendRequest(errorEnvelope, Void.class);
    }

    /**
     * The three action helpers differ only in body encoding (text, raw bytes or an arbitrary
     * object), and each takes its header from EnvelopeFactory.actionHeader.
     */
    default <O> CompletableFuture<Envelope<O>> requestText(String action, String stringBody, Class<O> responseType) {
        RpcRequestHeader header = EnvelopeFactory.actionHeader(action);
        Envelope<String> requestEnvelope = Envelopes.ofText(header, stringBody);
        return sendRequest(requestEnvelope, responseType);
    }

    default <O> CompletableFuture<Envelope<O>> requestBytes(String action, byte[] body, Class<O> responseType) {
        RpcRequestHeader header = EnvelopeFactory.actionHeader(action);
        Envelope<byte[]> requestEnvelope = Envelopes.ofBytes(header, body);
        return sendRequest(requestEnvelope, responseType);
    }

    default <I, O> CompletableFuture<Envelope<O>> requestGeneric(String action, I body, Class<O> responseType) {
        RpcRequestHeader header = EnvelopeFactory.actionHeader(action);
        Envelope<I> requestEnvelope = Envelopes.ofObject(header, body);
        return sendRequest(requestEnvelope, responseType);
    }

    /**
     * Error replies reuse the caller's request id, which RpcClient matches responses by. errorCode
     * is a plain int here, unlike the ErrorCode taken by sendErrorNotice.
     */
    default void replyErrorWithText(String id, String errorText, int errorCode, String stringBody) {
        RpcResponseHeader header = EnvelopeFactory.errorResponse(id, errorText, errorCode);
        Envelope<String> requestEnvelope = Envelopes.ofText(header, stringBody);
        sendRequest(requestEnvelope, Void.class);
    }

    default void replyErrorWithBytes(String id, String errorText, int errorCode, byte[] body) {
        RpcResponseHeader header = EnvelopeFactory.errorResponse(id, errorText, errorCode);
        Envelope<byte[]> requestEnvelope = Envelopes.ofBytes(header, body);
        sendRequest(requestEnvelope, Void.class);
    }

    default <I> void replyErrorWithObject(String id, String errorText, int errorCode, I body) {
        RpcResponseHeader header = EnvelopeFactory.errorResponse(id, errorText, errorCode);
        Envelope<I> requestEnvelope = Envelopes.ofObject(header, body);
        sendRequest(requestEnvelope, Void.class);
    }

    /**
     * For HTTP-style requests, the header carries the method and path, and the body uses the same
     * three encodings as the action helpers.
     */
    default <O> CompletableFuture<Envelope<O>> requestRestText(HttpMethod method, String path, String stringBody, Class<O> responseType) {
        HttpRequestHeader header = EnvelopeFactory.httpRequest(method, path);
        Envelope<String> requestEnvelope = Envelopes.ofText(header, stringBody);
        return sendRequest(requestEnvelope, responseType);
    }

    default <O> CompletableFuture<Envelope<O>> requestRestBytes(HttpMethod method, String path, byte[] body, Class<O> responseType) {
        HttpRequestHeader header = EnvelopeFactory.httpRequest(method, path);
        Envelope<byte[]> requestEnvelope = Envelopes.ofBytes(header, body);
        return sendRequest(requestEnvelope, responseType);
    }

    default <I, O> CompletableFuture<Envelope<O>> requestRestObject(HttpMethod method, String path, I body, Class<O> responseType) {
        HttpRequestHeader header = EnvelopeFactory.httpRequest(method, path);
        Envelope<I> requestEnvelope = Envelopes.ofObject(header, body);
        return sendRequest(requestEnvelope, responseType);
    }

    /**
     * Status replies answer an earlier HTTP-style request by its id with a numeric status code.
     */
    default void replyStatusText(String id, int statusCode, String stringBody) {
        HttpResponseHeader header = EnvelopeFactory.statusResponse(id, statusCode);
        Envelope<String> responseEnvelope = Envelopes.ofText(header, stringBody);
        sendRequest(responseEnvelope, Void.class);
    }

    default void replyStatusBytes(String id, int statusCode, byte[] body) {
        HttpResponseHeader header = EnvelopeFactory.statusResponse(id, statusCode);
        Envelope<byte[]> responseEnvelope = Envelopes.ofBytes(header, body);
        sendRequest(responseEnvelope, Void.class);
    }

    default <I> void replyStatusObject(String id, int statusCode, I body) {
        HttpResponseHeader header = EnvelopeFactory.statusResponse(id, statusCode);
        Envelope<I> responseEnvelope = Envelopes.ofObject(header, body);
        sendRequest(responseEnvelope, Void.class);
    }

    /**
     * The command travels as a text body, and byte[].class is passed as the response body type.
     */
    default CompletableFuture<Envelope<byte[]>> requestCommand(String command) {
        CmdRequestHeader header = EnvelopeFactory.newExchange();
        Envelope<String> requestEnvelope = Envelopes.ofText(header, command);
        return sendRequest(requestEnvelope, byte[].class);
    }

    /**
     * exitCode is a long, and the reply reuses the request id with a byte body.
     */
    default void replyWithExitCode(String id, long exitCode, byte[] body) {
        CmdResponseHeader header = EnvelopeFactory.commandResponse(id, exitCode);
        Envelope<byte[]> requestEnvelope = Envelopes.ofBytes(header, body);
        sendRequest(requestEnvelope, Void.class);
    }

    /**
     * Unlike sendErrorHeader, this takes no request id and always sends an empty text body.
     */
    default void sendErrorNotice(String errorText, ErrorCode errorCode) {
        ErrorHeader header = EnvelopeFactory.errorMessage(errorText, errorCode);
        Envelope<String> requestEnvelope = Envelopes.ofText(header, "");
        sendRequest(requestEnvelope, Void.class);
    }

    /**
     * Named notifications use EnvelopeFactory.nullNamedHeader in the three body encodings, and
     * nothing is awaited.
     */
    default void notifyText(String name, String stringBody) {
        NamedHeader header = EnvelopeFactory.nullNamedHeader(name);
        Envelope<String> requestEnvelope = Envelopes.ofText(header, stringBody);
        sendRequest(requestEnvelope, Void.class);
    }

    default void notifyBytes(String name, byte[] body) {
        NamedHeader header = EnvelopeFactory.nullNamedHeader(name);
        Envelope<byte[]> requestEnvelope = Envelopes.ofBytes(header, body);
        sendRequest(requestEnvelope, Void.class);
    }

    default <I> void notifyObject(String name, I body) {
        NamedHeader header = EnvelopeFactory.nullNamedHeader(name);
        Envelope<I> requestEnvelope = Envelopes.ofObject(header, body);
        sendRequest(requestEnvelope, Void.class);
    }

    /**
     * metaJson goes into the log header and the message becomes the text body.
     */
    default void log(LogLevel level, String metaJson, String logMessage) {
        LogHeader header = EnvelopeFactory.logEntry(level, metaJson);
        Envelope<String> requestEnvelope = Envelopes.ofText(header, logMessage);
        sendRequest(requestEnvelope, Void.class);
    }

}
