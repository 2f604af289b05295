package com.LorbeLia;

import static com.LorbeLia.Servidor.start;
import static com.LorbeLia.Servidor.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;

import com.LorbeLia.frag.HomeFragment;
import com.LorbeLia.frag.ViasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsOnHomeWithToolbarIconAndBothSections() {
        HomeActivity activity = start();
        assertEquals("Secretaria do Governo", activity.getTitle().toString());
        Toolbar toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals(R.drawable.ic_toolbar, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertEquals("Home", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Rodovias", nav.getMenu().getItem(1).getTitle().toString());
        assertEquals(R.id.opt_home, nav.getSelectedItemId());
    }

    @Test
    public void homeButtonOpensTheRoadList() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.layout_rodovias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ViasFragment);
        assertEquals("Rodovias", activity.getTitle().toString());
        assertEquals(R.id.opt_rodovias, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void sectionsSwitchReloadAndBackAndUpLeadHome() throws Exception {
        HomeActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        nav.findViewById(R.id.opt_rodovias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ViasFragment);
        assertEquals("the section replaced Home", 1, activity.getSupportFragmentManager().getFragments().size());

        nav.findViewById(R.id.opt_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = top(activity);
        assertTrue(home instanceof HomeFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        nav.findViewById(R.id.opt_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof HomeFragment);
        assertNotSame(home, top(activity));

        // Back from Rodovias with nothing stacked goes Home instead of leaving.
        nav.findViewById(R.id.opt_rodovias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof HomeFragment);
        assertEquals("Secretaria do Governo", activity.getTitle().toString());
        assertEquals(R.id.opt_home, nav.getSelectedItemId());
        assertFalse(activity.isFinishing());

        // Up on Home only hides the keyboard.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.findViewById(R.id.layout_rodovias), 0);
        home = top(activity);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(home, top(activity));
        assertFalse(activity.isFinishing());
    }
}
