/*
 * Base for the list sections: each subclass supplies the service address, the JSON parser that
 * refills its part of the Schedario, and the adapter setup. When the fragment's activity is
 * created it starts one background download. The response text then goes to riempiSchedario on the
 * main thread, and mostra rebuilds the list from whatever the Schedario holds.
 */
package it.galnetia.android.carlozampa.View;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;

import it.galnetia.android.carlozampa.controller.utility.Utility;

import org.json.JSONException;

// Sezione a lista: scarica i dati dal servizio web, li mette nello Schedario e li mostra
public abstract class ListaFragment extends ListFragment {

    // Indirizzo del servizio web da cui scaricare i dati
    protected abstract String getUrl();

    // Sostituisce nello Schedario i dati della sezione con quelli scaricati
    protected abstract void riempiSchedario(String json) throws JSONException;

    // Imposta l'adattatore della lista con i dati dello Schedario
    protected abstract void mostra();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new task runs each time the activity is created, so recreating the screen downloads
        // the section again.
        new Scarica().execute();
    }

    private class Scarica extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; the result is null when the request fails or the status is
            // not 200.
            return Utility.retriveContent(getUrl(), "GET");
        }

        @Override
        protected void onPostExecute(String buffer) {
            // On a null or empty response the Schedario keeps its previous data, which mostra
            // below still shows.
            if (buffer != null && buffer.length() != 0) {
                try {
                    riempiSchedario(buffer);
                } catch (JSONException eccezione) {
                    // What the Schedario holds after a malformed response depends on how far
                    // riempiSchedario got before it threw.
                    Log.e(ListaFragment.class.getSimpleName(), "Eccezione parsing json: " + eccezione.getMessage());
                }
            }
            // La vista della sezione potrebbe essere gia' stata distrutta
            if (getView() != null) {
                mostra();
            }
        }
    }
}
