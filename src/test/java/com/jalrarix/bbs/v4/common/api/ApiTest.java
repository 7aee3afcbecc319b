package com.jalrarix.bbs.v4.common.api;

import static org.junit.Assert.assertEquals;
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
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiTest extends ServerTest {

    @Test
    public void clientLoginReturnsTheServersUser() {
        User user = app().getApi().clientLogin("demo", "demo123");
        assertEquals(1, user.getResult());
        assertEquals("1", user.getUid());
        assertEquals("1", server.sessions.get(user.getSession_key()));

        assertEquals(0, app().getApi().clientLogin("demo", "wrong").getResult());
        server.stop();
        assertEquals(2, app().getApi().clientLogin("demo", "demo123").getResult());
    }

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
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            api.getWithObject(api.baseUrl, method("user.getUserCustomerServicePhone"), new CommonResultInfo());
            fail();
        } catch (NetworkUnavailableException e) {
            // no request is sent
        }
    }
}
