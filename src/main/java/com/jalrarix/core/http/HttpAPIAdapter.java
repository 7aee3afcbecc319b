/*
 * Holds the HTTP layer every API call goes through. It builds GET URLs or form/multipart POST
 * bodies, opens the connection, reads the body as text and, for typed calls, copies the JSON into
 * a fresh instance of the prototype's class. The static helpers and the CHARENCODE charset are
 * shared by all instances and by other classes such as WeiboAsyncRequest. Typed calls map failures
 * to three exceptions: no network, request failure and parse failure.
 */
package com.jalrarix.core.http;

import android.content.Context;

import com.jalrarix.core.bean.VersionInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.json.JSONObject;
import com.jalrarix.core.reflect.ReflectUtil;
import com.jalrarix.core.util.DeviceUtil;
import com.jalrarix.core.util.store.IOUtil;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Base of the app's API client: HTTP over HttpURLConnection, parameters in CHARENCODE. */
public abstract class HttpAPIAdapter {
    private static final int TIMEOUT = 20000;
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    /**
     * One static value for the whole process: the last constructor or setEncode call decides it
     * for every adapter and every static helper.
     */
    public static String CHARENCODE = "UTF-8";

    private Context context;

    public HttpAPIAdapter(Context context) {
        this.context = context;
        // The subclass's setCharEncode override runs here, before the subclass's own constructor
        // body.
        CHARENCODE = setCharEncode();
    }

    /** The charset of parameters and of bodies that name none; subclasses override. */
    public String setCharEncode() {
        return "UTF-8";
    }

    public void setEncode(String charset) {
        CHARENCODE = charset;
    }

    public abstract VersionInfo getAppNewVersion();

    public String get(String url, List<NameValuePair> params) throws IOException {
        return readText(send(withQuery(url, params), null));
    }

    public String post(String url, List<NameValuePair> params) throws IOException {
        return readText(send(url, new UrlEncodedFormEntity(params, CHARENCODE)));
    }

    public String post(String url, MultipartEntity entity) throws IOException {
        return readText(send(url, entity));
    }

    public InputStream getWithStream(String url, List<NameValuePair> params) throws IOException {
        // The stream comes from a live connection that is not disconnected here, so the caller
        // must close it.
        return send(withQuery(url, params), null).getInputStream();
    }

    public <T> T getWithObject(String url, List<NameValuePair> params, T prototype)
            throws HtppApiException, NetworkUnavailableException, HttpParseException {
        return requestObject(withQuery(url, params), null, prototype);
    }

    public <T> T postWithObject(String url, List<NameValuePair> params, T prototype)
            throws HtppApiException, NetworkUnavailableException, HttpParseException {
        try {
            // UrlEncodedFormEntity throws UnsupportedEncodingException for an unknown CHARENCODE;
            // it is reported as an HtppApiException.
            return requestObject(url, new UrlEncodedFormEntity(params, CHARENCODE), prototype);
        } catch (IOException e) {
            throw new HtppApiException(e);
        }
    }

    public <T> T postWithObject(String url, MultipartEntity entity, T prototype)
            throws HtppApiException, NetworkUnavailableException, HttpParseException {
        return requestObject(url, entity, prototype);
    }

    @SuppressWarnings("unchecked")
    private <T> T requestObject(String url, HttpEntity entity, T prototype)
            throws HtppApiException, NetworkUnavailableException, HttpParseException {
        // Checked before any I/O, so with no network the call fails fast without opening a
        // connection.
        if (!DeviceUtil.isNetConnect(context)) {
            throw new NetworkUnavailableException("Network Unavailable.");
        }
        String body;
        try {
            body = readText(send(url, entity));
        } catch (IOException e) {
            throw new HtppApiException("request failed: " + url, e);
        }
        try {
            // Only the prototype's class is used; a new instance is filled from the JSON. Any
            // failure here, including a body that is not JSON, becomes HttpParseException with the
            // body text in its message.
            return (T) ReflectUtil.copy(prototype.getClass(), new JSONObject(body));
        } catch (Exception e) {
            throw new HttpParseException("cannot parse: " + body, e);
        }
    }

    private static String withQuery(String url, List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, CHARENCODE);
    }

    /** Sends a GET (entity null) or a POST of the entity; a status of 400 or more is an IOException. */
    public static HttpURLConnection send(String url, HttpEntity entity) throws IOException {
        HttpURLConnection conn = open(url, entity);
        int code = conn.getResponseCode();
        // Error statuses stop here, so callers of send never see an error body; WeiboAsyncRequest
        // calls open directly to read one.
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return conn;
    }

    /** Opens the connection and writes the entity, if any, as the POST body. */
    public static HttpURLConnection open(String url, HttpEntity entity) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (entity != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Setting up the body makes it a POST, and writing to the output stream is what
            // connects; for a GET the connection happens later, in getResponseCode.
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
        }
        return conn;
    }

    /** The response body (the error body for an error status), decoded with its charset or CHARENCODE. */
    public static String readText(HttpURLConnection conn) throws IOException {
        // The response code is cached by the connection, so calling it again here does not send
        // the request twice.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String charset = CHARENCODE;
        String type = conn.getContentType();
        if (type != null) {
            // For "application/json; charset=utf-8" the group is "utf-8". Without a charset in the
            // header, the shared CHARENCODE is used.
            Matcher m = CHARSET.matcher(type);
            if (m.find()) {
                charset = m.group(1);
            }
        }
        // A connection with no body stream yields an empty string rather than null.
        if (in == null) {
            return "";
        }
        try {
            return new String(IOUtil.toByteArray(in), charset);
        } finally {
            // Disconnecting after reading means the connection cannot be read again by the caller.
            in.close();
            conn.disconnect();
        }
    }
}
