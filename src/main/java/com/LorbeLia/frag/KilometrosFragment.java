/*
 * Shows the kilometre entries of one road, given through newInstance, after downloading them
 * behind a loading screen. Typing in the search box narrows the list in place. Tapping an entry
 * while online pushes a photo screen on the back stack with that entry and the full list. A failed
 * download shows its message and goes back, and Up closes the keyboard and acts as Back.
 */
package com.LorbeLia.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.LorbeLia.async.DownloadKilometrosTask;
import com.LorbeLia.dto.LoadKilometroResultParser;
import com.LorbeLia.model.Kilometro;
import com.LorbeLia.model.Via;
import com.LorbeLia.util.LoadingActivity;
import com.LorbeLia.util.NetworkValidator;
import com.LorbeLia.util.OnListener;
import com.LorbeLia.util.TitledFragment;
import com.LorbeLia.view.ViaView;

import java.util.ArrayList;
import java.util.List;

public class KilometrosFragment extends Fragment implements TitledFragment {

    /**
     * Argument key under which newInstance stores the road and downloadAndLoad reads it back.
     */
    private static final String VIA_KEY = "via_key";

    private RecyclerView list;
    private KilometrosAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.frag_vias, container, false);
        list = result.findViewById(R.id.rv_vias);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layout);
        list.addItemDecoration(new DividerItemDecoration(getActivity(), layout.getOrientation()));
        // Must come after list is assigned, because removeFocus uses it.
        removeFocus();
        EditText search = result.findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The adapter exists only after a successful download. Text typed before then
                // filters nothing.
                if (adapter != null)
                    adapter.filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        getActivity().setTitle("Kilometros");
        setHasOptionsMenu(true);
        // Runs each time the view is created, so a recreated view downloads the list again.
        downloadAndLoad();
        return result;
    }

    private void removeFocus() {
        list.requestFocus();
        ((HomeActivity) getActivity()).closeSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        removeFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This always returns true, so every menu item counts as handled, but only Up does
        // anything.
        if (item.getItemId() == android.R.id.home) {
            ((HomeActivity) getActivity()).closeSoftInput();
            getActivity().onBackPressed();
        }
        return true;
    }

    private void downloadAndLoad() {
        // The loading screen is closed in the callback for both success and failure, through the
        // activity that opened it, even after a detach.
        final FragmentActivity host = getActivity();
        LoadingActivity.openFrom(getActivity(), "Aguarde");
        new DownloadKilometrosTask(getActivity(), new OnListener<LoadKilometroResultParser>() {
            @Override
            public void on(LoadKilometroResultParser src) {
                LoadingActivity.closeFrom(host);
                // Detached before the download ended: no UI work is done.
                if (getActivity() == null)
                    return;
                // On error the message is shown and Back is pressed, so the screen does not stay
                // open empty.
                if (src.error) {
                    Toast.makeText(getActivity(), src.mensagem, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                } else {
                    adapter = new KilometrosAdapter(src.dados);
                    list.setAdapter(adapter);
                }
            }
        }).execute((Via) getArguments().getParcelable(VIA_KEY));
    }

    /**
     * Callers must use this factory, because downloadAndLoad reads the road from these arguments.
     */
    public static Fragment newInstance(Via via) {
        Bundle args = new Bundle();
        args.putParcelable(VIA_KEY, via);
        KilometrosFragment result = new KilometrosFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public String name() {
        return "Kilometros";
    }

    /**
     * Holds the full downloaded list and a separate displayed list. Filtering always starts from
     * the full one, so deleting characters brings entries back.
     */
    public class KilometrosAdapter extends RecyclerView.Adapter<KilometrosAdapter.KilometroViewViewHolder> {

        private final List<Kilometro> dados;
        private final List<Kilometro> apresentados;

        public KilometrosAdapter(List<Kilometro> dados) {
            this.dados = dados;
            // A copy, so clearing and refilling the displayed list leaves dados, which the photo
            // screen also receives, unchanged.
            this.apresentados = new ArrayList<>(dados);
        }

        @Override
        public KilometroViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new KilometroViewViewHolder(parent.getContext());
        }

        public void filter(CharSequence charSequence) {
            // Each entry's getKm() text is tested for the query as a substring, and an empty query
            // keeps them all. For example, the query 12 keeps 112 and 120 but drops 21.
            String query = charSequence.toString().toLowerCase();
            this.apresentados.clear();
            for (Kilometro km : dados) {
                if (km.getKm().contains(query)) {
                    this.apresentados.add(km);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(KilometroViewViewHolder holder, int position) {
            holder.setItem(apresentados.get(position));
        }

        @Override
        public int getItemCount() {
            return apresentados.size();
        }

        public class KilometroViewViewHolder extends RecyclerView.ViewHolder {

            public KilometroViewViewHolder(Context ctx) {
                super(new ViaView(ctx));
                // The row view is built in code with no parent, so it gets list layout params here
                // to fill the row's width.
                this.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }

            public void setItem(final Kilometro km) {
                Via via = km.asViaDTO();
                // The road view is reused for kilometres: the name shows the km with a KM: prefix,
                // and the code shows the direction.
                via.setNome("KM: " + via.getNome());
                // A null or empty code shows nothing rather than a bare label. A code of N becomes
                // Sentido: N.
                boolean codigoVazio = via.getCodigo() == null || via.getCodigo().isEmpty();
                via.setCodigo(codigoVazio ? "" : "Sentido: " + via.getCodigo());
                ((ViaView) this.itemView).setItem(via);
                // Set on each bind because holders are recycled and must point at the entry now
                // shown.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkValidator networkValidator = new NetworkValidator(getActivity());
                        if (!networkValidator.isConnected()) {
                            Toast.makeText(getActivity(), R.string.toast_sem_conexao, Toast.LENGTH_SHORT).show();
                        } else {
                            removeFocus();
                            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            // Using add rather than replace keeps this list under the photo
                            // screen. The back stack entry lets Back return to the list, and the
                            // activity's back stack listener then takes the title from the new top
                            // fragment.
                            ft.addToBackStack(null);
                            // Passes the full list, not the filtered one.
                            ft.add(R.id.container_frag, ViewFotoFragment.newInstance(km, (ArrayList<Kilometro>) dados));
                            ft.commit();
                        }
                    }
                });
            }
        }
    }
}
