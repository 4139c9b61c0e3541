/*
 * Shows one goal from the shared Schedario: it reads the index passed in the starting intent, puts
 * the goal's title in a TextView and loads the goal's embedded video page into a WebView.
 */
package it.galnetia.android.carlozampa.View;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.TextView;

import it.galnetia.android.carlozampa.Model.Gol;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.R;

// Mostra il titolo e il video di un gol
public class DetailedGolActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);
        // Riceve l'indice del gol da mostrare
        int indice = getIntent().getIntExtra("indice", -1);
        // Without the extra the index is -1 and the screen stays empty; otherwise it must be a
        // valid position in the Schedario goals list.
        if (indice >= 0) {
            Gol gol = Schedario.getInstance().getGoals().get(indice);
            ((TextView) findViewById(R.id.titolo_notizia)).setText(gol.getTitolo());
            WebView video = (WebView) findViewById(R.id.contenuto_notizia);
            // Abilita gli script per il player del video
            video.getSettings().setJavaScriptEnabled(true);
            // The address is the fixed embed prefix followed by the video id, so a goal with id v2
            // gets an address ending in /v2, as GolFragmentTest checks.
            video.loadUrl("https://www.youtube.com/embed/" + gol.getVideoID());
        }
    }
}
