// Request/reply plumbing of the stand-in replacement of the app's backend (stubs/server), for local runs and tests:
// the parsed request (GET query, multipart/form-data or url-encoded POST, uploaded parts), the reply, and Fail,
// which a handler throws to answer {"result":code,"Error":text}.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() {
    }

    /** A file part of a multipart body (`file` or `image[]`). */
    static final class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** A handler's refusal: answered as {"result":code,"Error":message} with HTTP 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Req {
        final String method, host, path, rawQuery;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        Req(String method, URI uri, String hostHeader) {
            this.method = method;
            String h = uri.getHost() != null ? uri.getHost() : hostHeader;
            if (h != null && h.contains(":")) h = h.substring(0, h.indexOf(':'));
            this.host = h == null ? "" : h.toLowerCase();
            this.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            this.rawQuery = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            parseUrlEncoded(rawQuery, params);
        }

        boolean has(String k) {
            String v = params.get(k);
            return v != null && !v.isEmpty() && !v.equals("null");
        }

        /** The parameter, or "" when missing (the app sends null as the text "null", kept as is). */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        String p(String k, String def) {
            return has(k) ? params.get(k).trim() : def;
        }

        int i(String k, int def) {
            try {
                return has(k) ? Integer.parseInt(params.get(k).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k, long def) {
            try {
                return has(k) ? Long.parseLong(params.get(k).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A required int parameter; a missing or non-numeric one fails with result 2. */
        int need(String k) {
            int v = i(k, Integer.MIN_VALUE);
            if (v == Integer.MIN_VALUE) throw new Fail(2, "参数错误：" + k);
            return v;
        }

        /** The raw query value after `key=`, undecoded (getxgbnew?url=... carries an unencoded URL). */
        String rawParam(String key) {
            int at = rawQuery.indexOf(key + "=");
            if (at < 0) return "";
            String v = rawQuery.substring(at + key.length() + 1);
            return v;
        }

        void readBody(String contentType, InputStream in) throws IOException {
            byte[] body = in.readAllBytes();
            if (contentType == null) contentType = "";
            String lower = contentType.toLowerCase();
            if (lower.startsWith("multipart/form-data")) {
                String boundary = null;
                for (String piece : contentType.split(";")) {
                    piece = piece.trim();
                    if (piece.toLowerCase().startsWith("boundary=")) boundary = unquote(piece.substring(9).trim());
                }
                if (boundary != null) parseMultipart(body, boundary);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int after = pos + delim.length;
                if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') break; // closing delimiter
                int headStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), after);
                if (headStart < 0) break;
                headStart += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart - 2);
                if (headEnd < 0) break;
                String headers = new String(body, headStart, Math.max(0, headEnd - headStart), StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = indexOf(body, next, dataStart);
                if (dataEnd < 0) dataEnd = body.length;
                String name = null, filename = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    }
                }
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                if (name != null) {
                    if (filename != null) files.add(new Part(name, filename, data));
                    else params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = dataEnd < body.length ? dataEnd + 2 : -1;
            }
        }
    }

    static final class Reply {
        final String type;
        final byte[] body;
        final int status;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Json j) {
            return new Reply(200, "application/json; charset=utf-8", j.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply xml(String s) {
            return new Reply(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String s) {
            return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) return unquote(piece.substring(eq + 1).trim());
        }
        return null;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String esc(Object o) {
        String s = o == null ? "" : o.toString();
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
