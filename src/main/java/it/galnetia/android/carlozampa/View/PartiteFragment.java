/*
 * Matches section: it refills the Schedario's matches using the JSON parser shared with
 * StreamingFragment and lists them with PartiteAdapter, scrolled to the last match played.
 */
package it.galnetia.android.carlozampa.View;

import it.galnetia.android.carlozampa.Model.Partita;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.PartiteAdapter;

import org.json.JSONException;

// Schermata Partite
public class PartiteFragment extends ListaFragment {

    @Override
    protected String getUrl() {
        return "http://www.app-services.example/services/ws/get_partite.php";
    }

    @Override
    protected void riempiSchedario(String json) throws JSONException {
        // The list is emptied before the parser runs, so if the parser throws, the section shows
        // no matches rather than the old ones.
        Schedario.getInstance().getPartite().clear();
        for (Partita partita : StreamingFragment.ChangeContent.getDataFromJson(json)) {
            Schedario.getInstance().addPartita(partita);
        }
    }

    @Override
    protected void mostra() {
        // The adapter is set before the selection below, which needs rows to scroll to.
        setListAdapter(new PartiteAdapter(getActivity(), R.layout.list_item_partite, Schedario.getInstance().getPartite()));
        // Seleziona l'ultima partita giocata
        setSelection(StreamingFragment.getPosUltimaGiocata());
    }
}
