/*
 * Routes each payload from an asynchronous transport to every subscriber whose header predicate
 * accepts the decoded header. The constructor registers an inner listener with the transport. The
 * subscription queue is shared by subscribe and unsubscribe callers and by the listener, which can
 * run on another thread.
 */
package com.ui.messaging.dispatch;

import com.ui.messaging.transport.AsyncTransport;
import com.ui.protocol.EnvelopeMapper;
import com.ui.protocol.model.header.Header;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class MessageDispatcher {
    private final EnvelopeMapper mapper;
    private final Queue<Subscription> subscriptions;

    public MessageDispatcher(AsyncTransport transport, EnvelopeMapper mapper) {
        // A concurrent queue lets subscriptions change while the listener iterates; its iteration
        // is weakly consistent, so a payload in flight may or may not reach a concurrent change.
        this.subscriptions = new ConcurrentLinkedQueue<>();
        this.mapper = mapper;
        // Both fields are assigned before the listener is registered, because the listener reads
        // them and could run as soon as it is set.
        transport.setListener(new Listener());
    }

    public void subscribe(Predicate<Header> headerMatcher, Consumer<byte[]> envelopeConsumer) {
        Subscription subscription = new Subscription(headerMatcher, envelopeConsumer);
        subscriptions.add(subscription);
    }

    public void unsubscribe(Predicate<Header> headerMatcher) {
        // Matching uses the predicate's equals, so the caller must pass the same predicate object
        // used in subscribe; every subscription with that predicate is removed, duplicates
        // included.
        subscriptions.removeIf(subscription -> Objects.equals(subscription.headerMatcher, headerMatcher));
    }

    private class Listener implements Consumer<byte[]> {
        @Override
        public void accept(byte[] data) {
            // The header is decoded once per payload, and each matching consumer gets that same
            // array, not a copy.
            Header header = mapper.readHeader(data);
            subscriptions.stream()
                    .filter(subscription -> subscription.headerMatcher.test(header))
                    .forEach(subscription -> subscription.envelopeConsumer.accept(data));
        }
    }

    private static class Subscription {
        private final Predicate<Header> headerMatcher;
        private final Consumer<byte[]> envelopeConsumer;

        public Subscription(Predicate<Header> headerMatcher, Consumer<byte[]> consumer) {
            this.headerMatcher = headerMatcher;
            this.envelopeConsumer = consumer;
        }
    }
}
