/*
 * Shows one news item from Schedario: the title goes in a TextView, and the body goes in a WebView
 * with JavaScript and images enabled. The body is wrapped between the pre_html and post_html
 * string resources. The item is chosen by the "indice" extra, a position in Schedario's news list,
 * so the caller must pass a position that is valid for the list as it stands when this screen
 * opens.
 */
package it.galnetia.android.carlozampa.View;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import it.galnetia.android.carlozampa.Model.Notizia;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.R;

import java.util.ArrayList;

public class DetailedNewsActivity extends ActionBarActivity {

    // Indice della notizia nella lista della classe Schedario
    private int indice;
    //Lista delle notizie salvate nello Schedario
    private ArrayList<Notizia> notizie;
    //View contenente il titolo della notizia
    private TextView tTitolo;
    //View contenente il contenuto della notizia
    private WebView tContenuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);
        // Riceve la lista delle notizie dello schedario
        notizie = Schedario.getInstance().getNotizie();
        // Riceve l'indice della notizia da mostrare
        indice = getIntent().getIntExtra("indice", -1);
        // Collega l'oggetto con l'elemento grafico corrispettivo
        tTitolo = (TextView) findViewById(R.id.titolo_notizia);
        tContenuto = (WebView) findViewById(R.id.contenuto_notizia);
        WebSettings webSettings = tContenuto.getSettings();
        // Abilita gli script nella pagina web
        webSettings.setJavaScriptEnabled(true);
        // Abilita la visualizzazione delle immagini
        webSettings.setBlockNetworkImage(false);
        // Abilita le immagini a essere scaricate in automatico
        webSettings.setLoadsImagesAutomatically(true);

        // A missing extra gives -1 and leaves both views empty. A value at or beyond the list size
        // makes get throw.
        if (indice >= 0) {
            // Imposta il titolo nella View
            tTitolo.setText(notizie.get(indice).getTitolo());
            // Example: with pre_html P and post_html Q, a body B is loaded as the single string P
            // + B + Q.
            String contenuto = getResources().getString(R.string.pre_html) + notizie.get(indice).getContenuto() +getResources().getString(R.string.post_html);

            // Imposta il contenuto nella View
            tContenuto.loadDataWithBaseURL(null, contenuto, "text/html", "utf-8", null);
        }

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
                // Up in the action bar just finishes this screen, returning to whatever launched
                // it.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
