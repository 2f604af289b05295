package com.LorbeLia;

import static com.LorbeLia.Servidor.idleUntil;
import static com.LorbeLia.Servidor.rows;
import static com.LorbeLia.Servidor.start;
import static com.LorbeLia.Servidor.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.LorbeLia.dto.LoadKilometroResultParser;
import com.LorbeLia.frag.KilometrosFragment;
import com.LorbeLia.frag.ViasFragment;
import com.LorbeLia.model.Via;
import com.LorbeLia.net.RequestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KilometrosFragmentTest {

    /** Opens the road list, filtered by filtro, and taps its first row. */
    static HomeActivity openKilometros(String filtro) throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.layout_rodovias).performClick();
        rows(activity);
        ((EditText) top(activity).getView().findViewById(R.id.et_search)).setText(filtro);
        rows(activity);
        ((RecyclerView) top(activity).getView().findViewById(R.id.rv_vias)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void roadTapListsItsPointsFiltersByKmAndUpReturnsFiltered() throws Exception {
        FinishActivityRecorder.finished.clear();
        HomeActivity activity = openKilometros("senna");
        assertTrue(top(activity) instanceof KilometrosFragment);
        assertEquals("Kilometros", activity.getTitle().toString());
        assertEquals(Arrays.asList("KM: 12 / Sentido: Norte", "KM: 25 / Sentido: Sul", "KM: 47 / Sentido: Norte"),
                rows(activity));
        assertEquals("the road list's and this list's loading screens closed", 2, FinishActivityRecorder.finished.size());

        ((EditText) top(activity).getView().findViewById(R.id.et_search)).setText("2");
        assertEquals(Arrays.asList("KM: 12 / Sentido: Norte", "KM: 25 / Sentido: Sul"), rows(activity));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ViasFragment);
        assertEquals("Rodovias", activity.getTitle().toString());
        assertEquals(Arrays.asList("Rodovia Ayrton Senna / SP-070"), rows(activity));
    }

    @Test
    public void serverMensagemIsToastedAndTheScreenLeft() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.layout_rodovias).performClick();
        rows(activity);
        Via unknown = new Via();
        unknown.setId(99);
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.container_frag, KilometrosFragment.newInstance(unknown)).commit();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Rodovia 99 não encontrada", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ViasFragment);
    }

    @Test
    public void typingOrLeavingBeforeThePointsArriveIsHarmless() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.layout_rodovias).performClick();
        rows(activity);
        FinishActivityRecorder.finished.clear();
        ((RecyclerView) top(activity).getView().findViewById(R.id.rv_vias)).getChildAt(0).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EditText) top(activity).getView().findViewById(R.id.et_search)).setText("2");
        activity.onBackPressed();
        idleUntil(() -> FinishActivityRecorder.finished.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ViasFragment);
    }

    @Test
    public void aPointMissingAKeyIsAnErrorWithAMessage() {
        LoadKilometroResultParser semLocal = new LoadKilometroResultParser(new RequestResult(200, "[{\"km\": 12}]"));
        assertTrue(semLocal.error);
        assertNotNull(semLocal.mensagem);
    }
}
