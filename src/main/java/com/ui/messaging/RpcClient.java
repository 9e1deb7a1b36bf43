/*
 * Sends envelopes over an AsyncTransport and receives replies and inbound messages through one
 * shared MessageDispatcher. For request types, sendRequest first subscribes a matcher on the
 * request id and only then sends, so a fast reply cannot arrive unheard. The future completes when
 * a header with that id arrives and passes mapResponse, and the matcher is removed either way.
 * Plain subscribe delivers only messages whose type isUnknownResponseType, leaving replies to the
 * id matchers.
 */
package com.ui.messaging;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.model.header.Header;
import com.ui.messaging.exchange.InteractionType;
import com.ui.messaging.dispatch.MessageDispatcher;
import com.ui.messaging.transport.AsyncTransport;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class RpcClient implements Subscriber {

    private final AsyncTransport transport;
    private final EnvelopeMapper mapper;
    private final MessageDispatcher observer;

    public RpcClient(AsyncTransport transport,
                     EnvelopeMapper mapper,
                     MessageDispatcher observer) {
        this.transport = transport;
        this.mapper = mapper;
        this.observer = observer;
    }

    @Override
    public <I, O> CompletableFuture<Envelope<O>> sendRequest(Envelope<I> envelope, Class<O> responseType) {
        byte[] data = mapper.serialize(envelope);
        Header header = envelope.getHeader();
        // only request types wait for a response; the listener is registered before sending
        CompletableFuture<Envelope<O>> future = InteractionType.isKnownRequestType(header.type())
                ? awaitResponse(header, responseType)
                : null;
        transport.send(data);
        // Non-request types return null, as in BlockingClient.
        return future;
    }

    @Override
    public <T> void subscribe(Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType) {
        subscribeMatching(nonResponseMatcher(), envelopeConsumer, bodyType);
    }

    @Override
    public <T> void subscribeMatching(Predicate<Header> headerMatcher, Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType) {
        observer.subscribe(headerMatcher, data -> {
            // Each message is deserialised on the dispatcher's callback into the caller's body
            // type.
            Envelope<T> envelope = mapper.deserialize(data, bodyType);
            envelopeConsumer.accept(envelope);
        });
    }

    @Override
    public void unsubscribe(Predicate<Header> headerMatcher) {
        observer.unsubscribe(headerMatcher);
    }

    private <O> CompletableFuture<Envelope<O>> awaitResponse(Header requestHeader, Class<O> bodyType) {
        CompletableFuture<byte[]> responseFuture = new CompletableFuture<>();
        String requestId = requestHeader.id();
        // The matcher compares ids only, so any incoming header with this id completes the future.
        // A null request id makes the matcher throw.
        Predicate<Header> headerIdMatcher = responseHeader -> requestId.equals(responseHeader.id());
        observer.subscribe(headerIdMatcher, responseFuture::complete);
        // whenComplete unsubscribes on success and on failure, including a validation rejection.
        // Nothing here sets a timeout, so without a reply the future stays pending and the matcher
        // stays subscribed.
        return responseFuture.thenApply(mapResponse(requestHeader, bodyType, mapper))
                .whenComplete((data, throwable) -> observer.unsubscribe(headerIdMatcher));
    }

    private Predicate<Header> nonResponseMatcher() {
        return header -> InteractionType.isUnknownResponseType(header.type());
    }
}
