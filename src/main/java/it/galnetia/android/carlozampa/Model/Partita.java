/*
 * Holds one match: the two team names, the competition, a status string, each side's goal count
 * and the date. Every field is set once in the constructor and read through getters, since there
 * are no setters, and the Date is held by reference.
 */
package it.galnetia.android.carlozampa.Model;

import java.util.Date;

/*
 * La classe descrive un oggetto "Partita"
 */
public class Partita {
    // Nomi delle squadre
    private String squadraCasa, squadraFuori;
    // Nome del campionato o della coppa
    private String serie;
    // Status della partita
    private String status;
    // Gol della squadra di casa
    private int golCasa;
    // Gol della squadra in trasferta
    private int golFuori;
    // Data del match
    private Date data;

    /**
     * Arguments come in the order home team, away team, competition, status, home goals, away
     * goals, date. Swapping the two teams or the two goal counts still compiles, because each pair
     * shares a type, but it inverts the result.
     */
    public Partita(String squadraCasa, String squadraFuori, String serie, String status, int golCasa, int golFuori,
                   Date data) {
        this.squadraCasa = squadraCasa;
        this.squadraFuori = squadraFuori;
        this.serie = serie;
        this.status = status;
        this.golCasa = golCasa;
        this.golFuori = golFuori;
        this.data = data;
    }

    public String getSquadraCasa() {
        return squadraCasa;
    }

    public String getSquadraFuori() {
        return squadraFuori;
    }

    public String getSerie() {
        return serie;
    }

    public String getStatus() {
        return status;
    }

    public int getGolCasa() {
        return golCasa;
    }

    public int getGolFuori() {
        return golFuori;
    }

    public Date getData() {
        return data;
    }
}
