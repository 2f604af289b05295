/*
 * Shows a searchable list of one of two kinds of item, picked by the int argument that newInstance
 * stores. onCreateView wires the search box to the adapter's filter, sets up the up button and
 * title, then starts DownloadViasTask for that kind. The task's callback either shows the error
 * message and leaves the screen, or builds a ViasAdapter from the loaded items. The adapter keeps
 * the full list beside a filtered copy. Tapping a row pushes KilometrosFragment for that item when
 * the network is connected.
 */
package com.LorbeLia.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.LorbeLia.HomeActivity;
import com.LorbeLia.R;
import com.LorbeLia.async.DownloadViasTask;
import com.LorbeLia.dto.LoadViasResultParser;
import com.LorbeLia.model.Via;
import com.LorbeLia.util.LoadingActivity;
import com.LorbeLia.util.NetworkValidator;
import com.LorbeLia.util.OnListener;
import com.LorbeLia.util.TitledFragment;
import com.LorbeLia.view.ViaView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TitledFragment, so name() returns the same title that onCreateView sets on the
 * activity.
 */
public class ViasFragment extends Fragment implements TitledFragment {

    /**
     * Source-retained IntDef, so lint limits the newInstance argument to RODOVIAS or TRAVESSIAS at
     * no runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RODOVIAS, TRAVESSIAS})
    public @interface TipoVia {}
    public static final int RODOVIAS = 0;
    public static final int TRAVESSIAS = 1;
    /**
     * Bundle key under which newInstance stores the kind and onCreateView reads it back.
     */
    private static final String TIPO_VIA_KEY = "tipo_via_key";

    /**
     * Stays null until a download succeeds, which is why the text watcher checks it before
     * filtering.
     */
    private ViasAdapter adapter;

    private RecyclerView list;
    private HomeActivity host;
    /**
     * Read from the arguments in onCreateView; called earlier, name() sees the default 0, which
     * equals RODOVIAS, and returns "Rodovias".
     */
    private int viewTipo;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.frag_vias, container, false);

        EditText search = result.findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable editable) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Refilters on every keystroke, so the list always matches the whole current text.
                if (adapter != null)
                    adapter.filter(charSequence);
            }
        });

        list = result.findViewById(R.id.rv_vias);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layout);
        list.addItemDecoration(new DividerItemDecoration(getActivity(), layout.getOrientation()));

        // The cast assumes the fragment is hosted by HomeActivity; any other host throws
        // ClassCastException here.
        host = (HomeActivity) getActivity();
        ActionBar actionBar = host.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        // Needed for this fragment to receive onOptionsItemSelected for the up button.
        setHasOptionsMenu(true);

        // getArguments() is only non-null when the fragment was built through newInstance.
        viewTipo = getArguments().getInt(TIPO_VIA_KEY);
        host.setTitle((viewTipo == RODOVIAS) ? "Rodovias" : "Travessias");
        // The same menu entry is marked selected for both kinds.
        host.setSelected(R.id.opt_rodovias);

        // Has to run after list is assigned, because removeFocus calls list.requestFocus().
        removeFocus();

        downloadAndLoad();

        return result;
    }

    /**
     * Moves focus off the search field onto the list and closes the soft keyboard, so the screen
     * does not open with the keyboard up.
     */
    private void removeFocus() {
        list.requestFocus();
        ((HomeActivity)getActivity()).closeSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on resume, e.g. when the user comes back from the pushed KilometrosFragment.
        removeFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            host.onBackPressed();
        }
        // Returns true for every item, so all menu selections are consumed here.
        return true;
    }

    /**
     * Covers the screen with LoadingActivity while DownloadViasTask loads items of kind viewTipo;
     * the callback closes it again.
     */
    private void downloadAndLoad() {
        LoadingActivity.openFrom(getActivity(), "Aguarde");
        new DownloadViasTask(getActivity(), new OnListener<LoadViasResultParser>() {
            @Override
            public void on(LoadViasResultParser src) {
                // Closed before the attachment check, so the loading screen goes away even if the
                // fragment has since detached.
                LoadingActivity.closeFrom(host);
                // A null activity means the fragment was detached during the download, so the
                // result is dropped.
                if (getActivity() != null) {
                    if (src.error) {
                        Toast.makeText(getActivity(), src.mensagem, Toast.LENGTH_SHORT).show();
                        // On error the message is shown and the fragment leaves, since there is
                        // nothing to list.
                        host.onBackPressed();
                    } else {
                        adapter = new ViasAdapter(src.dados);
                        list.setAdapter(adapter);
                    }
                }
            }
        }).execute(viewTipo);
    }

    public static Fragment newInstance(@TipoVia int tipo) {
        Bundle args = new Bundle();
        args.putInt(TIPO_VIA_KEY, tipo);

        Fragment result = new ViasFragment();
        result.setArguments(args);

        return result;
    }

    @Override
    public String name() {
        return (viewTipo == RODOVIAS) ? "Rodovias" : "Travessias";
    }

    public class ViasAdapter extends RecyclerView.Adapter<ViasAdapter.ViaViewViewHolder> {
        private final List<Via> dados;
        private final List<Via> apresentados;

        public ViasAdapter(List<Via> dados) {
            this.dados = dados;
            // Copy, so clearing apresentados in filter never empties dados.
            this.apresentados = new ArrayList<>(dados);
        }

        @Override
        public ViaViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViaViewViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(ViaViewViewHolder holder, int position) {
            holder.setItem(apresentados.get(position));
        }

        @Override
        public int getItemCount() {
            return apresentados.size();
        }

        public void filter(CharSequence charSequence) {
            // Case-insensitive substring match against getNomeLowerCase(): typing "ALTA" keeps an
            // item whose lower-case name is "serra alta"; an empty query matches every item.
            final String query = charSequence.toString().toLowerCase();
            apresentados.clear();
            for (Via via : dados) {
                if (via.getNomeLowerCase().contains(query)) {
                    apresentados.add(via);
                }
            }
            // Rebinds the whole list, because the filtered set can change at any position.
            notifyDataSetChanged();
        }

        public class ViaViewViewHolder extends RecyclerView.ViewHolder {
            public ViaViewViewHolder(Context ctx) {
                // Row view is built in code, not inflated, so its layout params are set here to
                // fill the width.
                super(new ViaView(ctx));
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                ));
            }

            public void setItem(final Via via) {
                ((ViaView) itemView).setItem(via);
                // Listener is set again on every bind, so a recycled row always opens the item it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks connectivity before navigating; without a connection only a toast
                        // appears.
                        if (!new NetworkValidator(getActivity()).isConnected()) {
                            Toast.makeText(getActivity(), R.string.toast_sem_conexao, Toast.LENGTH_SHORT).show();
                        } else {
                            removeFocus();
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            // On the back stack, so Back returns to this list.
                            ft.addToBackStack(null);
                            // add, not replace, keeps this fragment and its filter state
                            // underneath.
                            ft.add(R.id.container_frag, KilometrosFragment.newInstance(via));
                            ft.commit();
                        }
                    }
                });
            }
        }
    }
}
