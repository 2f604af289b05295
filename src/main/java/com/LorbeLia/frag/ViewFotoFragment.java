/*
 * Shows the camera image for one Kilometro out of a list, with previous/next buttons, a refresh
 * menu item and an automatic refresh every minute. setCurrentIdx is the central step: it stores
 * the index, sets the labels and arrow visibility, cancels the running download and starts a
 * DownloadBmpTask. The task's callback then shows either the bitmap or the unavailable panel. The
 * Timer fires on its own thread, so it posts through the uiThread Handler. Pause, destroy, detach
 * and state saving stop the timer, and most of them also discard any pending download result.
 */
package com.LorbeLia.frag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.LorbeLia.HomeActivity;
import com.LorbeLia.R;
import com.LorbeLia.model.Kilometro;
import com.LorbeLia.net.StreamUtils;
import com.LorbeLia.net.UrlIO;
import com.LorbeLia.util.NetworkValidator;
import com.LorbeLia.util.OnListener;
import com.LorbeLia.util.TitledFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ViewFotoFragment extends Fragment implements TitledFragment {

    private static final String KM_KEY = "km_key";
    private static final String LISTA_KEY = "lista_key";

    private TextView nomeView;
    private TextView codigoView;
    private ImageView imageView;

    private View indisponivel;
    private View previous;
    private View next;
    private View progress;

    /**
     * Holds only the latest task; setCurrentIdx cancels it before replacing it, so a slow earlier
     * response cannot overwrite the image now shown.
     */
    private DownloadBmpTask downloadBmpTask;

    private List<Kilometro> lista;
    /**
     * Index into lista of the item shown; the button guards keep it between 0 and lista.size() -
     * 1.
     */
    private int listaIdx;
    private TimerTask refreshTask;
    private Timer timer;
    /**
     * Created in onCreateView on the main thread, so runnables posted from the timer thread run
     * there and may touch views.
     */
    private Handler uiThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.frag_view_foto, container, false);

        nomeView = result.findViewById(R.id.tv_nome);
        codigoView = result.findViewById(R.id.tv_codigo);
        imageView = result.findViewById(R.id.iv_foto);

        indisponivel = result.findViewById(R.id.ll_indisponivel);
        indisponivel.setVisibility(View.INVISIBLE);

        imageView.requestFocus();

        previous = result.findViewById(R.id.btn_previous);
        next = result.findViewById(R.id.btn_next);
        progress = result.findViewById(R.id.pb_download);
        uiThread = new Handler();

        // Started before lista is read later in this method; the first tick only comes one minute
        // later.
        startAutoRefresh();

        getActivity().setTitle("Camera");

        setHasOptionsMenu(true);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first item; the button is also hidden there by setCurrentIdx.
                if (listaIdx != 0) {
                    setCurrentIdx(--listaIdx, false);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last item; with 5 items the index never goes past 4.
                if (listaIdx != lista.size() - 1) {
                    setCurrentIdx(++listaIdx, false);
                }
            }
        });
        lista = getArguments().getParcelableArrayList(LISTA_KEY);
        Kilometro km = getArguments().getParcelable(KM_KEY);
        // km must equal an element of lista; otherwise indexOf returns -1 and lista.get(-1) in
        // setCurrentIdx throws.
        setCurrentIdx(lista.indexOf(km), false);

        ((HomeActivity)getActivity()).closeSoftInput();

        return result;
    }

    /**
     * Cancels any previous timer first, so repeated resumes never leave two timers running; a
     * cancelled Timer cannot be rescheduled, so a new one is made.
     */
    private void startAutoRefresh() {
        cancelAutoRefresh();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // override true keeps the current image on screen while the refreshed one
                        // downloads.
                        setCurrentIdx(listaIdx, true);
                    }
                });
            }
        };
        timer = new Timer();
        final long PERIOD_ONE_MINUTE = 60000l;
        // Fixed-rate schedule: first run after one minute, then every minute until cancelled.
        timer.scheduleAtFixedRate(refreshTask, PERIOD_ONE_MINUTE, PERIOD_ONE_MINUTE);
    }

    @Override
    public void onResume() {
        super.onResume();

        startAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Resume only restarts the timer; the image shown before the pause stays until the next
        // refresh.
        cancelAutoRefresh();
        cancelCurrentDownload();
    }

    private void cancelCurrentDownload() {
        if (downloadBmpTask != null) {
            downloadBmpTask.cancelResult();
        }
    }

    private void cancelAutoRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelCurrentDownload();
        cancelAutoRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        cancelCurrentDownload();
        cancelAutoRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        cancelAutoRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Icon-only item with an empty title, always shown in the action bar.
        MenuItem refresh = menu.add("");
        refresh.setIcon(R.drawable.ic_autorenew_white_24dp);
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                setCurrentIdx(listaIdx, false);
                // Returning false leaves the click unconsumed, so it still reaches
                // onOptionsItemSelected, which ignores everything but home.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    /**
     * override false is user navigation: the old image is cleared and the spinner shown; override
     * true is the timer refresh: the old image stays until the callback swaps it.
     */
    private void setCurrentIdx(int idx, boolean override) {
        this.listaIdx = idx;

        if (!override) {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        cancelCurrentDownload();

        Kilometro km = lista.get(idx);
        nomeView.setText("KM: "+km.getKm());
        // Direction label is blank when the local is null or empty.
        codigoView.setText(((km.getLocal() == null) || (km.getLocal().isEmpty()))
                ? ""
                : "Sentido: "+km.getLocal()
        );

        downloadBmpTask = new DownloadBmpTask(new OnListener<Bitmap>() {
            @Override
            public void on(Bitmap src) {
                // A null bitmap covers no connection, an empty path, cancellation, an IO error and
                // undecodable bytes; all show the unavailable panel.
                if (src == null) {
                    indisponivel.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(null);
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    indisponivel.setVisibility(View.INVISIBLE);
                    imageView.setImageBitmap(src);
                }
                progress.setVisibility(View.GONE);
                imageView.invalidate();
            }
        });
        downloadBmpTask.execute(km.getPath());

        // Arrows are hidden at the ends, so a one-item list hides both.
        previous.setVisibility((listaIdx == 0) ? View.INVISIBLE : View.VISIBLE);
        next.setVisibility((listaIdx == lista.size() - 1 ) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * km has to be one of the elements of dados for onCreateView to find its index.
     */
    public static Fragment newInstance(Kilometro km, ArrayList<Kilometro> dados) {
        Bundle args = new Bundle();
        args.putParcelable(KM_KEY, km);
        args.putParcelableArrayList(LISTA_KEY, dados);

        Fragment result = new ViewFotoFragment();
        result.setArguments(args);

        return result;
    }

    @Override
    public String name() {
        return "Camera";
    }

    private class DownloadBmpTask extends AsyncTask<String, String, Bitmap> {
        /**
         * Set by cancelResult on the UI thread; read in doInBackground before connecting and in
         * onPostExecute before delivering.
         */
        private boolean canceled = false;
        /**
         * Created only once a download starts, so cancelResult may find it null and then only sets
         * canceled.
         */
        private StreamUtils.CancelListener cancelDownloadHook;
        private final FragmentActivity ctx;
        private final OnListener<Bitmap> onListener;

        public DownloadBmpTask(OnListener<Bitmap> onListener) {
            this.onListener = onListener;
            ctx = getActivity();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Progress updates carry only toast text, because doInBackground cannot show a toast
            // off the UI thread.
            Toast.makeText(ctx, values[0], Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // With no connection it toasts through publishProgress and falls through to return
            // null.
            if (!new NetworkValidator(getActivity()).isConnected()) {
                publishProgress(ctx.getString(R.string.toast_sem_conexao));
            } else if ((params[0] == null) || (params[0].isEmpty()) || (canceled)) {
                return null;
            } else {
                cancelDownloadHook = new StreamUtils.CancelListener();
                HttpURLConnection con = null;
                try {
                    con = UrlIO.open(params[0]);
                    con.setRequestMethod("GET");
                    con.connect();
                    InputStream responseIS = con.getInputStream();
                    // A null result is treated like a missing image: the connection is closed and
                    // null returned.
                    final ByteArrayOutputStream image = StreamUtils.readBytes(responseIS, true, cancelDownloadHook);
                    if (image == null) {
                        con.disconnect();
                        return null;
                    }

                    image.flush();
                    // BitmapFactory returns null when the bytes are not a decodable image, which
                    // the callback shows as unavailable.
                    Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(image.toByteArray()));

                    image.close();
                    con.disconnect();

                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (con != null)
                        con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Results of cancelled tasks are dropped, so a superseded or paused download never
            // touches the views.
            if (!canceled) {
                onListener.on(bitmap);
            }
        }

        /**
         * Does not cancel the AsyncTask itself; it signals the read hook to stop and marks the
         * result to be discarded.
         */
        public void cancelResult() {
            if (cancelDownloadHook != null) {
                cancelDownloadHook.cancel();
            }
            canceled = true;
        }
    }
}
