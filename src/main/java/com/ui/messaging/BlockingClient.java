/*
 * Sends envelopes synchronously over a Transport. It serialises the envelope and exchanges the
 * bytes. If a reply comes back, the inherited mapResponse deserialises and validates it, and the
 * result is wrapped in an already completed future. With no reply, a request type raises
 * ResponseMissingException.
 */
package com.ui.messaging;

import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.model.header.Header;
import com.ui.messaging.exchange.InteractionType;
import com.ui.messaging.transport.Transport;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class BlockingClient implements RequestSender {

    private final Transport transport;
    private final EnvelopeMapper mapper;

    public BlockingClient(Transport transport, EnvelopeMapper mapper) {
        this.transport = transport;
        this.mapper = mapper;
    }

    @Override
    public <I, O> CompletableFuture<Envelope<O>> sendRequest(Envelope<I> envelope, Class<O> responseType) {
        byte[] data = mapper.serialize(envelope);
        Optional<byte[]> response = transport.exchange(data);
        Header requestHeader = envelope.getHeader();
        return response.map(mapResponse(requestHeader, responseType, mapper)) // deserialises and validates the response
                .map(CompletableFuture::completedFuture)
                .orElseGet(() -> {
                    if (InteractionType.isKnownRequestType(envelope.getHeader().type()))
                        throw new ResponseMissingException(requestHeader.id());

                    // Types that isKnownRequestType rejects get null instead of a future, so
                    // callers of one-way sends must not dereference the result.
                    return null;
                });
    }

}
