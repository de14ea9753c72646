package com.talteza.chebao.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.domain.User;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.util.JsonUtils;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class AccountApiTest extends AppTestBase {

    @Test
    public void sendGetFetchesANewTokenFromTheServer() {
        final AtomicReference<String> reply = new AtomicReference<String>();
        AccountApi.getInstance(app()).sendGet("test", ApiEndpoints.tokenUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                reply.set(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reply.set("error " + error);
            }
        });
        String token = until("token reply", new Callable<String>() {
            @Override
            public String call() {
                return reply.get() == null ? null : JsonUtils.getJsonString(reply.get(), "token");
            }
        });
        assertFalse(token.isEmpty());
    }

    @Test
    public void chatLoginSetsTheChatIdAndLogoutClearsTheCachedContacts() {
        AccountApi.getInstance(app()).login2(app(), "u1001", "pw1001");
        assertEquals("u1001", until("chat login", new Callable<String>() {
            @Override
            public String call() {
                return CheBao.getInstance().getHxId();
            }
        }));
        User stale = new User();
        stale.setUsername("stale");
        CheBao.getInstance().getContacts().put("stale", stale);

        CheBao.chatHelper.logout(null);
        AccountApi.getInstance(app()).login2(app(), "u1001", "pw1001");
        assertTrue(until("contacts reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CheBao.getInstance().getContacts() != null;
            }
        }));
        assertFalse(CheBao.getInstance().getContacts().containsKey("stale"));
    }
}
