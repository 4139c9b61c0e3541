/*
 * News section: it downloads a JSON array of news items, turns each into a Notizia in the
 * Schedario and lists them with NotizieAdapter. A tap passes the row position to
 * DetailedNewsActivity, which relies on the list and the Schedario news being in the same order.
 */
package it.galnetia.android.carlozampa.View;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import it.galnetia.android.carlozampa.Model.Notizia;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.NotizieAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Schermata Notizie
public class NotizieFragment extends ListaFragment {

    @Override
    protected String getUrl() {
        return "http://www.webservice.example/services/app/ws/get_notizie.php";
    }

    @Override
    protected void riempiSchedario(String json) throws JSONException {
        // The whole array is parsed before the old news is cleared, so a response that is not a
        // JSON array throws here and leaves the previous news untouched.
        JSONArray array = new JSONArray(json);
        Schedario.getInstance().getNotizie().clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // A date that does not match year-month-day hours:minutes:seconds skips only that
            // item; a missing key instead throws JSONException and ends the loop.
            try {
                Schedario.getInstance().addNotizia(new Notizia(obj.getString("titolo"), obj.getString("descrizione"),
                        obj.getString("contenuto"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(obj.getString("data"))));
            } catch (ParseException e) {
                Log.e(NotizieFragment.class.getSimpleName(), "Errore parsing della data");
            }
        }
    }

    @Override
    protected void mostra() {
        setListAdapter(new NotizieAdapter(getActivity(), R.layout.list_item_notizie, Schedario.getInstance().getNotizie()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Apre la notizia scelta
        Intent intent = new Intent(getActivity(), DetailedNewsActivity.class);
        // The position indexes the Schedario news list, because the adapter shows that list in
        // order.
        intent.putExtra("indice", position);
        startActivity(intent);
    }
}
