/*
 * Header record that carries only the common id and timestamp; type() always answers CMD_REQUEST,
 * and its Builder adds no fields to Header.Builder.
 */
package com.ui.protocol.model.header.cmd;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * Asks for a command to be run; the command itself is the body.
 */
public record CmdRequestHeader(String id, long timestamp) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.CMD_REQUEST;
    }

    public static class Builder extends Header.Builder<Builder> {

        public CmdRequestHeader build() {
            return new CmdRequestHeader(id, timestamp);
        }
    }
}
