package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The body of a request to the stand-in, read by {@link #of}: its parts, in order, each a form
 * field or, in a multipart body, a file (a part with a file name). A multipart body gives its
 * parts, a JSON object its non-null members as fields, and any other body is read as url-encoded
 * fields. The routes classes take their fields and uploaded files from here, and keep the files
 * with BackendServer.keep.
 */
class Body {

    /** One part of a multipart body (a file when it has a file name), or one field. */
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    final List<Part> parts = new ArrayList<>();

    /** The first value of the field, or null. */
    String field(String name) {
        List<String> values = fields(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /** All the values of the field, in order (for the name[] lists). */
    List<String> fields(String name) {
        List<String> values = new ArrayList<>();
        for (Part part : named(name, false)) values.add(new String(part.bytes, StandardCharsets.UTF_8));
        return values;
    }

    /** The first file of this part name, or null. */
    Part file(String name) {
        List<Part> files = files(name);
        return files.isEmpty() ? null : files.get(0);
    }

    /** All the files of this part name, in order. */
    List<Part> files(String name) {
        return named(name, true);
    }

    /** The parts of this name that are files, or those that are fields. */
    private List<Part> named(String name, boolean files) {
        List<Part> named = new ArrayList<>();
        for (Part part : parts) {
            if (part.name.equals(name) && (part.fileName != null) == files) named.add(part);
        }
        return named;
    }

    private void add(String name, String value) {
        Part part = new Part();
        part.name = name;
        part.bytes = value.getBytes(StandardCharsets.UTF_8);
        parts.add(part);
    }

    /** Reads the exchange's body: multipart, JSON, or else url-encoded, by its Content-Type. */
    static Body of(HttpExchange exchange) throws IOException {
        Body body = new Body();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type != null && type.startsWith("multipart/") && at >= 0) {
            byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(bytes, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(bytes, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(bytes, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = header(headers, " name=\"", "\"", "");
                part.fileName = header(headers, "filename=\"", "\"", null);
                part.contentType = header(headers, "Content-Type: ", "\r\n", "application/octet-stream");
                // The content ends with the line break before the next delimiter.
                part.bytes = Arrays.copyOfRange(bytes, headersEnd + 4, next - 2);
                body.parts.add(part);
                start = next;
            }
        } else if (type != null && type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    if (!entry.getValue().isJsonNull()) body.add(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else {
            String form = new String(bytes, StandardCharsets.UTF_8);
            for (String pair : form.isEmpty() ? new String[0] : form.split("&")) {
                int eq = pair.indexOf('=');
                body.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return body;
    }

    private static String header(String headers, String from, String to, String otherwise) {
        int at = headers.indexOf(from);
        if (at < 0) return otherwise;
        int end = headers.indexOf(to, at + from.length());
        return headers.substring(at + from.length(), end < 0 ? headers.length() : end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        return -1;
    }
}
