package com.LorbeLia;

import static com.LorbeLia.Servidor.idleUntil;
import static com.LorbeLia.Servidor.rows;
import static com.LorbeLia.Servidor.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorbeLia.frag.KilometrosFragment;
import com.LorbeLia.frag.ViewFotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ViewFotoFragmentTest {

    private HomeActivity activity;

    /** Opens the camera of the first point of Rodovia Ayrton Senna. */
    private View openFoto() throws Exception {
        activity = KilometrosFragmentTest.openKilometros("senna");
        rows(activity);
        ((RecyclerView) top(activity).getView().findViewById(R.id.rv_vias)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View foto = top(activity).getView();
        loaded(foto);
        return foto;
    }

    private static void loaded(View foto) throws Exception {
        idleUntil(() -> foto.findViewById(R.id.pb_download).getVisibility() == View.GONE);
    }

    private static String text(View foto, int id) {
        return ((TextView) foto.findViewById(id)).getText().toString();
    }

    private static Drawable picture(View foto) {
        return ((ImageView) foto.findViewById(R.id.iv_foto)).getDrawable();
    }

    private static int colour(View foto) {
        Bitmap bitmap = ((BitmapDrawable) picture(foto)).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void picturesStepThroughThePointsWithArrowsHiddenAtTheEnds() throws Exception {
        View foto = openFoto();
        assertTrue(top(activity) instanceof ViewFotoFragment);
        assertEquals("Camera", activity.getTitle().toString());
        assertEquals("KM: 12", text(foto, R.id.tv_nome));
        assertEquals("Sentido: Norte", text(foto, R.id.tv_codigo));
        assertEquals(View.VISIBLE, foto.findViewById(R.id.iv_foto).getVisibility());
        assertEquals(View.INVISIBLE, foto.findViewById(R.id.ll_indisponivel).getVisibility());
        assertEquals(View.INVISIBLE, foto.findViewById(R.id.btn_previous).getVisibility());
        assertEquals(View.VISIBLE, foto.findViewById(R.id.btn_next).getVisibility());
        int first = colour(foto);

        foto.findViewById(R.id.btn_next).performClick();
        loaded(foto);
        assertEquals("KM: 25", text(foto, R.id.tv_nome));
        assertNotEquals(first, colour(foto));
        assertEquals(View.VISIBLE, foto.findViewById(R.id.btn_previous).getVisibility());
        assertEquals(View.VISIBLE, foto.findViewById(R.id.btn_next).getVisibility());

        // The last point has no picture: the unavailable panel shows instead.
        foto.findViewById(R.id.btn_next).performClick();
        loaded(foto);
        assertEquals("KM: 47", text(foto, R.id.tv_nome));
        assertEquals(View.VISIBLE, foto.findViewById(R.id.ll_indisponivel).getVisibility());
        assertEquals(View.GONE, foto.findViewById(R.id.iv_foto).getVisibility());
        assertEquals(View.INVISIBLE, foto.findViewById(R.id.btn_next).getVisibility());

        foto.findViewById(R.id.btn_previous).performClick();
        loaded(foto);
        assertEquals("KM: 25", text(foto, R.id.tv_nome));
        assertEquals(View.VISIBLE, foto.findViewById(R.id.iv_foto).getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof KilometrosFragment);
        assertEquals("Kilometros", activity.getTitle().toString());
    }

    @Test
    public void refreshActionAndTheMinuteTimerReloadThePicture() throws Exception {
        View foto = openFoto();
        Drawable before = picture(foto);
        find(activity.getWindow().getDecorView()).performClick();
        assertEquals(View.VISIBLE, foto.findViewById(R.id.pb_download).getVisibility());
        loaded(foto);
        assertNotSame(before, picture(foto));

        // The timer's task, run as its minute would: the picture stays while the new one loads.
        Drawable shown = picture(foto);
        ((TimerTask) ReflectionHelpers.getField(top(activity), "refreshTask")).run();
        idleUntil(() -> picture(foto) != shown);
        assertEquals(View.GONE, foto.findViewById(R.id.pb_download).getVisibility());
    }

    private static View find(View view) {
        if (view instanceof ActionMenuItemView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
