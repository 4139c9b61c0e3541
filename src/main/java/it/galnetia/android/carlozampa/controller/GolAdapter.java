/*
 * Binds each Gol in the list to a row showing a thumbnail, a title cut to 80 characters and the
 * upload date. getView reuses the recycled row when one is given, otherwise inflates
 * list_item_gol, then getHandle refreshes the shared view fields before they are filled, so those
 * fields always point into the row being built.
 */
package it.galnetia.android.carlozampa.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.galnetia.android.carlozampa.Model.Gol;
import it.galnetia.android.carlozampa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

//Adapter per il ListView che contiene i Gol della punta
public class GolAdapter extends ArrayAdapter<Gol>
{
    private Activity activity;

    private ArrayList<Gol> dataSource;

    /**
     * These fields are shared by all rows and refer only to the row last passed to getHandle.
     */
    private ImageView imageVideo; //Screenshot del video
    private TextView textTitolo; //Titolo video
    private TextView textData; //Data in cui e' stato caricato il video

    public GolAdapter(Activity activity, int resource, ArrayList<Gol> data)
    {
        super(activity, resource, data);

        this.activity = activity;
        dataSource = data;
    }

    //Recupero le view dal layout
    private void getHandle(View riga)
    {
        imageVideo = (ImageView)riga.findViewById(R.id.image_video);
        textTitolo = (TextView)riga.findViewById(R.id.text_titolo);
        textData = (TextView)riga.findViewById(R.id.text_data);
    }

    @Override
    public View getView(int position, View riga, ViewGroup parent)
    {
        if (riga == null)
        {
            riga = activity.getLayoutInflater().inflate(R.layout.list_item_gol, null);
        }


        getHandle(riga);

        Gol oggetto = dataSource.get(position); //Recupero l'oggetto nella posizione passata in input

        String titolo = oggetto.getTitolo();
        int caratteriMassimi = 80;
        // A 100-character title shows its first 80 characters plus an ellipsis, 83 in all; one of
        // exactly 80 is shown unchanged.
        if(titolo.length() > caratteriMassimi)
        {
            textTitolo.setText(titolo.substring(0, caratteriMassimi) + "...");
        }
        else
        {
            textTitolo.setText(titolo);
        }

        textData.setText(new SimpleDateFormat("dd/MM/yyyy").format(oggetto.getData()));

        //Immagine tramite libreria esterna
        Picasso.with(activity).load(oggetto.getStringURLImmagine()).into(imageVideo);

        return riga;
    }
}
