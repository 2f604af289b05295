/*
 * Turns a raw request result into a message, an error flag and a list of roads, each read from a
 * JSON object with id, codigo and nome. On a failed request the message comes from the request's
 * exception or from the body's "mensagem" field. A body that is not valid JSON makes the result an
 * error with a null list.
 */
package com.LorbeLia.dto;

import com.LorbeLia.model.Via;
import com.LorbeLia.net.RequestResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadViasResultParser {
    public final String mensagem;
    public final boolean error;
    public final List<Via> dados;

    public LoadViasResultParser(RequestResult requestResult) {
        // Declaracao de variaves
        String mensagem = null;
        // Kept in locals because the final fields can be set only once, after the catch.
        boolean erro = requestResult.isError();
        List<Via> dados = null;

        try {
            if (erro) {
                if (requestResult.error != null)
                    mensagem = requestResult.error.getLocalizedMessage();
                else {
                    JSONObject error = new JSONObject(requestResult.body);
                    mensagem = error.getString("mensagem");
                }
            } else {
                JSONArray dadosEmJsonArray = new JSONArray(requestResult.body);
                dados = parseVias(dadosEmJsonArray);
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

    private List<Via> parseVias(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<Via> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            result.add(parseVia(jsonArray.getJSONObject(i)));
        }
        return result;
    }

    private Via parseVia(JSONObject jsonObject) throws JSONException {
        Via result = new Via();
        // getLong and getString throw on a missing key, so one bad element turns the whole
        // response into an error.
        result.setId(jsonObject.getLong("id"));
        result.setCodigo(jsonObject.getString("codigo"));
        result.setNome(jsonObject.getString("nome"));
        return result;
    }
}
