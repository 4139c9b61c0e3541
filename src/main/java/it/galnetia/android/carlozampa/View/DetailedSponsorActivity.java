/*
 * Opens a sponsor's website inside a WebView and titles the screen with the sponsor's name. The
 * sponsor is picked by the "posizione" extra, a position in Schedario's sponsor list, read in
 * onCreate together with the list. The position must be valid, because it is used for both the
 * title and the URL with no range check.
 */
package it.galnetia.android.carlozampa.View;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.Model.Sponsor;
import it.galnetia.android.carlozampa.R;

import java.util.ArrayList;

public class DetailedSponsorActivity extends ActionBarActivity {
    //Lista degli sponsor
    private ArrayList<Sponsor> sponsors;
    //Elemento della View per visualizzare il sito internet
    private WebView tContenuto;
    //Posizione dello sponsor all'interno dello schedario
    private int posizione;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_sponsor); //Imposta il corretto layout della view

        ActionBar actionBar = getSupportActionBar();    //Ottiene un'istanza dell'action bar

        tContenuto = (WebView) findViewById(R.id.sponsor_site); //Collega l'elemento grafico all'WebView
        // Callers must always send "posizione"; the -1 default would make get throw below.
        posizione = getIntent().getIntExtra("posizione",-1); //Riceve dall'intent l'indice dello sponsor da mostrare
        sponsors = Schedario.getInstance().getSponsor();         //Ottiene tutti gli sponsors e li carica

        if (actionBar != null) {                                    //Se è stato possibile caricare l'action bar
            // The title and the URL come from the same position, so both describe one sponsor.
            actionBar.setTitle(sponsors.get(posizione).getNome());  //Imposta il nome dello sponsor nell'action bar
        }

        // JavaScript must be enabled before loadUrl for the sponsor page's scripts to run.
        tContenuto.getSettings().setJavaScriptEnabled(true);        //Attiva gli script nel Web page
        // onCreate already runs on the UI thread, so runOnUiThread executes this load immediately
        // rather than posting it.
        runOnUiThread(new Runnable() {
            public void run() {
                tContenuto.loadUrl(sponsors.get(posizione).getLink());  //Carica la web page dello sponsor scelto
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nessun menu da mostrare
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this screen instead of relaunching a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
