/*
 * Adds inbound subscriptions to RequestSender. subscribe applies the implementation's default
 * filter, subscribeMatching takes an explicit header predicate, and unsubscribe takes a predicate
 * given earlier.
 */
package com.ui.messaging;

import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.model.header.Header;

import java.util.function.Consumer;
import java.util.function.Predicate;

public interface Subscriber extends RequestSender {

    <T> void subscribe(Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType);

    <T> void subscribeMatching(Predicate<Header> headerMatcher, Consumer<Envelope<T>> envelopeConsumer, Class<T> bodyType);

    void unsubscribe(Predicate<Header> headerMatcher);

}
