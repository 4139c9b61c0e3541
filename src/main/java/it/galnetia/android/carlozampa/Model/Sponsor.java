/*
 * Holds one sponsor: a numeric id, name, website link, image URL and a display-order number, all
 * set in the constructor and read through getters. DetailedSponsorActivity uses the name as its
 * title and loads the link in a WebView.
 */
package it.galnetia.android.carlozampa.Model;

public class Sponsor {
    // Identificativo univoco dello sponsor
    private int id;
    // Nome dello sponsor
    private String nome;
    // Link del sito internet dello sponsor
    private String link;
    // URL dell'immagine dello sponsor
    private String image;
    // Ordine da visualizzare
    private int ordine;

    public Sponsor(int id, String nome, String link, String image, int ordine) {
        this.id = id;
        this.nome = nome;
        this.link = link;
        this.image = image;
        this.ordine = ordine;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returned as stored; nothing in this class sorts by it.
     */
    public int getOrdine() {
        return ordine;
    }
}
