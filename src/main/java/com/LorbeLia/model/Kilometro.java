/*
 * Holds the data of one highway point (location, km, image path, meters, an id, concessionaire and
 * highway) and carries it between Android components as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so the two must change together.
 * asViaDTO turns the point into a Via for display. equals and hashCode compare local, km, metros,
 * idSecuros and rodovia, and ignore path and concessionario.
 */
package com.LorbeLia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo de um ponto, na rodovia, que exibe imagem das câmeras.
 */
@SuppressWarnings("unused")
public class Kilometro implements Parcelable {

    /**
     * Parcelable requires this creator; the platform uses it to rebuild instances from a Parcel
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Kilometro> CREATOR = new Parcelable.Creator<Kilometro>() {
        public Kilometro createFromParcel(Parcel in) {
            return new Kilometro(in);
        }

        public Kilometro[] newArray(int size) {
            return new Kilometro[size];
        }
    };
    private String local;
    private String km;
    private String path;
    private long metros;
    private long idSecuros;
    private String concessionario;
    private String rodovia;

    public Kilometro() {
    }

    /**
     * The read order is three strings, two longs, then two strings, matching writeToParcel;
     * reordering any read would shift every later value into the wrong field.
     */
    protected Kilometro(Parcel in) {
        this.local = in.readString();
        this.km = in.readString();
        this.path = in.readString();
        this.metros = in.readLong();
        this.idSecuros = in.readLong();
        this.concessionario = in.readString();
        this.rodovia = in.readString();
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getLocal() {
        return this.local;
    }

    /**
     * The number is kept as its decimal text, so setKm(42) makes getKm() return "42". A Parcel,
     * however, can restore any string into km.
     */
    public void setKm(long km) {
        this.km = String.valueOf(km);
    }

    public String getKm() {
        return this.km;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setMetros(long metros) {
        this.metros = metros;
    }

    public long getMetros() {
        return this.metros;
    }

    public void setIdSecuros(long idSecuros) {
        this.idSecuros = idSecuros;
    }

    public long getIdSecuros() {
        return this.idSecuros;
    }

    public void setConcessionario(String concessionario) {
        this.concessionario = concessionario;
    }

    public String getConcessionario() {
        return this.concessionario;
    }

    public void setRodovia(String rodovia) {
        this.rodovia = rodovia;
    }

    public String getRodovia() {
        return this.rodovia;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.local);
        parcel.writeString(this.km);
        parcel.writeString(this.path);
        parcel.writeLong(this.metros);
        parcel.writeLong(this.idSecuros);
        parcel.writeString(this.concessionario);
        parcel.writeString(this.rodovia);
    }

    /**
     * local becomes the Via's code and km becomes its name; if km is null, String.valueOf yields
     * the text "null" rather than null.
     */
    public Via asViaDTO() {
        final Via via = new Via();
        via.setCodigo(this.local);
        via.setNome(String.valueOf(this.km));
        return via;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Kilometro kilometro = (Kilometro) o;

        // path and concessionario are not compared, so two points that differ only in those fields
        // are equal.
        if (km == null ? kilometro.km != null : !km.equals(kilometro.km)) return false;
        if (metros != kilometro.metros) return false;
        if (idSecuros != kilometro.idSecuros) return false;
        if (local == null ? kilometro.local != null : !local.equals(kilometro.local)) return false;
        return rodovia == null ? kilometro.rodovia == null : rodovia.equals(kilometro.rodovia);

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, combined with the usual multiplier 31, so equal
        // objects always get equal hashes.
        int result = local != null ? local.hashCode() : 0;
        result = 31 * result + (km != null ? km.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half.
        result = 31 * result + (int) (metros ^ (metros >>> 32));
        result = 31 * result + (int) (idSecuros ^ (idSecuros >>> 32));
        result = 31 * result + (rodovia != null ? rodovia.hashCode() : 0);
        return result;
    }
}
