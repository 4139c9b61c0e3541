/*
 * Fills each list_item_notizie row with a Notizia: a shortened title and description, plus the
 * date and time taken from the same date value. getView reuses a recycled row or inflates a new
 * one, then getHandle points the four shared TextView fields at that row, so it must run before
 * any of them is set.
 */
package it.galnetia.android.carlozampa.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.galnetia.android.carlozampa.Model.Notizia;
import it.galnetia.android.carlozampa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotizieAdapter extends ArrayAdapter<Notizia>
{
    private Activity activity;
    private ArrayList<Notizia> notizie;

    private TextView tTitolo;
    private TextView tContenuto;
    private TextView tData;
    private TextView tOra;

    public NotizieAdapter(Activity activity, int resource, ArrayList<Notizia> notizie)
    {
        super(activity, resource, notizie);

        this.activity = activity;
        this.notizie = notizie;
    }

    //Recupero riferimento alle componenti visuali
    private void getHandle(View riga)
    {
        tTitolo = (TextView)riga.findViewById(R.id.text_titolo);
        tContenuto = (TextView)riga.findViewById(R.id.text_contenuto);
        tData = (TextView)riga.findViewById(R.id.text_data);
        tOra = (TextView)riga.findViewById(R.id.text_ora);
    }

    @Override
    public View getView(int position, View riga, ViewGroup parent)
    {
        if (riga == null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            riga = inflater.inflate(R.layout.list_item_notizie, null);
        }


        getHandle(riga);

        // Titles longer than 23 characters are cut to 23 plus an ellipsis, so a 30-character title
        // shows as 26 characters.
        if(notizie.get(position).getTitolo().length() > 23)
        {
            tTitolo.setText(notizie.get(position).getTitolo().substring(0, 23) + "...");
        }
        else
        {
            tTitolo.setText(notizie.get(position).getTitolo());
        }

        String testo = notizie.get(position).getDescrizione();
        // The description uses a wider limit of 80: a 120-character text becomes its first 80
        // characters followed by "...".
        if (testo.length() > 80)
        {
            tContenuto.setText(testo.substring(0, 80) + "...");
        }
        else
        {
            tContenuto.setText(testo);
        }

        // The same date value is formatted twice, the day into tData and the hours and minutes
        // into tOra.
        tData.setText(new SimpleDateFormat("dd/MM/yyyy").format(notizie.get(position).getData()));
        tOra.setText(new SimpleDateFormat("HH:mm").format(notizie.get(position).getData()));

        return riga;
    }
}
