package com.LorbeLia;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the request codes that Activity.finishActivity is given, which Robolectric leaves
 * undone. Named in robolectric.properties, so every test runs with the same shadows.
 */
@Implements(Activity.class)
public class FinishActivityRecorder extends ShadowActivity {
    static final List<Integer> finished = new ArrayList<>();

    @Implementation
    protected void finishActivity(int requestCode) {
        finished.add(requestCode);
    }
}
