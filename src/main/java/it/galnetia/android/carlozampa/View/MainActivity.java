/*
 * Main screen: a ViewPager whose adapter builds one fragment per section. TITOLI fixes both the
 * page count and the titles, and getItem maps the same positions to fragment classes, so the two
 * must stay in the same order.
 */
package it.galnetia.android.carlozampa.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import it.galnetia.android.carlozampa.R;

// Schermata principale: una pagina per ogni sezione
public class MainActivity extends ActionBarActivity {

    // Titoli delle sezioni, nell'ordine delle pagine
    private static final int[] TITOLI = {R.string.sezione_streaming, R.string.sezione_notizie,
            R.string.sezione_partite, R.string.sezione_gol, R.string.sezione_sponsor};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The support FragmentManager owns the section fragments, and the adapter tags them by
        // pager id and position; MainActivityTest uses those tags to find them.
        pager.setAdapter(new SezioniAdapter(getSupportFragmentManager()));
    }

    // Adattatore che crea il fragment di ogni sezione
    private class SezioniAdapter extends FragmentPagerAdapter {

        public SezioniAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int posizione) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // position 4, and any position past it, gets the Sponsor section.
            switch (posizione) {
                case 0:
                    return new StreamingFragment();
                case 1:
                    return new NotizieFragment();
                case 2:
                    return new PartiteFragment();
                case 3:
                    return new GolFragment();
                default:
                    return new SponsorFragment();
            }
        }

        @Override
        public int getCount() {
            // Five titles give five pages, at positions 0 to 4.
            return TITOLI.length;
        }

        @Override
        public CharSequence getPageTitle(int posizione) {
            // Turns the string resource at the position into text; a position outside 0 to 4 would
            // throw ArrayIndexOutOfBoundsException.
            return getString(TITOLI[posizione]);
        }
    }
}
