/*
 * Holds one goal video's title, thumbnail URL string, video id and publication date. GolFragment
 * builds these from the web service JSON and stores them in Schedario, and screens read them back
 * through the getters, since the class has no setters.
 */
package it.galnetia.android.carlozampa.Model;

import java.util.Date;

/*
 * La classe descrive un oggetto "Gol"
 */
public class Gol {
    // Titolo del video
    private String titolo;
    // URL stringa dell'immagine rappresentativa
    private String stringURLImmagine;
    // Id del video del gol
    private String videoID;
    // Data di pubblicazione
    private Date data;


    /**
     * Stores the arguments exactly as given, with no checks, so any of them may be null, and the
     * Date is kept by reference.
     */
    public Gol(String titolo, String stringURLImmagine, String videoID, Date data) {
        this.titolo = titolo;
        this.stringURLImmagine = stringURLImmagine;
        this.videoID = videoID;
        this.data = data;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getStringURLImmagine() {
        return stringURLImmagine;
    }

    public String getVideoID() {
        return videoID;
    }

    public Date getData() {
        return data;
    }


}
