/*
 * Header record for command results that adds a long exit code to id and timestamp; type() is
 * fixed to CMD_RESPONSE.
 */
package com.ui.protocol.model.header.cmd;

import com.ui.protocol.model.header.Header;
import com.ui.protocol.model.header.HeaderType;

/**
 * Answers a command with its exit code; the output is the body.
 */
public record CmdResponseHeader(String id, long timestamp, long exitCode) implements Header {

    @Override
    public HeaderType type() {
        return HeaderType.CMD_RESPONSE;
    }

    public static class Builder extends Header.Builder<Builder> {
        /**
         * Stays 0 when setExitCode is never called, and build() passes that 0 on.
         */
        private long exitCode;

        public Builder setExitCode(long exitCode) {
            this.exitCode = exitCode;
            return this;
        }

        public CmdResponseHeader build() {
            return new CmdResponseHeader(id, timestamp, exitCode);
        }
    }
}
