/*
 * Fetches the kilometre list for one road on a background thread and hands the parsed result to a
 * listener on the UI thread. Without a connection no request is made, and the result carries the
 * no-connection message as an error.
 */
package com.LorbeLia.async;

import android.content.Context;
import android.os.AsyncTask;

import com.LorbeLia.R;
import com.LorbeLia.dto.LoadKilometroResultParser;
import com.LorbeLia.model.Via;
import com.LorbeLia.net.HttpRequestTask;
import com.LorbeLia.net.Request;
import com.LorbeLia.net.RequestResult;
import com.LorbeLia.util.NetworkValidator;
import com.LorbeLia.util.OnListener;
import com.LorbeLia.web.UrlsServidor;

public class DownloadKilometrosTask extends AsyncTask<Via, Void, LoadKilometroResultParser> {

    private final Context ctx;
    private final OnListener<LoadKilometroResultParser> onLoadKilometrosResultOnListener;

    public DownloadKilometrosTask(Context ctx, OnListener<LoadKilometroResultParser> onLoadKilometrosResultOnListener) {
        this.ctx = ctx;
        this.onLoadKilometrosResultOnListener = onLoadKilometrosResultOnListener;
    }

    @Override
    protected LoadKilometroResultParser doInBackground(Via... vias) {
        NetworkValidator networkValidator = new NetworkValidator(ctx);
        LoadKilometroResultParser p;
        // Both branches build a parser object, so the listener always receives a result and checks
        // its error flag.
        if (!networkValidator.isConnected()) {
            p = new LoadKilometroResultParser(new RequestResult(new RuntimeException(ctx.getString(R.string.toast_sem_conexao))));
        } else {
            // Only the first road passed to execute is used.
            Request request = new Request.Builder(HttpRequestTask.RequestType.GET, UrlsServidor.kmUrl(vias[0])).create();
            // Called directly, so the request runs synchronously on this background thread.
            RequestResult requestResult = new HttpRequestTask().doInBackground(request);
            p = new LoadKilometroResultParser(requestResult);
        }
        return p;
    }

    @Override
    protected void onPostExecute(LoadKilometroResultParser loadKilometrosResult) {
        super.onPostExecute(loadKilometrosResult);
        onLoadKilometrosResultOnListener.on(loadKilometrosResult);
    }
}
