/*
 * Checks the sponsor page at pager index 4. With two sponsors served, the list is expected to show
 * their names in order. Clicking the second sponsor starts DetailedSponsorActivity, which should
 * title itself with the name and load that sponsor's link in its WebView.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.galnetia.android.carlozampa.Prova;
import it.galnetia.android.carlozampa.R;

@RunWith(RobolectricTestRunner.class)
public class SponsorFragmentTest {
    /**
     * The ordine values 1 and 2 agree with the array order, so the list shows Forno before
     * Officina whether or not the app sorts by ordine.
     */
    @Rule
    public Prova prova = new Prova("get_sponsor.json",
                "[{\"id\":1,\"nome\":\"Forno\",\"link\":\"http://www.forno.example/\",\"immagine\":\"\",\"ordine\":1},"
                + "{\"id\":2,\"nome\":\"Officina\",\"link\":\"http://www.officina.example/\",\"immagine\":\"\",\"ordine\":2}]");

    @Test
    public void mostraGliSponsorEApreIlSitoScelto() throws Exception {
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) attivita.findViewById(R.id.pager)).setCurrentItem(4);
        ListView lista = ((SponsorFragment) MainActivityTest.pagina(attivita, 4)).getListView();
        Prova.aspetta(() -> lista.getCount() == 2);
        // assertEquals calls String.equals here, so these pass only if the adapter items are the
        // names as strings.
        assertEquals("Forno", lista.getItemAtPosition(0));
        assertEquals("Officina", lista.getItemAtPosition(1));

        lista.performItemClick(lista.getChildAt(1), 1, 1);
        // Robolectric records the started intent instead of launching it; the next line builds the
        // activity from that intent by hand, so whatever extras the fragment put in reach it.
        Intent intent = shadowOf(attivita).getNextStartedActivity();
        DetailedSponsorActivity sponsor = Robolectric.buildActivity(DetailedSponsorActivity.class, intent).setup().get();
        assertEquals("Officina", sponsor.getSupportActionBar().getTitle());
        assertEquals("http://www.officina.example/", shadowOf((WebView) sponsor.findViewById(R.id.sponsor_site)).getLastLoadedUrl());
    }
}
