package com.LorbeLia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.CameraServer;

/**
 * Test support: starts the stub camera server once per JVM, points UrlsServidor at it through
 * servidor.base, and reads what the screens show.
 */
final class Servidor {

    static {
        if (System.getProperty("servidor.base") == null) {
            try {
                CameraServer server = new CameraServer(0, "stubs/cameras.tsv");
                System.setProperty("servidor.base", "http://127.0.0.1:" + server.port());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the app as its launcher does, once the stub server is up. */
    static HomeActivity start() {
        return Robolectric.setupActivity(HomeActivity.class);
    }

    /** Runs the main looper until condition holds: AsyncTask results arrive on a later idle. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The rows "nome / codigo" that the top screen's list shows, once its download has ended. */
    static List<String> rows(FragmentActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = top(activity).getView().findViewById(R.id.rv_vias);
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_nome)).getText() + " / "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_codigo)).getText());
        }
        return result;
    }

    static void offline(Context ctx) {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
