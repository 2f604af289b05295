/*
 * Turns a raw request result into a message, an error flag and a list of kilometre entries. On a
 * failed request the message comes from its exception, or from the "mensagem" field of a JSON
 * object body. A successful body is read as a JSON array of objects. Any JSON problem marks the
 * result as an error, and dados is null whenever error is true.
 */
package com.LorbeLia.dto;

import com.LorbeLia.model.Kilometro;
import com.LorbeLia.net.RequestResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadKilometroResultParser {
    public final String mensagem;
    public final boolean error;
    public final List<Kilometro> dados;

    public LoadKilometroResultParser(RequestResult requestResult) {
        // Declaracao de variaves
        String mensagem = null;
        // The fields are final, so values are gathered in locals and assigned once at the end,
        // after the catch may have changed them.
        boolean erro = requestResult.isError();
        List<Kilometro> dados = null;

        try {
            if (erro) {
                if (requestResult.error != null)
                    mensagem = requestResult.error.getLocalizedMessage();
                else {
                    JSONObject error = new JSONObject(requestResult.body);
                    mensagem = error.getString("mensagem");
                }
            } else {
                // A body of [] gives an empty list with error false.
                JSONArray dadosEmJsonArray = new JSONArray(requestResult.body);
                dados = parseKms(dadosEmJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that can't be read is an error too, with the parser's message.
            erro = true;
            mensagem = e.getLocalizedMessage();
        }

        this.error = erro;
        this.dados = dados;
        this.mensagem = mensagem;
    }

    private List<Kilometro> parseKms(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<Kilometro> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            result.add(parseKm(jsonArray.getJSONObject(i)));
        }
        return result;
    }

    private Kilometro parseKm(JSONObject jsonObject) throws JSONException {
        Kilometro result = new Kilometro();
        // Every key is required. A missing one throws JSONException and the whole result becomes
        // an error, with no partial list.
        result.setKm(jsonObject.getLong("km"));
        result.setLocal(jsonObject.getString("local"));
        result.setPath(jsonObject.getString("path"));
        result.setMetros(jsonObject.getLong("metros"));
        result.setIdSecuros(jsonObject.getLong("idSecuros"));
        result.setConcessionario(jsonObject.getString("concessionaria"));
        result.setRodovia(jsonObject.getString("rodovia"));
        return result;
    }
}
