/*
 * Lists the allowed request and response header pairs, one per interaction, and answers membership
 * questions by scanning all constants.
 */
package com.ui.messaging.exchange;

import com.ui.protocol.model.header.HeaderType;

import java.util.Arrays;

public enum InteractionType {
    HTTP(HeaderType.HTTP_REQUEST, HeaderType.HTTP_RESPONSE),
    RPC(HeaderType.RPC_REQUEST, HeaderType.RPC_RESPONSE),
    CMD(HeaderType.CMD_REQUEST, HeaderType.CMD_RESPONSE);

    private final HeaderType requestType;
    private final HeaderType responseType;

    InteractionType(HeaderType requestType, HeaderType responseType) {
        this.requestType = requestType;
        this.responseType = responseType;
    }

    /**
     * Is valid pair of request and response type?
     */
    public static boolean isValidPair(HeaderType requestType, HeaderType responseType) {
        // Both types must belong to the same constant: HTTP_REQUEST with HTTP_RESPONSE is true,
        // but HTTP_REQUEST with CMD_RESPONSE is false.
        return Arrays.stream(InteractionType.values())
                .anyMatch(pair -> (pair.requestType == requestType) && (pair.responseType == responseType));
    }

    /**
     * Is response type unknown for all pairs?
     */
    public static boolean isUnknownResponseType(HeaderType responseType) {
        // ERROR is unknown here because it is in no pair, while RPC_RESPONSE is known.
        return Arrays.stream(InteractionType.values())
                .noneMatch(pair -> (pair.responseType == responseType));
    }

    /**
     * Is request type present at least in one pair?
     */
    public static boolean isKnownRequestType(HeaderType requestType) {
        // Only request-side types count, so passing HTTP_RESPONSE returns false.
        return Arrays.stream(InteractionType.values())
                .anyMatch(pair -> (pair.requestType == requestType));
    }
}
