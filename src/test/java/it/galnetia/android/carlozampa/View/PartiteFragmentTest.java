/*
 * Checks the matches page of MainActivity's pager and the row adapter behind it. The rule serves
 * four matches, one in each state. The first test waits for the streaming section to report the
 * last played match at index 1, then opens page 2 and expects that row selected. After leaving the
 * page and returning, it expects a fresh list reloaded with the same four entries. The second test
 * builds the adapter directly on three matches and inspects the row view it returns for each
 * state.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.galnetia.android.carlozampa.Model.Partita;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.Prova;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.PartiteAdapter;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PartiteFragmentTest {
    /**
     * The order of the array matters: the LASTMATCH entry sits at index 1, which is the index the
     * first test waits for and then expects selected in the list.
     */
    @Rule
    public Prova prova = new Prova("get_partite.json", "["
                + Prova.partita("Roma", "Lazio", "FINISHED", "21-02-16 15:00", 2, 1) + ","
                + Prova.partita("Napoli", "Roma", "LASTMATCH", "28-02-16 18:00", 1, 1) + ","
                + Prova.partita("Roma", "Inter", "NEXTMATCH", "05-03-35 20:45", -1, -1) + ","
                + Prova.partita("Milan", "Roma", "SCHEDULED", "12-03-35 20:45", -1, -1) + "]");

    @Test
    public void mostraLePartiteESelezionaLUltimaGiocata() throws Exception {
        // setup() drives the activity through create, start and resume, so the pager and its pages
        // exist before the lookups below.
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) attivita.findViewById(R.id.pager);
        // Waits until StreamingFragment reports index 1, the LASTMATCH entry of the served array,
        // so the matches have been downloaded before the page is opened.
        Prova.aspetta(() -> StreamingFragment.getPosUltimaGiocata() == 1);
        pager.setCurrentItem(2);
        ListView lista = ((PartiteFragment) MainActivityTest.pagina(attivita, 2)).getListView();
        // The list may fill after the page appears, so its count is awaited rather than asserted.
        Prova.aspetta(() -> lista.getCount() == 4);
        assertEquals(4, Schedario.getInstance().getPartite().size());
        // The fragment is expected to select the row at the last-played index found by the
        // streaming section, so row 1 must hold Napoli - Roma.
        assertEquals(1, lista.getSelectedItemPosition());
        assertEquals("Napoli - Roma", testo(lista.getSelectedView(), R.id.squadre_match));

        // Tornando alla sezione le partite si scaricano di nuovo e prendono il posto delle precedenti
        pager.setCurrentItem(4, false);
        // idle() runs the work queued on the main looper, so the page change is applied before the
        // pager switches back.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView nuova = ((PartiteFragment) MainActivityTest.pagina(attivita, 2)).getListView();
        // A different ListView proves that page 2's view was recreated rather than reused. The
        // Schedario size staying at 4 after the reload shows that the new matches replaced the old
        // ones instead of being appended.
        assertNotSame(lista, nuova);
        Prova.aspetta(() -> nuova.getCount() == 4);
        assertEquals(4, Schedario.getInstance().getPartite().size());
    }

    /**
     * Builds PartiteAdapter outside the pager over a finished, a last-played and a next match. It
     * checks each state's row: the score and faded layout, the last-match label, and a backslash
     * score with a visible next-match label in the home text color.
     */
    @Test
    public void ogniStatoHaLaSuaRiga() {
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Partita> partite = new ArrayList<>();
        partite.add(new Partita("Roma", "Lazio", "Serie A", "FINISHED", 2, 1, new Date()));
        partite.add(new Partita("Napoli", "Roma", "Serie A", "LASTMATCH", 1, 1, new Date()));
        partite.add(new Partita("Roma", "Inter", "Coppa Italia", "NEXTMATCH", -1, -1, new Date()));
        PartiteAdapter adattatore = new PartiteAdapter(attivita, R.layout.list_item_partite, partite);
        ListView genitore = new ListView(attivita);
        // Righe appena create, mai disposte: la prima chiesta è quella con l'etichetta
        View prossima = adattatore.getView(2, null, genitore);
        // Passing null as convertView makes the adapter inflate a new row for each position.
        View finita = adattatore.getView(0, null, genitore);
        View ultima = adattatore.getView(1, null, genitore);

        assertEquals("2 - 1", testo(finita, R.id.risultato_match));
        // A delta of 0f demands exactly 0.6f alpha on the finished match's layout.
        assertEquals(0.6f, finita.findViewById(R.id.layout).getAlpha(), 0f);
        assertEquals("Ultima partita giocata", testo(ultima, R.id.ultima_partita));
        assertEquals("\\", testo(prossima, R.id.risultato_match));
        assertEquals("Prossima partita", testo(prossima, R.id.ultima_partita));
        // measure(0, 0) passes UNSPECIFIED specs, so a positive measured height for the label
        // shows that it took part in layout.
        prossima.measure(0, 0);
        assertTrue(prossima.findViewById(R.id.ultima_partita).getMeasuredHeight() > 0);
        assertEquals(attivita.getResources().getColor(R.color.text_home),
                ((TextView) prossima.findViewById(R.id.squadre_match)).getCurrentTextColor());
    }

    /**
     * Reads the text of the TextView with the given id inside a row; the cast fails if that view
     * is not a TextView.
     */
    private static String testo(View riga, int id) {
        return ((TextView) riga.findViewById(id)).getText().toString();
    }
}
