/*
 * Static helpers for HTTP calls to the web service, all passing through richiesta. It opens a
 * connection, optionally posts a form body, and returns the body text only for a 200 response.
 * Failures never reach callers as exceptions: richiesta logs them and returns null, and sendToken
 * discards the response.
 */
package it.galnetia.android.carlozampa.controller.utility;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Metodi di utilita' per parlare con il servizio web
public class Utility {
    private static final String LOG_TAG = Utility.class.getSimpleName();

    // Esegue la richiesta HTTP e restituisce il corpo della risposta, null se fallisce
    public static String retriveContent(String url, String metodo) {
        // A null body makes richiesta skip the output stream, so this only reads.
        return richiesta(url, metodo, null);
    }

    // Invia il token del dispositivo al servizio web
    public static void sendToken(String token, Context context) {
        // Request failures are already caught inside richiesta, so this catch only sees errors
        // raised while building the body, such as a null token.
        try {
            richiesta("http://www.webservice.example/services/app/ws/send_token.php", "POST",
                    "token=" + URLEncoder.encode(token, "UTF-8"));
        } catch (Exception eccezione) {
            Log.e(LOG_TAG, "Invio del token fallito", eccezione);
        }
    }

    private static String richiesta(String url, String metodo, String corpo) {
        HttpURLConnection connessione = null;
        try {
            connessione = (HttpURLConnection) new URL(url).openConnection();
            connessione.setRequestMethod(metodo);
            // Only when there is a body does the connection switch to output; the bytes are
            // written and the stream closed before the response code is requested, since that call
            // sends the request.
            if (corpo != null) {
                connessione.setDoOutput(true);
                connessione.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream uscita = connessione.getOutputStream();
                uscita.write(corpo.getBytes("UTF-8"));
                uscita.close();
            }
            // Any status other than 200, including other 2xx codes such as 204, gives null just
            // like a failure.
            if (connessione.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream ingresso = connessione.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] blocco = new byte[4096];
            // Copies the stream in 4096-byte blocks until read returns -1; an empty body yields an
            // empty string, which ListaFragment treats like a failure.
            for (int letti; (letti = ingresso.read(blocco)) != -1; ) {
                buffer.write(blocco, 0, letti);
            }
            ingresso.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return buffer.toString("UTF-8");
        } catch (Exception eccezione) {
            Log.e(LOG_TAG, "Richiesta fallita: " + url, eccezione);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connessione != null) {
                connessione.disconnect();
            }
        }
    }
}
