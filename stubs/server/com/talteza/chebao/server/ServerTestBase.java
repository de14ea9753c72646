package com.talteza.chebao.server;

import com.talteza.chebao.customer.config.ServerUrls;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app against the shop server stand-in. The server starts once per
 * test JVM on a free port of 127.0.0.1; the port is kept in a system property, so every Robolectric
 * sandbox reaches the same server. Before each test the server's state goes back to the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    static final String PORT_PROPERTY = "chebao.shopserver.port";

    /** http://127.0.0.1:PORT/restapi, the value given to ServerUrls.apiBase. */
    protected static String apiBase;

    /**
     * Runs in each sandbox before its first test, so apiBase is set before anything loads
     * ApiEndpoints, which copies it once.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        String port;
        synchronized (System.getProperties()) {
            port = System.getProperty(PORT_PROPERTY);
            if (port == null) {
                port = String.valueOf(ShopServer.start(0, true).port());
                System.setProperty(PORT_PROPERTY, port);
            }
        }
        apiBase = "http://127.0.0.1:" + port + ShopServer.API;
        ServerUrls.apiBase = apiBase;
    }

    /** Puts the server's state back to the seed. */
    @Before
    public void resetServer() throws IOException {
        admin("POST", "/_test/reset");
    }

    /** The code last sent by SMS to the phone ("" if none is pending). */
    public static String smsCode(String phone) throws IOException {
        return admin("GET", "/_test/sms/" + phone);
    }

    private static String admin(String method, String path) throws IOException {
        String base = apiBase.substring(0, apiBase.length() - ShopServer.API.length());
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(ShopServer.readAll(in), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
