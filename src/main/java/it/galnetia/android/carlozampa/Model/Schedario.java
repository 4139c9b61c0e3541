/*
 * Keeps the whole process's news, matches, sponsors and goals in memory, reached through
 * getInstance and created when the class loads. Screens fill the lists through the add methods and
 * read them through the getters, which hand out the live lists rather than copies. Callers such as
 * GolFragment can therefore clear or extend them directly, and every other reader sees the change.
 */
package it.galnetia.android.carlozampa.Model;

import java.util.ArrayList;

/*
  * Singleton per la classe schedario; La classe schedario è una classe che colleziona le notizie, le partite, gli sponsor e i gol
 */
public class Schedario {
    // Oggetto statico per istanziare il singleton
    private static Schedario schedario = new Schedario();
    // Lista delle notizie
    private ArrayList<Notizia> notizie = new ArrayList<>();
    // Lista delle partite
    private ArrayList<Partita> partite = new ArrayList<>();
    // Lista degli sponsor
    private ArrayList<Sponsor> sponsor = new ArrayList<>();
    // Lista dei gol
    private ArrayList<Gol> goals = new ArrayList<>();


    // Inizializza il singleton
    private Schedario() {
    }

    // Restitusce la singleton instance
    public static Schedario getInstance() {
        // Always returns the one instance created at class load, so all screens share the same
        // lists.
        return schedario;
    }

    // Aggiunge una Notizia
    public void addNotizia(Notizia notizia) {
        notizie.add(notizia);
    }

    // Aggiunge una Partita
    public void addPartita(Partita partita) {
        partite.add(partita);
    }

    // Aggiunge uno Sponsor
    public void addSponsor(Sponsor sponsor) {
        this.sponsor.add(sponsor);
    }

    // Aggiunge un Gol
    public void addGol(Gol gol) {
        goals.add(gol);
    }


    /**
     * Returns the backing list itself. Detail screens receive positions into these lists, so
     * clearing or reordering one changes which item a position refers to.
     */
    public ArrayList<Partita> getPartite() {
        return partite;
    }

    public ArrayList<Notizia> getNotizie() {
        return notizie;
    }

    public ArrayList<Sponsor> getSponsor() {
        return sponsor;
    }

    public ArrayList<Gol> getGoals() {
        return goals;
    }

}
