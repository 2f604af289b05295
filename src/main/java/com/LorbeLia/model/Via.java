package com.LorbeLia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo de uma rodovia ou travessia.
 */
public class Via implements Parcelable {

    public static final Parcelable.Creator<Via> CREATOR = new Parcelable.Creator<Via>() {
        public Via createFromParcel(Parcel in) {
            return new Via(in);
        }

        public Via[] newArray(int size) {
            return new Via[size];
        }
    };
    private long id;
    private String codigo;
    private String nome;

    public Via() {
    }

    protected Via(Parcel in) {
        this.id = in.readLong();
        this.codigo = in.readString();
        this.nome = in.readString();
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return this.codigo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return this.nome;
    }

    public String getNomeLowerCase() {
        return this.nome.toLowerCase();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.codigo);
        parcel.writeString(this.nome);
    }
}
