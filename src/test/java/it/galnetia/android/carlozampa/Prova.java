package it.galnetia.android.carlozampa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import it.galnetia.android.carlozampa.Model.Schedario;
import servizioweb.ServizioWeb;

// Aiuti comuni dei test: il servizio web con i dati del test e l'attesa dei compiti in background
public final class Prova {
    private Prova() {
    }

    // Avvia il servizio web sostitutivo con i file dati: nome, contenuto, nome, contenuto...
    public static ServizioWeb servizio(File cartella, String... file) throws Exception {
        for (int i = 0; i < file.length; i += 2) {
            Files.writeString(cartella.toPath().resolve(file[i]), file[i + 1]);
        }
        // Lo Schedario è un singleton: ogni test parte da uno vuoto
        Schedario schedario = Schedario.getInstance();
        schedario.getNotizie().clear();
        schedario.getPartite().clear();
        schedario.getSponsor().clear();
        schedario.getGoals().clear();
        ServizioWeb servizio = new ServizioWeb(cartella.toPath(), 2);
        servizio.usaComeProxy();
        return servizio;
    }

    // Una partita nel formato di get_partite.php
    public static String partita(String casa, String fuori, String status, String data, int golCasa, int golFuori) {
        return String.format("{\"homeTeamName\":\"%s\",\"awayTeamName\":\"%s\",\"matchType\":\"Serie A\",\"status\":\"%s\","
                + "\"date\":\"%s\",\"goalsHomeTeam\":%d,\"goalsAwayTeam\":%d}", casa, fuori, status, data, golCasa, golFuori);
    }

    // Fa scorrere il looper principale finché la condizione diventa vera (al massimo 10 secondi)
    public static void aspetta(BooleanSupplier condizione) throws InterruptedException {
        for (int i = 0; i < 1000 && !condizione.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condizione.getAsBoolean());
    }
}
