/*
 * Fetches the roads of one type on a background thread and passes the parsed result to a listener
 * on the UI thread. Without a connection it skips the request and returns an error result that
 * holds the no-connection message.
 */
package com.LorbeLia.async;

import android.content.Context;
import android.os.AsyncTask;

import com.LorbeLia.R;
import com.LorbeLia.dto.LoadViasResultParser;
import com.LorbeLia.net.HttpRequestTask;
import com.LorbeLia.net.Request;
import com.LorbeLia.net.RequestResult;
import com.LorbeLia.util.NetworkValidator;
import com.LorbeLia.util.OnListener;
import com.LorbeLia.web.UrlsServidor;

public class DownloadViasTask extends AsyncTask<Integer, Void, LoadViasResultParser> {

    private final Context ctx;
    private final OnListener<LoadViasResultParser> onLoadViasResultOnListener;

    public DownloadViasTask(Context ctx, OnListener<LoadViasResultParser> onLoadViasResultOnListener) {
        this.ctx = ctx;
        this.onLoadViasResultOnListener = onLoadViasResultOnListener;
    }

    @Override
    protected LoadViasResultParser doInBackground(Integer... tipos) {
        NetworkValidator networkValidator = new NetworkValidator(ctx);
        LoadViasResultParser p;
        if (!networkValidator.isConnected()) {
            p = new LoadViasResultParser(new RequestResult(new RuntimeException(ctx.getString(R.string.toast_sem_conexao))));
        } else {
            // Only the first type given to execute is used to build the URL.
            Request request = new Request.Builder(HttpRequestTask.RequestType.GET, UrlsServidor.viaUrl(tipos[0])).create();
            // Called directly, so the request runs synchronously on this background thread.
            RequestResult requestResult = new HttpRequestTask().doInBackground(request);
            p = new LoadViasResultParser(requestResult);
        }
        return p;
    }

    @Override
    protected void onPostExecute(LoadViasResultParser loadViasResult) {
        super.onPostExecute(loadViasResult);
        // onPostExecute runs on the UI thread, so the listener may update views.
        onLoadViasResultOnListener.on(loadViasResult);
    }
}
