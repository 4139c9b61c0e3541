/*
 * Checks how the splash screen handles the push registration token across three launches in one
 * test. The first launch stores the token and app version in the MainActivity preferences and
 * sends the token once. The second sends the same stored token again. The third, after the
 * registrar gets a new id, stores and sends that id. The service's list of received tokens grows
 * by one per launch.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;

import it.galnetia.android.carlozampa.Prova;

@RunWith(RobolectricTestRunner.class)
public class CaricamentoActivityTest {
    @Rule
    public Prova prova = new Prova();

    // Avvia lo splash e aspetta che apra la MainActivity
    private CaricamentoActivity avviaSplash() throws InterruptedException {
        // Each call builds a fresh splash but shares the application, its preferences and the
        // service, so state carries over between calls.
        CaricamentoActivity splash = Robolectric.buildActivity(CaricamentoActivity.class).setup().get();
        Prova.aspetta(() -> splash.isFinishing());
        Intent prossima = shadowOf(splash).getNextStartedActivity();
        // Comparing the full class name makes the call fail if the splash opens any other screen.
        assertEquals(MainActivity.class.getName(), prossima.getComponent().getClassName());
        return splash;
    }

    @Test
    public void primoAvvioRegistraIlTokenESecondoLoRiusa() throws Exception {
        avviaSplash();
        SharedPreferences preferenze = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        String token = preferenze.getString("token", "");
        assertTrue(!token.isEmpty());
        assertEquals(1, preferenze.getInt("appVersion", 0));
        // Exactly one token has reached the service after one launch, and it is the same string
        // that was saved.
        assertEquals(1, prova.getServizio().getToken().size());
        assertEquals(token, prova.getServizio().getToken().get(0));

        // Secondo avvio con la stessa versione: il token salvato viene inviato di nuovo
        avviaSplash();
        assertEquals(token, preferenze.getString("token", ""));
        assertEquals(2, prova.getServizio().getToken().size());
        assertEquals(token, prova.getServizio().getToken().get(1));

        // Il registrar ha un id nuovo: viene salvato e inviato al posto del vecchio
        GCMRegistrar.setRegistrationId(RuntimeEnvironment.getApplication(), "nuovo-id");
        avviaSplash();
        assertEquals("nuovo-id", preferenze.getString("token", ""));
        // Index 2 is the third launch's send, so the old token was not sent in its place.
        assertEquals("nuovo-id", prova.getServizio().getToken().get(2));
    }
}
