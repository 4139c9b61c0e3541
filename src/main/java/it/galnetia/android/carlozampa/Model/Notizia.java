/*
 * Holds one news item as four values read from the news service: title, short description, HTML
 * content and publication date, set once in the constructor and only read afterwards.
 */
package it.galnetia.android.carlozampa.Model;

import java.util.Date;

/*
 * La classe descrive un oggetto "Notizia"
 */
public class Notizia {
    // Titolo della notizia
    private String titolo;
    // Breve descrizione mostrata nella lista
    private String descrizione;
    // Contenuto HTML della notizia
    private String contenuto;
    // Data di pubblicazione
    private Date data;

    /**
     * Stores the arguments as given, with no checks; NotizieFragment builds each item from one
     * JSON object and a parsed date.
     */
    public Notizia(String titolo, String descrizione, String contenuto, Date data) {
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.contenuto = contenuto;
        this.data = data;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getContenuto() {
        return contenuto;
    }

    public Date getData() {
        return data;
    }
}
