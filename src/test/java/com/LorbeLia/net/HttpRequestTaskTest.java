package com.LorbeLia.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    @Test
    public void postSendsJsonGetSendsHeadersAndErrorsReadTheErrorBody() throws Exception {
        // Answers each request with what it received; /erro answers it with status 500.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            for (int b; (b = in.read()) != -1; ) received.write(b);
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-type") + " "
                    + ex.getRequestHeaders().getFirst("X-Teste") + " " + received.toString("UTF-8")).getBytes(UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/erro") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        String base = "http://127.0.0.1:" + echo.getAddress().getPort();
        try {
            RequestResult post = new HttpRequestTask().doInBackground(
                    new Request.Builder(HttpRequestTask.RequestType.POST, base + "/ok").postBody("{\"km\":12}").create());
            assertFalse(post.isError());
            assertEquals("POST application/json null {\"km\":12}", post.body);

            RequestResult get = new HttpRequestTask().doInBackground(
                    new Request.Builder(HttpRequestTask.RequestType.GET, base + "/erro")
                            .addHeader(new Pair<>("X-Teste", "sim")).create());
            assertTrue(get.isError());
            assertEquals(500, get.statusCode);
            assertEquals("GET null sim ", get.body);
        } finally {
            echo.stop(0);
        }
    }
}
