/*
 * Robolectric tests of BBSHttpApi against ServerTest's fake server: the login result codes and the
 * request login sends, filtering of the loading image by its deadline, and the exception raised
 * for an HTTP error, an unparsable body and a missing network. requests records traffic by
 * installing a JVM-wide ResponseCache whose get is consulted before each HttpURLConnection
 * request, removing it once run returns.
 */
package com.jalrarix.bbs.v4.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.test.ServerTest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiTest extends ServerTest {

    @Test
    public void clientLoginReturnsTheServersUser() {
        User user = app().getApi().clientLogin("demo", "demo123");
        // Result 1 marks success, and the server maps the returned session key to uid 1.
        assertEquals(1, user.getResult());
        assertEquals("1", user.getUid());
        assertEquals("1", server.sessions.get(user.getSession_key()));

        // A wrong password gives result 0.
        assertEquals(0, app().getApi().clientLogin("demo", "wrong").getResult());
        String sent = requests(() -> app().getApi().clientLogin("demo", "demo123")).toString();
        assertTrue(sent, sent.contains("POST http://cfapi.portal.example/cf/index.php"));
        // Only the method and URL are recorded, so this shows the password is absent from the URL;
        // the POST body is not checked.
        assertFalse(sent, sent.contains("demo123"));
        server.stop();
        // With the server stopped the call does not throw but returns result 2.
        assertEquals(2, app().getApi().clientLogin("demo", "demo123").getResult());
    }

    /** The method and URL of each request sent while run runs. */
    private static List<String> requests(Runnable run) {
        final List<String> sent = new ArrayList<String>();
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Returning null serves nothing from cache, so each recorded request still goes
                // out.
                sent.add(method + " " + uri);
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection conn) {
                return null;
            }
        });
        try {
            run.run();
        } finally {
            // Cleared even if run throws, so later requests elsewhere are not recorded.
            ResponseCache.setDefault(null);
        }
        return sent;
    }

    @Test
    public void loadingImageIsValidThroughItsDeadlineDay() throws Exception {
        // A deadline still to come keeps the image; a past one makes the API return null, and
        // app().getLoadingImage() gives null as well.
        server.on("new.getLoadingImage", r -> new JSONObject().put("img_url", "http://img.portal.example/l.jpg").put("deadline", "20991231"));
        assertEquals("20991231", app().getApi().getValidLoadingImage().getDeadline());
        server.on("new.getLoadingImage", r -> new JSONObject().put("img_url", "http://img.portal.example/l.jpg").put("deadline", "20200101"));
        assertNull(app().getApi().getValidLoadingImage());
        assertNull(app().getLoadingImage());
    }

    /**
     * A parameter list holding only the method name.
     */
    private List<NameValuePair> method(String name) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", name));
        return list;
    }

    @Test
    public void adapterErrorPaths() throws Exception {
        BBSHttpApi api = app().getApi();
        try {
            api.getWithObject("http://cfapi.portal.example/missing.php", method("x"), new CommonResultInfo());
            fail();
        } catch (HtppApiException e) {
            // HTTP 404
        }
        try {
            api.getWithObject(api.baseUrl, method("user.clientLogout"), new CommonResultInfo());
            fail();
        } catch (HttpParseException e) {
            // raw "0" is no JSON object
        }
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails with NetworkUnavailableException.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            api.getWithObject(api.baseUrl, method("user.getUserCustomerServicePhone"), new CommonResultInfo());
            fail();
        } catch (NetworkUnavailableException e) {
            // no request is sent
        }
    }
}
