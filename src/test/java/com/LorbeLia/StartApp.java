package com.LorbeLia;

import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: HomeActivity as the launcher opens it, pointed
 * at the server that -Dservidor.base names. Prints the home screen, then opens the road list.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Servidor.start();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        System.out.println("Title: " + activity.getTitle() + "; sections: " + nav.getMenu().getItem(0).getTitle()
                + " / " + nav.getMenu().getItem(1).getTitle() + "; server: " + System.getProperty("servidor.base"));
        activity.findViewById(R.id.layout_rodovias).performClick();
        System.out.println(activity.getTitle() + ": " + Servidor.rows(activity));
    }
}
