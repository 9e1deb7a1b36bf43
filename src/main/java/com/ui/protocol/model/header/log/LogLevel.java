/*
 * Severity levels a LogHeader can carry, from TRACE to ERROR.
 */
package com.ui.protocol.model.header.log;

public enum LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR
}
