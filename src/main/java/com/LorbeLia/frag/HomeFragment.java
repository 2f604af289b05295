/*
 * Home screen with one roads entry, which opens the roads list through the host activity only when
 * the device is online. It gives the host's action bar its own Up icon. It keeps focus on the
 * entry, with the keyboard closed, on creation and resume. Its name() is the title the host shows
 * while it is on top.
 */
package com.LorbeLia.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.LorbeLia.HomeActivity;
import com.LorbeLia.R;
import com.LorbeLia.util.NetworkValidator;
import com.LorbeLia.util.TitledFragment;

public class HomeFragment extends Fragment implements TitledFragment {

    private View rodoviasBtn;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_home, container, false);

        // Assumes the host is HomeActivity; in any other activity this cast fails.
        final HomeActivity host = (HomeActivity) getActivity();
        final ActionBar actionBar = host.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar);
        setHasOptionsMenu(true);

        rodoviasBtn = result.findViewById(R.id.layout_rodovias);

        rodoviasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkValidator networkValidator = new NetworkValidator(getActivity());
                // An offline tap only shows a toast and stays on this screen.
                if (!networkValidator.isConnected()) {
                    Toast.makeText(getActivity(), R.string.toast_sem_conexao, Toast.LENGTH_SHORT).show();
                } else {
                    host.showRodovias();
                }
            }
        });

        removeFocus();
        host.closeSoftInput();
        return result;
    }

    private void removeFocus() {
        // Giving the button focus takes it away from any other view before the keyboard is closed.
        rodoviasBtn.requestFocus();
        ((HomeActivity) getActivity()).closeSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        removeFocus();
    }

    @Override
    public String name() {
        return "Secretaria do Governo";
    }
}
