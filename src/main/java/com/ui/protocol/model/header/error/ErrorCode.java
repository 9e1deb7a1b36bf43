/*
 * The codes an ErrorHeader can carry; only one is defined.
 */
package com.ui.protocol.model.header.error;

public enum ErrorCode {
    INVALID_RESPONSE_TYPE
}
