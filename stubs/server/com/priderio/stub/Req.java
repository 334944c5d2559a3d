// Stand-in server: one request (query, urlencoded form, JSON object or multipart/form-data body) as the handlers see it.
package com.priderio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class Req {
    private final StubServer server;
    private final String method, path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    Matcher matcher;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        // Only the first value of each header name is kept, whereas the JDK's Headers holds every
        // value sent under that name. Names are lowercased, so header() lookups ignore case.
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.contains("json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> params.put(en.getKey(),
                    en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A request made inside the server, carrying the caller's headers. */
    Req(Req from, String method, String path, Map<String, String> params) {
        this.server = from.server;
        this.method = method;
        this.path = path;
        this.headers.putAll(from.headers);
        this.params.putAll(params);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headEnd + 4, next - 2);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        // Only quoted parameter values are read. A part whose Content-Disposition gives name as an
        // unquoted token, which multipart/form-data allows, is skipped here. If only filename is
        // unquoted, the part is stored as a plain field rather than a file.
        Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String method() { return method; }

    public String path() { return path; }

    public String param(String name) { return params.get(name); }

    public Map<String, String> params() { return params; }

    public byte[] file(String part) { return files.get(part); }

    public String fileName(String part) { return fileNames.get(part); }

    public String header(String name) { return headers.get(name.toLowerCase()); }

    public String group(int i) { return matcher.group(i); }

    public StubServer server() { return server; }

    public int userId() {
        String t = header("Authorization");
        if (t == null || t.isEmpty()) t = param("Authorization");
        Integer id = t == null ? null : server.tokens.get(t.replaceFirst("^Bearer ", ""));
        if (id == null) throw new ApiError(4003, "登录已过期，请重新登录");
        return id;
    }
}
