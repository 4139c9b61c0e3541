/*
 * Tests the goals section against the rule's ServizioWeb, which serves get_videos.json two videos
 * per page. One test scrolls through the pages and opens a video. One checks that goals already in
 * the Schedario survive a bad response and are not duplicated by a later good one. One checks
 * title trimming in GolAdapter. The tests count shown dialogs to count page requests.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import it.galnetia.android.carlozampa.Model.Gol;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.Prova;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.GolAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GolFragmentTest {
    /**
     * The rule is declared before VIDEO but reads it only when the test instance is built, by
     * which time the static field is set.
     */
    @Rule
    public Prova prova = new Prova("get_videos.json", VIDEO);
    // Tre video e uno eliminato (senza miniature), che viene saltato
    private static final String VIDEO = "[" + video("Primo gol", "v1") + "," + video("Secondo gol", "v2") + ","
                + video("Terzo gol", "v3") + ",{\"snippet\":{\"title\":\"Deleted video\"}}]";

    private static String video(String titolo, String id) {
        // Builds one playlist item with title, publish time, default thumbnail and video id; the
        // deleted entry in VIDEO lacks everything but the title.
        return "{\"snippet\":{\"title\":\"" + titolo + "\",\"publishedAt\":\"2016-03-05T20:45:00.000Z\","
                + "\"thumbnails\":{\"default\":{\"url\":\"http://img.webservice.example/" + id + ".jpg\"}},"
                + "\"resourceId\":{\"videoId\":\"" + id + "\"}}}";
    }

    @Test
    public void mostraIGolPaginaDopoPaginaEApreIlVideo() throws Exception {
        // Setting page 3 makes the pager create the goals fragment, which starts the first page
        // request.
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) attivita.findViewById(R.id.pager)).setCurrentItem(3);
        ListView lista = (ListView) MainActivityTest.pagina(attivita, 3).getView().findViewById(R.id.list);
        // Le pagine (due gol a pagina) entrano tutte nello schermo: la lista chiede la seguente finché una torna vuota
        Prova.aspetta(() -> lista.getCount() == 3 && ShadowDialog.getShownDialogs().size() == 3);
        // Waiting for the third dialog to close ensures the last response has been handled before
        // any row is read.
        Prova.aspetta(() -> !ShadowDialog.getShownDialogs().get(2).isShowing());
        // The publish time is shown as day/month/year.
        assertEquals("05/03/2016", ((TextView) lista.getChildAt(2).findViewById(R.id.text_data)).getText().toString());

        // L'ultima pagina è stata raggiunta: scorrendo di nuovo non si chiede nulla
        lista.setSelection(0);
        // Scrolling to the top and back to the bottom would trigger another request if the end had
        // not been recorded; a second of looper time gives it the chance.
        lista.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        // Clicking row 1 must open the second goal, because the row position is the index into the
        // Schedario goals.
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        Intent intent = shadowOf(attivita).getNextStartedActivity();
        DetailedGolActivity video = Robolectric.buildActivity(DetailedGolActivity.class, intent).setup().get();
        assertEquals("Secondo gol", ((TextView) video.findViewById(R.id.titolo_notizia)).getText().toString());
        assertTrue(shadowOf((WebView) video.findViewById(R.id.contenuto_notizia)).getLastLoadedUrl().endsWith("/v2"));
    }

    @Test
    public void iGolInMemoriaRestanoSeLaPaginaNonArrivaENonSiDuplicano() throws Exception {
        // Three goals whose titles equal their ids are put in memory before any activity exists,
        // and the service is then given an invalid response.
        for (String id : new String[] {"v1", "v2", "v3"}) {
            Schedario.getInstance().addGol(new Gol(id, "http://img.webservice.example/" + id + ".jpg", id, new Date()));
        }
        prova.scrivi("get_videos.json", "non json");
        // The single failed request leaves the three stored goals, so the list still shows three.
        assertEquals(3, sezioneGol().getCount());

        // Una nuova sezione con i gol in memoria: in fondo alla lista riparte dalla prima pagina
        prova.scrivi("get_videos.json", VIDEO);
        ListView lista = sezioneGol();
        // The count of four is the earlier failed request plus three pages read from the start;
        // ids already present are not added again, so both the list and the Schedario stay at
        // three.
        Prova.aspetta(() -> ShadowDialog.getShownDialogs().size() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, lista.getCount());
        assertEquals(3, Schedario.getInstance().getGoals().size());
    }

    // La lista della sezione Gol di una nuova MainActivity, finita la richiesta che parte in fondo alla lista
    private static ListView sezioneGol() throws InterruptedException {
        // Remembering how many dialogs were already shown lets the wait below detect the request
        // this new activity makes, even across calls in one test.
        int mostrati = ShadowDialog.getShownDialogs().size();
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) attivita.findViewById(R.id.pager)).setCurrentItem(3);
        ListView lista = (ListView) MainActivityTest.pagina(attivita, 3).getView().findViewById(R.id.list);
        Prova.aspetta(() -> ShadowDialog.getShownDialogs().size() > mostrati && !ShadowDialog.getLatestDialog().isShowing());
        return lista;
    }

    @Test
    public void iTitoliLunghiVengonoTagliatiA80Caratteri() {
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        String lungo = "x".repeat(81);
        ArrayList<Gol> gol = new ArrayList<>();
        gol.add(new Gol(lungo, "http://img.webservice.example/v.jpg", "v", new Date()));
        gol.add(new Gol("x".repeat(80), "http://img.webservice.example/v.jpg", "v", new Date()));
        GolAdapter adattatore = new GolAdapter(attivita, R.layout.list_item_gol, gol);
        ListView genitore = new ListView(attivita);
        // 81 characters are cut to the first 80 plus an ellipsis, while exactly 80 are left alone,
        // so the limit is inclusive.
        assertEquals("x".repeat(80) + "...", ((TextView) adattatore.getView(0, null, genitore).findViewById(R.id.text_titolo)).getText().toString());
        assertEquals("x".repeat(80), ((TextView) adattatore.getView(1, null, genitore).findViewById(R.id.text_titolo)).getText().toString());
    }
}
