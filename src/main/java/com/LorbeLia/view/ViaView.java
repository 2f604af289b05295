/*
 * Custom view that inflates view_via into itself and shows a Via's name and code in two text
 * views.
 */
package com.LorbeLia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorbeLia.R;
import com.LorbeLia.model.Via;

public class ViaView extends LinearLayout {

    private final TextView nome;
    private final TextView codigo;

    public ViaView(Context ctx) {
        super(ctx);
        // attachToRoot true makes this LinearLayout the parent, so the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(ctx).inflate(R.layout.view_via, this, true);
        setGravity(Gravity.CENTER_HORIZONTAL);
        nome = findViewById(R.id.tv_nome);
        codigo = findViewById(R.id.tv_codigo);
    }

    /**
     * Both texts are overwritten on each call, so the view can be reused for another Via.
     */
    public void setItem(Via via) {
        nome.setText(via.getNome());
        codigo.setText(via.getCodigo());
    }
}
