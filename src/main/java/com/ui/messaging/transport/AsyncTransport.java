/*
 * Declares the byte channel the messaging layer writes to and reads from; the caller provides it.
 */
package com.ui.messaging.transport;

import java.util.function.Consumer;

/**
 * Implemented by the library's caller: send hands bytes to the peer, and the listener receives
 * every message that arrives. RpcClient sends on it and its MessageDispatcher listens on the same
 * object.
 */
public interface AsyncTransport {
    void send(byte[] data);

    void setListener(Consumer<byte[]> listener);
}
