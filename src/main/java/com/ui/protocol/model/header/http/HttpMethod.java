/*
 * The request methods an HttpRequestHeader can name.
 */
package com.ui.protocol.model.header.http;

public enum HttpMethod {
    GET, POST, PUT, PATCH, DELETE
}
