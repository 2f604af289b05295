package com.LorbeLia.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlIO {

    /**
     * Opens, without connecting, an HTTP connection to url. The caller sets the method and
     * headers and connects.
     */
    public static HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
