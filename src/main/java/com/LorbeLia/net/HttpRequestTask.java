/*
 * Runs one HTTP request off the main thread and turns the outcome into a RequestResult.
 * doInBackground takes the first Request and lets that request's RequestType open the connection
 * and send the request. It then reads the response body as text. Any throwable becomes an error
 * result instead of propagating.
 */
package com.LorbeLia.net;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpRequestTask extends AsyncTask<Request, Integer, RequestResult> {

    private static final String TAG = "HttpRequestTask";

    /**
     * Each constant opens a connection through UrlIO, applies the request's headers, and connects;
     * POST also writes the body.
     */
    public enum RequestType {
        GET {
            HttpURLConnection request(Request request) throws IOException {
                HttpURLConnection result = UrlIO.open(request.url);
                result.setRequestMethod("GET");

                for (Pair<String, String> header : request.headers) {
                    result.setRequestProperty(header.first, header.second);
                }
                result.connect();
                return result;
            }
        }, POST {
            @Override
            HttpURLConnection request(Request request) throws IOException {
                // The header goes into the Request's own list, so running the same Request twice
                // appends it again. It must be added before the header loop below for it to be
                // sent.
                request.addHeader("Content-type", "application/json");

                HttpURLConnection result = UrlIO.open(request.url);
                result.setRequestMethod("POST");
                result.setDoOutput(true);
                for (Pair<String, String> header : request.headers)
                    result.setRequestProperty(header.first, header.second);

                result.connect();
                OutputStream out = result.getOutputStream();
                // The body is sent as UTF-8 bytes. A null postBody throws NullPointerException
                // here, and doInBackground turns that into an error result.
                out.write(request.postBody.getBytes("UTF-8"));
                out.close();
                return result;
            }
        };

        abstract HttpURLConnection request(Request request) throws IOException;
    }

    @Override
    public RequestResult doInBackground(Request... params) {
        Request request = params[0];
        RequestResult retornoJson;
        HttpURLConnection response = null;
        try {
            response = request.type.request(request);
            InputStream in;
            // The body of a 204 response or of any status of 400 or above is read from the error
            // stream. If that stream is null, the body is null.
            if (response.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT || response.getResponseCode() >= 400)
                in = response.getErrorStream();
            else
                in = response.getInputStream();

            String result = StreamUtils.readAsString(in, true);
            retornoJson = new RequestResult(response.getResponseCode(), result);
            // The catch block disconnects on the failure path, so the connection is released
            // either way.
            response.disconnect();
        } catch (Throwable e) {
            // Catching Throwable turns I/O errors and runtime errors alike into a result with
            // status -1.
            retornoJson = new RequestResult(e);
            Log.e(TAG, "HttpRequest threw exception: " + e.getMessage(), e);
            if (response != null)
                response.disconnect();
        }
        return retornoJson;
    }
}
