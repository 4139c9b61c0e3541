// Sostituto del servizio web dell'app (il vero server non si può avere): serve i cinque endpoint dai
// file JSON di una cartella (get_videos.json, get_partite.json, get_notizie.json, get_sponsor.json),
// pagina i video e tiene e stampa ogni token inviato a send_token.php. Le richieste arrivano
// attraverso le impostazioni http.proxyHost/http.proxyPort e sono riconosciute dal loro percorso.
package servizioweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ServizioWeb {
    private final Path dati;
    private final int videoPerPagina;
    private final HttpServer server;
    private final List<String> token = new CopyOnWriteArrayList<>();

    public ServizioWeb(Path dati, int videoPerPagina) throws IOException {
        this.dati = dati;
        this.videoPerPagina = videoPerPagina;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::rispondi);
        server.start();
    }

    // Punta le connessioni HTTP di questa JVM a questo server
    public void usaComeProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public List<String> getToken() {
        return token;
    }

    public void ferma() {
        server.stop(0);
    }

    private void rispondi(HttpExchange scambio) throws IOException {
        String nome = scambio.getRequestURI().getPath();
        nome = nome.substring(nome.lastIndexOf('/') + 1);
        Path file = dati.resolve(nome.replace(".php", ".json"));
        String risposta;
        if (nome.equals("send_token.php") && scambio.getRequestMethod().equals("POST")) {
            String corpo = new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String valore = URLDecoder.decode(corpo.substring(corpo.indexOf('=') + 1), StandardCharsets.UTF_8);
            token.add(valore);
            System.out.println("Token ricevuto: " + valore);
            risposta = "OK";
        } else if (nome.endsWith(".php") && Files.exists(file)) {
            risposta = Files.readString(file);
            if (nome.equals("get_videos.php")) {
                try {
                    risposta = pagina(new JSONArray(risposta), scambio.getRequestURI().getQuery());
                } catch (JSONException eccezione) {
                    throw new IOException(eccezione);
                }
            }
        } else {
            scambio.sendResponseHeaders(404, -1);
            scambio.close();
            return;
        }
        byte[] corpo = risposta.getBytes(StandardCharsets.UTF_8);
        scambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        scambio.sendResponseHeaders(200, corpo.length);
        try (OutputStream uscita = scambio.getResponseBody()) {
            uscita.write(corpo);
        }
    }

    // La pagina N (da 1) dei video; oltre la fine un array vuoto
    private String pagina(JSONArray video, String query) {
        int numero = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        JSONArray pagina = new JSONArray();
        for (int i = (numero - 1) * videoPerPagina; i >= 0 && i < Math.min(video.length(), numero * videoPerPagina); i++) {
            pagina.put(video.opt(i));
        }
        return pagina.toString();
    }
}
