/*
 * Drives the app end to end under Robolectric instead of asserting results. It starts a
 * ServizioWeb on the sample data folder and runs the splash screen until it finishes. It then
 * builds MainActivity from the intent the splash started and waits for the next-match fields.
 * Finally it visits every section so each downloads its data, prints the titles and counts, and
 * stops the service.
 */
package it.galnetia.android.carlozampa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.View.CaricamentoActivity;
import it.galnetia.android.carlozampa.View.MainActivity;
import servizioweb.ServizioWeb;

import java.nio.file.Paths;

/*
 * Avvio dell'app (non è un test: "mvn -B test -Dtest=AvvioApp"): la CaricamentoActivity sotto
 * Robolectric, con il servizio web sostitutivo di stubs/ e i suoi dati d'esempio, fino alla
 * schermata principale, di cui stampa le sezioni.
 */
@RunWith(RobolectricTestRunner.class)
public class AvvioApp {

    @Test
    public void avvia() throws Exception {
        // The data folder path is relative to the working directory, and 2 is the videos-per-page
        // setting, as in Prova.
        ServizioWeb servizio = new ServizioWeb(Paths.get("stubs/dati"), 2);
        servizio.usaComeProxy();

        // setup() runs create, start and resume, so the splash starts its work here; aspetta then
        // turns the looper until the splash calls finish.
        CaricamentoActivity splash = Robolectric.buildActivity(CaricamentoActivity.class).setup().get();
        Prova.aspetta(() -> splash.isFinishing());
        // The intent carries whatever extras the splash added, so MainActivity is built from it
        // rather than from a fresh intent.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash chiusa, token inviati: " + servizio.getToken() + ", si apre " + intent.getComponent().getShortClassName());

        MainActivity attivita = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) attivita.findViewById(R.id.pager);
        TextView match = (TextView) attivita.findViewById(R.id.match);
        // The match field is filled only after the streaming page's download arrives, so waiting
        // on its length avoids printing empty text.
        Prova.aspetta(() -> match.length() > 0);
        System.out.println("Prossima partita: " + match.getText() + " tra " + ((TextView) attivita.findViewById(R.id.giorno)).getText()
                + " giorni, " + ((TextView) attivita.findViewById(R.id.ora)).getText() + " ore");

        // Le sezioni, una dopo l'altra
        Schedario schedario = Schedario.getInstance();
        // Starts at 1 because page 0 is already shown; moving without animation creates each
        // section fragment, which then starts its own download.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
        }
        // Waits on the Schedario rather than on the lists, because all four sections store their
        // results there.
        Prova.aspetta(() -> !schedario.getNotizie().isEmpty() && !schedario.getPartite().isEmpty()
                && !schedario.getGoals().isEmpty() && !schedario.getSponsor().isEmpty());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Prints the titles separated by a bar, with a newline instead of the bar after the
            // fifth.
            System.out.print(pager.getAdapter().getPageTitle(i) + (i + 1 < pager.getAdapter().getCount() ? " | " : "\n"));
        }
        System.out.println("Notizie " + schedario.getNotizie().size() + ", partite " + schedario.getPartite().size()
                + ", gol " + schedario.getGoals().size() + ", sponsor " + schedario.getSponsor().size());
        servizio.ferma();
    }
}
