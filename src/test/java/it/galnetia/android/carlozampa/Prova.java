/*
 * JUnit rule shared by the Robolectric tests. Before each test it writes the given data files into
 * a fresh temporary folder, empties the four Schedario lists and starts a ServizioWeb on that
 * folder; after the test it stops the service and deletes the folder. Tests can rewrite a data
 * file mid-test with scrivi, and use aspetta to run the main looper until a condition holds.
 */
package it.galnetia.android.carlozampa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import it.galnetia.android.carlozampa.Model.Schedario;
import servizioweb.ServizioWeb;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// Regola dei test: il servizio web sostitutivo con i dati del test (due video a pagina) e lo Schedario vuoto
public class Prova extends ExternalResource {
    private final TemporaryFolder cartella = new TemporaryFolder();
    private final String[] file;
    private ServizioWeb servizio;

    // I file dati: nome, contenuto, nome, contenuto...
    public Prova(String... file) {
        // Arguments must come in pairs; an odd count makes before fail with
        // ArrayIndexOutOfBoundsException on the missing content.
        this.file = file;
    }

    @Override
    protected void before() throws Throwable {
        cartella.create();
        // Files are written before the service starts, so they exist when the first request
        // arrives.
        for (int i = 0; i < file.length; i += 2) {
            scrivi(file[i], file[i + 1]);
        }
        // Lo Schedario è un singleton: ogni test parte da uno vuoto
        Schedario schedario = Schedario.getInstance();
        schedario.getNotizie().clear();
        schedario.getPartite().clear();
        schedario.getSponsor().clear();
        schedario.getGoals().clear();
        servizio = new ServizioWeb(cartella.getRoot().toPath(), 2);
        servizio.usaComeProxy();
    }

    @Override
    protected void after() {
        servizio.ferma();
        cartella.delete();
    }

    public ServizioWeb getServizio() {
        return servizio;
    }

    // Scrive (o sostituisce) un file dati del servizio
    public void scrivi(String nome, String contenuto) throws IOException {
        // Files.writeString overwrites an existing file, which lets GolFragmentTest swap the video
        // response between two activities.
        Files.writeString(cartella.getRoot().toPath().resolve(nome), contenuto);
    }

    // Una partita nel formato di get_partite.php
    public static String partita(String casa, String fuori, String status, String data, int golCasa, int golFuori) {
        // Values are inserted without escaping, so team names, status and date must not contain
        // quotes or backslashes; the two goal counts go in as JSON numbers.
        return String.format("{\"homeTeamName\":\"%s\",\"awayTeamName\":\"%s\",\"matchType\":\"Serie A\",\"status\":\"%s\","
                + "\"date\":\"%s\",\"goalsHomeTeam\":%d,\"goalsAwayTeam\":%d}", casa, fuori, status, data, golCasa, golFuori);
    }

    // Fa scorrere il looper principale finché la condizione diventa vera (al massimo 10 secondi)
    public static void aspetta(BooleanSupplier condizione) throws InterruptedException {
        // Each round advances the looper by 100 ms of clock time, delivering posted work such as
        // onPostExecute, and sleeps 10 ms of real time so background threads and the service can
        // progress; 1000 rounds bound the wait.
        for (int i = 0; i < 1000 && !condizione.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checks once more, so a condition still false after the last round fails the test instead
        // of returning quietly.
        assertTrue(condizione.getAsBoolean());
    }
}
