/*
 * Describes an HTTP call (method, URL, optional body and headers); it is built through Builder and
 * run by HttpRequestTask. create hands the Builder's own header list to the Request by reference.
 * Headers added to the Builder after create, or through the Request's addHeader, therefore appear
 * in both.
 */
package com.LorbeLia.net;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public final String postBody;
    public final HttpRequestTask.RequestType type;
    public final String url;
    public final List<Pair<String, String>> headers;

    private Request(HttpRequestTask.RequestType type, String url, String postData, List<Pair<String, String>> headers) {
        this.type = type;
        this.url = url;
        this.postBody = postData;
        this.headers = headers;
    }

    /**
     * Changes the header list even though the field is final; POST uses it to add Content-type.
     */
    public void addHeader(String name, String value) {
        headers.add(new Pair<>(name, value));
    }

    public static class Builder{
        private final String url;
        private final HttpRequestTask.RequestType type;
        private String postData;
        private List<Pair<String, String>> headers = new ArrayList<>();

        public Builder(HttpRequestTask.RequestType type, String url) {
            this.type = type;
            this.url = url;
        }

        /**
         * Only the POST type sends this body; GET never reads it.
         */
        public Builder postBody(String postData) {
            this.postData = postData;
            return this;
        }
        public Request create(){
            return new Request(type, url, postData, headers);
        }

        public Builder addHeader(Pair<String, String> header) {
            headers.add(header);
            return this;
        }
    }
}
