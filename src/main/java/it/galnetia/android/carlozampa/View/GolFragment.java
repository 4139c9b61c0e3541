/*
 * Shows a paged list of goal videos fetched from a web service and loads the next page when the
 * user scrolls to the bottom. onCreateView either fills the adapter from goals already cached in
 * Schedario or starts FetchGolTask for page 1, and onScroll starts later runs. Each task downloads
 * one page on a worker thread, where getDataFromJson appends the parsed goals to Schedario's list
 * and returns that whole list. onPostExecute then replaces the adapter's contents with it.
 * paginaAttuale, ultimaPaginaRaggiunta and taskInCorso are shared across these steps and keep
 * requests from repeating or overlapping.
 */
package it.galnetia.android.carlozampa.View;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.arasthel.asyncjob.AsyncJob;

import it.galnetia.android.carlozampa.Model.Gol;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.GolAdapter;
import it.galnetia.android.carlozampa.controller.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolFragment extends Fragment implements AbsListView.OnScrollListener {
    // Ultima pagina caricata nella lista (0 se nessuna: la prossima richiesta riparte dalla prima)
    private int paginaAttuale = 0;
    // Flag che indica l'ultima pagina
    private boolean ultimaPaginaRaggiunta = false;
    // Flag che indica lo stato di aggiornamento della lista
    private boolean taskInCorso = false;
    // Ultimo oggetto visibile registrato, per capire se il bottom è raggiunto dall'utente
    private int ultimoOggettoLista = 0;
    // Rappresenta la root del layout del fragment
    private View rootView;
    // Oggetto per la visualizzazione della lista
    private ListView lista;
    // Oggetto della gestione della visualizzazione della lista
    private GolAdapter adattatore;
    // Oggetto per la visualizzazione del caricamento del task
    private RelativeLayout caricamento;
    // Tag per il Log
    private final String LOG_ID = GolFragment.class.getSimpleName();

    /*
        Metodo chiamato per la creazione del fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new fragment starts with paginaAttuale 0. Cached goals are shown without a request, so
        // the next bottom-of-list fetch asks for page 1 again, and getDataFromJson clears the
        // cache before refilling it. The click listener is installed only once data is in the
        // adapter.
        rootView = inflater.inflate(R.layout.gol_fragment, container, false);
        // Ottiene i gol salvati nello Schedario
        ArrayList<Gol> dataSource = Schedario.getInstance().getGoals();
        // Ottiene l'elemento grafico che contiene la lista
        lista = (ListView) rootView.findViewById(R.id.list);
        // Imposta il listener lo scrolling per la lista
        lista.setOnScrollListener(this);
        // Inizializza l'adattatore con un dataSource vuoto
        adattatore = new GolAdapter(getActivity(), R.layout.list_item_gol, new ArrayList<Gol>());
        // Imposta l'adattatore al ListView
        lista.setAdapter(adattatore);
        // Inizializza l'oggetto per la visualizzazione del caricamento
        caricamento = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        // Controlla se è da caricare dai dati dalla rete o se sono già in memoria i gol
        if (dataSource.size() != 0) {
            // Riempie l'adattatore con i dati in memoria
            adattatore.addAll(dataSource);
            // Nasconde l'oggetto per la visualizzazione del caricamento
            caricamento.setVisibility(View.INVISIBLE);
            // Imposta l'action per il click di un gol singolo
            lista.setOnItemClickListener(new ItemListener());
        } else {
            // Richiedi di caricare alcuni gol
            new FetchGolTask(paginaAttuale + 1).execute();
        }

        return rootView;
    }

    /*
       La classe ItemListener imposta le azioni per il click singolo di un item nella lista
     */
    private class ItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Intent per il collegamento con l'activity mostra un singolo gol
            Intent intent = new Intent(rootView.getContext(), DetailedGolActivity.class);
            // position equals the index in Schedario's goal list, because the adapter is always
            // filled from that list in the same order.
            intent.putExtra("indice", position);
            // Avvia l'activity
            startActivity(intent);
        }

    }

    /**
     * Scroll-state changes are ignored; paging is driven by onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /*
        Metodo chiamato quando lo scroll della lista è stato modificato
    */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Controlla che la view sia la lista di questo fragment
        if (view.getId() == lista.getId()) {
            // Calcola l'ultimo OggettoLista
            final int oggetto = firstVisibleItem + visibleItemCount;
            //Controlla che l'ultimo gol sia stato raggiunto e che l'ultimoOggetto registrato sia diverso da quello nuovo
            if (oggetto == totalItemCount && ultimoOggettoLista != oggetto) {
                // Example: first visible 3 with 7 visible out of 10 gives 10, the bottom, and
                // ultimoOggettoLista becomes 10, so more scroll events there won't refetch until
                // the list grows. An empty list gives 0 == 0, but the initial ultimoOggettoLista
                // is also 0, so nothing starts.
                Log.d("Last", "Last");
                // Aggiorna l'ultimo Oggetto
                ultimoOggettoLista = oggetto;
                // Controlla se è stata raggiunta l'ultima pagina o se è già in esecuzione il task
                if (!ultimaPaginaRaggiunta && !taskInCorso) {
                    // Richiedi di caricare altri gol
                    new FetchGolTask(paginaAttuale + 1).execute();
                }
            }
        }
    }

    /**
     * Scarica i gol dal servizio web.
     */
    private class FetchGolTask extends AsyncTask<Void, Void, ArrayList<Gol>> {
        // Flag con il tag LOG
        private final String LOG_TAG = FetchGolTask.class.getSimpleName();
        //Dialog per informare l'utente del caricamento in corso
        private ProgressDialog progressDialog;
        // Pagina da richiedere
        private int paginaRichiesta = 1;

        /**
         * The page is fixed at construction. Callers pass paginaAttuale + 1, and onPostExecute
         * copies it into paginaAttuale only when the returned list is non-empty.
         */
        public FetchGolTask(int paginaRichiesta) {
            this.paginaRichiesta = paginaRichiesta;
        }

        @Override
        protected ArrayList<Gol> doInBackground(Void... params) {
            ArrayList<Gol> risultati = null;
            String url = "http://www.webservice.example/services/app/ws/get_videos.php?page=" + paginaRichiesta;

            // The request runs synchronously on the worker thread. A null or empty reply, or
            // malformed JSON, leaves risultati null, and onPostExecute then keeps the list as it
            // is.
            String buffer = Utility.retriveContent(url, "GET");
            if (buffer != null && buffer.length() != 0) {
                try {
                    risultati = getDataFromJson(buffer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return risultati;

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            caricamento.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.caricamento));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Set on the main thread before the request and cleared in onPostExecute, so onScroll
            // won't start a second task meanwhile. The non-cancelable dialog also blocks input
            // until then.
            taskInCorso = true;
        }

        @Override
        protected void onPostExecute(final ArrayList<Gol> risultati) {
            super.onPostExecute(risultati);
            AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                @Override
                public void doInUIThread() {
                    caricamento.setVisibility(View.INVISIBLE);
                    if (risultati != null) {
                        // risultati is Schedario's cumulative list, not just the new page.
                        // Example: after pages 1 and 2 of 10 goals each it holds 20, and all 20
                        // replace the adapter's previous 10.
                        adattatore.clear();
                        if (risultati.size() > 0) {
                            adattatore.addAll(risultati);
                            // When a later page is empty the list still holds earlier goals, so
                            // paginaAttuale still advances. Further fetches are then stopped by
                            // ultimaPaginaRaggiunta instead.
                            paginaAttuale = paginaRichiesta;
                        }
                    }

                    lista.setOnItemClickListener(new ItemListener());
                    // Cleared on every outcome, including a null result, so a later onScroll is
                    // not blocked.
                    taskInCorso = false;
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            });
        }
    }

    /*
        Genera un ArrayList di Gol a partire dal dato in ingresso "Stringa JSON"
     */
    private ArrayList<Gol> getDataFromJson(String json) throws JSONException {
        // Array JSON dei gol
        JSONArray array = new JSONArray(json);
        // Oggeto dello Schedario
        Schedario schedario = Schedario.getInstance();
        //Se è la prima pagina che si richiede
        if (paginaAttuale == 0) {
            //Cancella tutti i Gol dello Schedario
            schedario.getGoals().clear();
            //Imposta il controllo di ultima pagina a false
            ultimaPaginaRaggiunta = false;
            //Se l'array è vuoto vuol dire che nessun Gol è stato trovato
        } else if (array.length() == 0) {
            // paginaAttuale is the last page loaded, so 0 means this call is for page 1: the cache
            // is cleared and the end flag reset. A later page with no elements sets the end flag;
            // an empty first page does not, because the first branch takes precedence.
            ultimaPaginaRaggiunta = true;
        }

        for (int indice = 0; indice < array.length(); indice++) {
            // This call is outside the try, so an element that is not an object throws
            // JSONException out of the method. The task then returns null, although goals parsed
            // before it stay in Schedario.
            JSONObject obj = array.getJSONObject(indice);
            // A missing key or an unparsable date skips only this element and logs it.
            try {
                JSONObject objSnippet = obj.getJSONObject("snippet");
                String titolo = objSnippet.getString("title");

                JSONObject objThumbnails = objSnippet.getJSONObject("thumbnails");
                JSONObject objDefault = objThumbnails.getJSONObject("default");
                String stringURLimmagine = objDefault.getString("url");

                JSONObject objResource = objSnippet.getJSONObject("resourceId");
                String videoID = objResource.getString("videoId");

                String stringData = objSnippet.getString("publishedAt");
                // The pattern requires milliseconds, so a timestamp without them fails and the
                // item is skipped. Text after the milliseconds, such as a zone suffix, is ignored,
                // and the time is read in the device's default zone.
                Date data = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(stringData);

                // Aggiungere l'oggetto allo schedario
                schedario.addGol(new Gol(titolo, stringURLimmagine, videoID, data));
            } catch (Exception e) {
                Log.e(LOG_ID, "Errore parsing dell'oggetto Gol");
            }
        }

        // Returns the live cumulative list rather than only this page's goals; onPostExecute
        // relies on that to show every page loaded so far.
        return schedario.getGoals();
    }

}
