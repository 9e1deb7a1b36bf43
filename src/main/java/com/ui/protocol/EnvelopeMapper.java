/*
 * Turns envelopes into bytes and back, using one Jackson ObjectMapper for both the header line and
 * object bodies. serialize writes the header, a newline and the body. deserialize uses headerEnd
 * to find the first newline, copies everything after it as the body, and has readHeader parse the
 * bytes before it. Because Header's annotations name the concrete header kind, any header record
 * comes back as the same record type.
 */
package com.ui.protocol;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ui.protocol.envelope.Envelope;
import com.ui.protocol.model.header.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Wire form: the header as one line of JSON that names its type, a newline, then the body: text as
 * UTF-8, byte[] as it is, any other object as JSON, and null as nothing.
 */
public class EnvelopeMapper {
    private final ObjectMapper json = new ObjectMapper();

    public byte[] serialize(Envelope<?> envelope) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Writing through a Header writer applies Header's type annotations, so the "type"
            // field goes out with the record's own fields.
            out.write(json.writerFor(Header.class).writeValueAsBytes(envelope.getHeader()));
            // Jackson escapes newlines inside JSON strings, so this is the first raw newline in
            // the message and reliably ends the header.
            out.write('\n');
            Object body = envelope.getBody();
            if (body instanceof String text) {
                out.write(text.getBytes(UTF_8));
            } else if (body instanceof byte[] bytes) {
                out.write(bytes);
            } else if (body != null) {
                out.write(json.writeValueAsBytes(body));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The header comes back as its own concrete type. The body is read as bodyType: String as
     * UTF-8, byte[] as it is, Void as null, any other type from JSON, where an empty body is null.
     */
    public <T> Envelope<T> deserialize(byte[] data, Class<T> bodyType) {
        // The +1 skips the separator. For a header of five bytes followed by "\nhi", the newline
        // is at index 5 and the body is bytes 6 to the end, "hi".
        byte[] body = Arrays.copyOfRange(data, headerEnd(data) + 1, data.length);
        try {
            T value;
            if (bodyType == String.class) {
                value = bodyType.cast(new String(body, UTF_8));
            } else if (bodyType == byte[].class) {
                value = bodyType.cast(body);
            } else if (bodyType == Void.class || body.length == 0) {
                value = null;
            } else {
                value = json.readValue(body, bodyType);
            }
            return new Envelope<>(readHeader(data), value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Parses the header line alone.
     */
    public Header readHeader(byte[] data) {
        try {
            return json.readValue(data, 0, headerEnd(data), Header.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the index of the first newline, or data.length when there is none. The header is
     * bytes 0 up to but not including this index.
     */
    private static int headerEnd(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != '\n') {
            end++;
        }
        return end;
    }
}
