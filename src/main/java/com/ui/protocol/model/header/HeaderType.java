/*
 * Lists the header kinds; the names match the type ids in Header's JsonSubTypes.
 */
package com.ui.protocol.model.header;

public enum HeaderType {
    HTTP_REQUEST, HTTP_RESPONSE, RPC_REQUEST, RPC_RESPONSE, CMD_REQUEST, CMD_RESPONSE, ERROR, NAMED, LOG
}
