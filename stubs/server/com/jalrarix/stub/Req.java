package com.jalrarix.stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request to the stub server: host, path and the GBK-decoded parameters of its query, form or multipart body. */
public class Req {
    public final StubServer server;
    public final String host;
    public final String path;
    /** The `method` parameter (null on plain pages). */
    public final String method;
    /** Every parameter with all its values in order (query first, then body). */
    public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    /** Uploaded file parts: part name -> URLs the server now serves them at. */
    public final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();

    Req(StubServer server, String host, String path, String rawQuery, String contentType, byte[] body)
            throws UnsupportedEncodingException {
        this.server = server;
        this.host = host;
        this.path = path;
        parseForm(rawQuery, "GBK");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType);
        } else if (body.length > 0) {
            Matcher c = CHARSET.matcher(contentType == null ? "" : contentType);
            parseForm(new String(body, StandardCharsets.ISO_8859_1), c.find() ? c.group(1) : "GBK");
        }
        this.method = get("method");
    }

    /** First value of the parameter, or null. */
    public String get(String name) {
        List<String> v = all(name);
        return v.isEmpty() ? null : v.get(0);
    }

    public String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    public List<String> all(String name) {
        return params.getOrDefault(name, Collections.<String>emptyList());
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public List<String> files(String name) {
        return files.getOrDefault(name, Collections.<String>emptyList());
    }

    private void add(Map<String, List<String>> map, String name, String value) {
        map.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
    }

    private void parseForm(String s, String charset) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            add(params, name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)");

    private void parseMultipart(byte[] body, String contentType) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) return;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) return;
            String head = new String(body, start, headEnd - start, StubServer.GBK);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head), c = CHARSET.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    add(files, n.group(1), server.saveFile(f.group(1), content));
                } else {
                    add(params, n.group(1), new String(content, c.find() ? Charset.forName(c.group(1)) : StubServer.GBK));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
