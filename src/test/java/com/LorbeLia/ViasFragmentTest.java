package com.LorbeLia;

import static com.LorbeLia.Servidor.idleUntil;
import static com.LorbeLia.Servidor.offline;
import static com.LorbeLia.Servidor.rows;
import static com.LorbeLia.Servidor.start;
import static com.LorbeLia.Servidor.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.LorbeLia.dto.LoadViasResultParser;
import com.LorbeLia.frag.HomeFragment;
import com.LorbeLia.frag.ViasFragment;
import com.LorbeLia.net.RequestResult;
import com.LorbeLia.util.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViasFragmentTest {

    @Test
    public void roadListLoadsBehindTheLoadingScreen() throws Exception {
        HomeActivity activity = start();
        FinishActivityRecorder.finished.clear();
        activity.findViewById(R.id.layout_rodovias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult loading = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoadingActivity.class.getName(), loading.intent.getComponent().getClassName());
        Activity loadingScreen = Robolectric.buildActivity(LoadingActivity.class, loading.intent).setup().get();
        assertEquals("Aguarde", ((TextView) loadingScreen.findViewById(R.id.tv_mensagem)).getText().toString());

        assertEquals(Arrays.asList("Rodovia Ayrton Senna / SP-070", "Rodovia Anchieta / SP-150",
                "Rodovia dos Bandeirantes / SP-348"), rows(activity));
        assertEquals(Arrays.asList(loading.requestCode), FinishActivityRecorder.finished);
    }

    @Test
    public void crossingsListLoadsWithItsTitle() throws Exception {
        HomeActivity activity = start();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container_frag, ViasFragment.newInstance(ViasFragment.TRAVESSIAS)).commit();
        assertEquals(Arrays.asList("Travessia Santos - Guarujá / TRV-01", "Travessia São Sebastião - Ilhabela / TRV-02"),
                rows(activity));
        assertEquals("Travessias", activity.getTitle().toString());
    }

    @Test
    public void filterKeepsNamesContainingTheTextIgnoringCase() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.layout_rodovias).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        EditText search = top(activity).getView().findViewById(R.id.et_search);
        // Typed before the list arrives: filters nothing, and must not crash.
        search.setText("anch");
        rows(activity);
        search.setText("ANCH");
        assertEquals(Arrays.asList("Rodovia Anchieta / SP-150"), rows(activity));
    }

    @Test
    public void offlineEachStepToastsAndStays() throws Exception {
        HomeActivity activity = start();
        String semConexao = activity.getString(R.string.toast_sem_conexao);
        activity.findViewById(R.id.layout_rodovias).performClick();
        rows(activity);

        // A road tap while offline stacks nothing.
        offline(activity);
        RecyclerView list = top(activity).getView().findViewById(R.id.rv_vias);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(semConexao, ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The road list's download fails: toast, then back to Home.
        ShadowToast.reset();
        activity.findViewById(R.id.bottom_navigation).findViewById(R.id.opt_rodovias).performClick();
        idleUntil(() -> top(activity) instanceof HomeFragment);
        assertEquals(semConexao, ShadowToast.getTextOfLatestToast());

        // The home button does not leave Home.
        ShadowToast.reset();
        top(activity).getView().findViewById(R.id.layout_rodovias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(semConexao, ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void unreadableBodiesAreErrorsWithAMessage() {
        LoadViasResultParser html = new LoadViasResultParser(new RequestResult(200, "<html>"));
        assertTrue(html.error);
        assertNotNull(html.mensagem);
        assertNotNull(new LoadViasResultParser(new RequestResult(500, "Internal Server Error")).mensagem);
    }
}
