/*
 * Hosts the app's screens in one fragment container that a two-option bottom bar switches between
 * home and the roads list. Picking an option, or calling showHome or showRodovias, clears the back
 * stack, puts in the matching fragment, marks the option and sets the title. Screens pushed later
 * take their title from their own name() whenever the back stack changes. optionId remembers the
 * option last shown and decides how Up and Back behave.
 */
package com.LorbeLia;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.LorbeLia.frag.HomeFragment;
import com.LorbeLia.frag.ViasFragment;
import com.LorbeLia.util.TitledFragment;

import java.util.List;

public class HomeActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;
    /**
     * Kept so setSelected can put the same listener back after detaching it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener;

    private int optionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        onNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.opt_home) {
                    showHome();
                }
                if (item.getItemId() == R.id.opt_rodovias) {
                    showRodovias();
                }
                return true;
            }
        };
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();

                // Entries after the first null are ignored. The fragment just before that null, or
                // the last one when there is no null, is taken as the one on screen, so every
                // fragment in the container must implement TitledFragment.
                int index = fragments.indexOf(null);
                if (index == -1)
                    index = fragments.size();
                // O ultimo DEVE ser o atual.
                TitledFragment frag = (TitledFragment) fragments.get(index - 1);
                setTitle(frag.name());
            }
        });
        showHome();
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any failure here, such as the container view not being found, is swallowed, so lifecycle
        // callers need no checks.
        try {
            imm.hideSoftInputFromWindow(findViewById(R.id.container_frag).getWindowToken(), 0);
        } catch (Throwable ignored) {
        }
    }

    public void setSelected(int optionId) {
        this.optionId = optionId;
        // setSelectedItemId fires the selection listener. Left attached, it would call showHome or
        // showRodovias again, which calls setSelected again, in a loop.
        bottomNavigationView.setOnNavigationItemSelectedListener(null);
        bottomNavigationView.setSelectedItemId(optionId);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
    }

    @NonNull
    private FragmentManager popAllStackBack() {
        FragmentManager fm = getSupportFragmentManager();

        // popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
        // queued per entry. The caller's transaction is queued behind them.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        return fm;
    }

    public void showHome() {
        popAllStackBack()
                .beginTransaction()
                .replace(R.id.container_frag, new HomeFragment())
                .commit();
        setSelected(R.id.opt_home);
        setTitle("Secretaria do Governo");
    }

    public void showRodovias() {
        popAllStackBack()
                .beginTransaction()
                .replace(R.id.container_frag, ViasFragment.newInstance(ViasFragment.RODOVIAS))
                .commit();
        setSelected(R.id.opt_rodovias);
        setTitle("Rodovias");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the home option, Up is consumed once the keyboard is closed. Other options use the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            closeSoftInput();
            if (optionId == R.id.opt_home)
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeSoftInput();
    }

    @Override
    public void onBackPressed() {
        // On the roads option with nothing pushed, Back returns to home instead of leaving the
        // activity.
        if (optionId != R.id.opt_home && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }
}
