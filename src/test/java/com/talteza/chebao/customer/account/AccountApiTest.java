package com.talteza.chebao.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.domain.User;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;

import org.junit.Test;

import java.util.concurrent.Callable;

public class AccountApiTest extends AppTestBase {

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
