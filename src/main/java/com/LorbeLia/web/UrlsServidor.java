package com.LorbeLia.web;

import com.LorbeLia.frag.ViasFragment;
import com.LorbeLia.model.Via;

public class UrlsServidor {

    // The system property servidor.base points the app at another server, such as the stub in stubs/.
    private static final String BASE = System.getProperty("servidor.base", "http://espiaaqui.sp.gov.br/sltCamera/jaxrs/cameras");
    private static final String RODOVIAS = "/rodovias/R";
    private static final String TRAVESSIAS = "/rodovias/T";
    private static final String KILOMETRO = "/kilometros/";

    public static String viaUrl(Integer tipoRodovia) {
        return BASE + (tipoRodovia == ViasFragment.RODOVIAS ? RODOVIAS : TRAVESSIAS);
    }

    public static String kmUrl(Via via) {
        return BASE + KILOMETRO + via.getId();
    }
}
