/*
 * Tests the news section against the rule's get_notizie.json of two items. The list fills from the
 * service, and a tap opens the detail screen for the right item, with its HTML content wrapped by
 * the pre_html and post_html strings. It also checks that NotizieAdapter shortens long titles and
 * descriptions.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.galnetia.android.carlozampa.Model.Notizia;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.Prova;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.NotizieAdapter;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotizieFragmentTest {
    /**
     * The second item's content contains % and # so the detail check can show they reach the
     * WebView untouched; the dates follow the pattern NotizieFragment parses, or the items would
     * be skipped.
     */
    @Rule
    public Prova prova = new Prova("get_notizie.json",
                "[{\"titolo\":\"Vittoria nel derby\",\"descrizione\":\"Rete nel finale\",\"contenuto\":\"<p>Derby</p>\",\"data\":\"2016-02-21 18:30:00\"},"
                + "{\"titolo\":\"Pareggio fuori casa\",\"descrizione\":\"Un punto\",\"contenuto\":\"<p>Pari al 90%, #trasferta</p>\",\"data\":\"2016-02-28 20:15:00\"}]");

    @Test
    public void mostraLeNotizieEApreQuellaScelta() throws Exception {
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = ((NotizieFragment) MainActivityTest.pagina(attivita, 1)).getListView();
        // Page 1 is created next to the visible page 0, so its download runs without selecting it.
        Prova.aspetta(() -> lista.getCount() == 2);
        assertEquals(2, Schedario.getInstance().getNotizie().size());

        // Row 1 is the second item in the response, because the list keeps the Schedario's order.
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        Intent intent = shadowOf(attivita).getNextStartedActivity();
        DetailedNewsActivity notizia = Robolectric.buildActivity(DetailedNewsActivity.class, intent).setup().get();
        assertEquals("Pareggio fuori casa", ((TextView) notizia.findViewById(R.id.titolo_notizia)).getText().toString());
        // Il contenuto arriva alla pagina così com'è, senza essere letto come URL-encoded
        assertEquals(notizia.getString(R.string.pre_html) + "<p>Pari al 90%, #trasferta</p>" + notizia.getString(R.string.post_html),
                shadowOf((WebView) notizia.findViewById(R.id.contenuto_notizia)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void titoliEDescrizioniLunghiVengonoTagliati() {
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Notizia> notizie = new ArrayList<>();
        // Titles are limited to 23 characters and descriptions to 80, with an ellipsis added to
        // anything longer.
        notizie.add(new Notizia("t".repeat(24), "d".repeat(81), "", new Date()));
        notizie.add(new Notizia("t".repeat(23), "d".repeat(80), "", new Date()));
        NotizieAdapter adattatore = new NotizieAdapter(attivita, R.layout.list_item_notizie, notizie);
        TextView[] lunga = testi(adattatore, 0, attivita);
        TextView[] corta = testi(adattatore, 1, attivita);
        // A 24-character title becomes the first 23 plus ..., and an 81-character description
        // becomes the first 80 plus ...; text exactly at the limit stays as it is.
        assertEquals("t".repeat(23) + "...", lunga[0].getText().toString());
        assertEquals("d".repeat(80) + "...", lunga[1].getText().toString());
        assertEquals("t".repeat(23), corta[0].getText().toString());
        assertEquals("d".repeat(80), corta[1].getText().toString());
    }

    // Titolo e descrizione della riga indicata
    private static TextView[] testi(NotizieAdapter adattatore, int posizione, MainActivity attivita) {
        // A new ListView serves as the parent, and passing null as the old view makes each call
        // inflate a fresh row.
        android.view.View riga = adattatore.getView(posizione, null, new ListView(attivita));
        return new TextView[] {(TextView) riga.findViewById(R.id.text_titolo), (TextView) riga.findViewById(R.id.text_contenuto)};
    }
}
