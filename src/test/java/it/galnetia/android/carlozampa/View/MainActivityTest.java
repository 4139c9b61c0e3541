/*
 * Checks the main screen's pager: the five section titles in order, which fragment each position
 * holds, that the first section starts visible, and that tapping the next title in the tab strip
 * or setting the current item changes section. pagina finds a section fragment by the tag
 * FragmentPagerAdapter gives it; GolFragmentTest and NotizieFragmentTest reuse it.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.galnetia.android.carlozampa.Prova;
import it.galnetia.android.carlozampa.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Prova prova = new Prova();

    // Il fragment della pagina nella posizione data
    static Fragment pagina(MainActivity attivita, int posizione) {
        // The tag is the adapter's default form, android:switcher: followed by the pager id and
        // the position; the lookup returns null for a page not yet created.
        return attivita.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + posizione);
    }

    @Test
    public void mostraLeSezioniEApreQuellaScelta() {
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) attivita.findViewById(R.id.pager);
        String[] titoli = {"Streaming", "Notizie", "Partite", "Gol", "Sponsor"};
        for (int i = 0; i < titoli.length; i++) {
            assertEquals(titoli[i], pager.getAdapter().getPageTitle(i));
        }
        assertTrue(pagina(attivita, 0) instanceof StreamingFragment);
        assertTrue(pagina(attivita, 0).isVisible());

        // Un tocco sul titolo seguente della striscia apre la sezione Notizie
        PagerTabStrip striscia = (PagerTabStrip) pager.getChildAt(0);
        // The strip's children are the previous, current and next titles, so on page 0 index 2 is
        // the following section.
        assertEquals("Notizie", ((TextView) striscia.getChildAt(2)).getText().toString());
        striscia.getChildAt(2).performClick();
        // Idling the main looper lets the click's page change complete before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pagina(attivita, 1) instanceof NotizieFragment);

        pager.setCurrentItem(3, false);
        assertTrue(pagina(attivita, 3) instanceof GolFragment);
        assertTrue(pagina(attivita, 3).isVisible());
        // Page 4 exists while page 3 is shown because the pager keeps one neighbour on each side.
        assertTrue(pagina(attivita, 4) instanceof SponsorFragment);
    }
}
