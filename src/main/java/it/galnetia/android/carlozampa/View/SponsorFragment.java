/*
 * Sponsor section: it downloads a JSON array of sponsors, stores each as a Sponsor in the
 * Schedario and lists only their names using a plain platform row layout. A tap passes the row
 * position to DetailedSponsorActivity under the key posizione, not indice as in the other
 * sections.
 */
package it.galnetia.android.carlozampa.View;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.Model.Sponsor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Schermata Sponsor
public class SponsorFragment extends ListaFragment {

    @Override
    protected String getUrl() {
        return "http://www.webservice.example/services/app/ws/get_sponsor.php";
    }

    @Override
    protected void riempiSchedario(String json) throws JSONException {
        // As with news, the array is parsed before the old sponsors are cleared, so an unreadable
        // response keeps them.
        JSONArray array = new JSONArray(json);
        Schedario.getInstance().getSponsor().clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // Each object needs integer id and ordine fields plus nome, link and immagine; a
            // missing or mistyped field throws JSONException and ends the loop, keeping the
            // sponsors added so far.
            Schedario.getInstance().addSponsor(new Sponsor(obj.getInt("id"), obj.getString("nome"),
                    obj.getString("link"), obj.getString("immagine"), obj.getInt("ordine")));
        }
    }

    @Override
    protected void mostra() {
        // La lista mostra i nomi degli sponsor
        ArrayList<String> nomi = new ArrayList<>();
        // Names are copied in Schedario order, so a row's position equals that sponsor's index
        // there.
        for (Sponsor sponsor : Schedario.getInstance().getSponsor()) {
            nomi.add(sponsor.getNome());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, nomi));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Apre il sito dello sponsor scelto
        Intent intent = new Intent(getActivity(), DetailedSponsorActivity.class);
        intent.putExtra("posizione", position);
        startActivity(intent);
    }
}
