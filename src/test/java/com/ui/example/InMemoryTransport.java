/*
 * Links two transports so that send on one calls the other end's listener directly, with no queue
 * and no thread. As a result, every exchange finishes before send returns. blocking() builds a
 * synchronous view on the same end.
 */
package com.ui.example;

import com.ui.messaging.transport.AsyncTransport;
import com.ui.messaging.transport.Transport;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * The caller's part, for the example and the tests: one end of an in-memory pair. What one end
 * sends reaches the other end's listener at once, on the sender's thread.
 */
public class InMemoryTransport implements AsyncTransport {
    private InMemoryTransport peer;
    /**
     * This listener does nothing until setListener is called, so a message sent to an end with no
     * listener is dropped rather than failing.
     */
    private Consumer<byte[]> listener = data -> {
    };

    public static InMemoryTransport[] pair() {
        InMemoryTransport one = new InMemoryTransport();
        InMemoryTransport other = new InMemoryTransport();
        one.peer = other;
        other.peer = one;
        return new InMemoryTransport[]{one, other};
    }

    @Override
    public void send(byte[] data) {
        peer.listener.accept(data);
    }

    @Override
    public void setListener(Consumer<byte[]> listener) {
        this.listener = listener;
    }

    /**
     * A blocking Transport on this end: exchange hands the request to the peer and returns the
     * first message the peer sends back meanwhile, if any.
     */
    public Transport blocking() {
        return request -> {
            List<byte[]> replies = new ArrayList<>();
            // Replaces this end's listener for good. Because the peer answers on this same thread,
            // every reply is already in the list once send returns.
            setListener(replies::add);
            send(request);
            return replies.stream().findFirst();
        };
    }
}
