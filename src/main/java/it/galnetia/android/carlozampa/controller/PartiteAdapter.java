package it.galnetia.android.carlozampa.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galnetia.android.carlozampa.Model.Partita;
import it.galnetia.android.carlozampa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PartiteAdapter extends ArrayAdapter<Partita>
{
    private TextView tRisultato; //Risultato dell'eventuale partita
    private TextView tSerie; //Se non e' la Serie A
    private TextView tMatch; //Squadra Casa - Squadra Fuori
    private TextView tData; //Data della partita
    private TextView tOra; //Ora partita
    private TextView lOra; //Label per l'ora con i : (2 punti)
    private TextView lRisultato; //Label della parte di risultato (Trattino e Caso nel caso in cui fosse in programma)
    /**
     * Its height is set per row: 0 hides the label, altezza / 2 shows it.
     */
    private TextView tPlus; //Label che indica un particolare stato

    private LinearLayout layout; //Layout del singolo item

    private Context context;
    private LayoutInflater layoutInflater;

    private ArrayList<Partita> partite;

    /**
     * Taken from the first row, measured because a freshly inflated row has not been laid out yet.
     */
    private int altezza; //Serve per questioni grafiche

    public PartiteAdapter(Context context, int resource, ArrayList<Partita> data)
    {
        super(context, resource, data);

        this.context = context;
        partite = data;
    }

    //Recupero le view dal layout
    private void getHandle(View riga)
    {
        tRisultato = (TextView)riga.findViewById(R.id.risultato_match);
        tSerie = (TextView)riga.findViewById(R.id.serie_match);
        tMatch = (TextView)riga.findViewById(R.id.squadre_match);
        tData = (TextView)riga.findViewById(R.id.data_match);
        tOra = (TextView)riga.findViewById(R.id.text_ora_match);
        lOra = (TextView)riga.findViewById(R.id.text_ora_match_label);
        lRisultato = (TextView)riga.findViewById(R.id.risultato_match_label);
        layout = (LinearLayout)riga.findViewById(R.id.layout);
        tPlus = (TextView)riga.findViewById(R.id.ultima_partita);
    }

    @Override
    public View getView(int position, View riga, ViewGroup parent)
    {
        if (riga == null)
        {
            // The inflater is fetched only when a new row must be inflated. Recycled rows skip
            // this.
            layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            riga = layoutInflater.inflate(R.layout.list_item_partite, null);
        }


        // Must run before calculateFromStatus, which colours the views bound here.
        getHandle(riga);

        tMatch.setText(partite.get(position).getSquadraCasa() + " - " + partite.get(position).getSquadraFuori());

        //Se la partita e' in programma non ci sara' alcun risultato, indicarlo con una riga
        if(partite.get(position).getGolCasa() == -1)
        {
            // A home goal count of -1 marks a match not yet played.
            tRisultato.setText("\\");
        }
        else
        {
            tRisultato.setText(partite.get(position).getGolCasa() + " - " + partite.get(position).getGolFuori());
        }

        //Se in programma la serie potrebbe non essere una serie A, indicare sempre quale serie appartiene
        if(partite.get(position).getSerie() == null)
        {
            // An empty string is set explicitly so a recycled row does not keep the previous
            // match's series.
            tSerie.setText("");
        }
        else
        {
            tSerie.setText(partite.get(position).getSerie());
        }

        //Riporto solo la data, l'ora la metto a parte per permettere la variazione della dimensione sallo schermo
        tData.setText(new SimpleDateFormat("dd/MM/yyyy").format(partite.get(position).getData()));
        tOra.setText(new SimpleDateFormat("HH:mm").format(partite.get(position).getData()));

        //Memorizzo l'altezza della prima riga per dimensionare la label di stato
        if(altezza == 0)
        {
            // Taken only while altezza is 0. For example, a 120 px row makes the status label 60
            // px tall for every later row.
            riga.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            altezza = riga.getMeasuredHeight();
        }

        //Chiamo il metodo che, a seconda dello stato, setta i colori appropriati al layout
        calculateFromStatus(position);

        return riga;
    }

    //Setto i colori in base allo stato della partita
    private void calculateFromStatus(int posizione)
    {
        //Finished o LastMatch vogliono dire che è stata giocata. Se finished ma e' l'ultima partita non cambia nulla, vuoto il messaggio per scrivere ultima partita giocata
        String status = partite.get(posizione).getStatus().trim();

        //Recupero i colori dalle risorse
        if(status.equalsIgnoreCase("FINISHED") || status.equalsIgnoreCase("LASTMATCH"))
        {
            tRisultato.setTextColor(context.getResources().getColor(R.color.homeBackground));
            tSerie.setTextColor(context.getResources().getColor(R.color.homeBackground));
            tMatch.setTextColor(context.getResources().getColor(R.color.homeBackground));
            tData.setTextColor(context.getResources().getColor(R.color.homeBackground));
            tOra.setTextColor(context.getResources().getColor(R.color.homeBackground));
            lOra.setTextColor(context.getResources().getColor(R.color.homeBackground));
            lRisultato.setTextColor(context.getResources().getColor(R.color.homeBackground));
            layout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));

            //Le partite finite vengono attenuate, l'ultima giocata viene evidenziata con una label
            if(status.equalsIgnoreCase("FINISHED"))
            {
                layout.setAlpha(0.6f);
                // Every branch sets alpha and label height because rows are recycled. Skipping
                // either would carry over the previous item's look.
                tPlus.setHeight(0);
            }
            else
            {
                layout.setAlpha(1f);
                // Unlike the NEXTMATCH branch, this branch does not set the label colour, so it
                // keeps the colour from the row's previous use.
                tPlus.setHeight(altezza / 2);
                tPlus.setText("Ultima partita giocata");
            }
        }
        else if(status.equalsIgnoreCase("NEXTMATCH"))
        {
            tRisultato.setTextColor(context.getResources().getColor(R.color.text_home));
            tSerie.setTextColor(context.getResources().getColor(R.color.bianco));
            tMatch.setTextColor(context.getResources().getColor(R.color.text_home));
            tData.setTextColor(context.getResources().getColor(R.color.bianco));
            tOra.setTextColor(context.getResources().getColor(R.color.text_home));
            lOra.setTextColor(context.getResources().getColor(R.color.bianco));
            lRisultato.setTextColor(context.getResources().getColor(R.color.bianco));
            layout.setBackgroundColor(context.getResources().getColor(R.color.homeBackground));
            tPlus.setTextColor(context.getResources().getColor(R.color.text_home));

            //Altezza e non piu' 0, mostro il messaggio
            tPlus.setHeight(altezza / 2);
            tPlus.setText("Prossima partita");

            //Ottengo la visivita completa
            layout.setAlpha(1f);
        }
        else //SCHEDULED, TIMED e ogni altro stato (ad esempio PLAYING)
        {
            tRisultato.setTextColor(context.getResources().getColor(R.color.homeBackground));
            tSerie.setTextColor(context.getResources().getColor(R.color.gray));
            tMatch.setTextColor(context.getResources().getColor(R.color.titoli));
            tData.setTextColor(context.getResources().getColor(R.color.homeBackground));
            tOra.setTextColor(context.getResources().getColor(R.color.homeBackground));
            lOra.setTextColor(context.getResources().getColor(R.color.homeBackground));
            lRisultato.setTextColor(context.getResources().getColor(R.color.homeBackground));
            layout.setBackgroundColor(context.getResources().getColor(R.color.bianco));

            //Nessun label indicativa
            tPlus.setHeight(0);

            //Forzo la visibilita definitiva se il layout precedente era a lastmatch
            layout.setAlpha(1f);
        }
    }
}
