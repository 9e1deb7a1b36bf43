/*
 * A synchronous request and reply over raw bytes, where an empty Optional means no reply.
 */
package com.ui.messaging.transport;

import java.util.Optional;

public interface Transport {
    Optional<byte[]> exchange(byte[] request);

}
