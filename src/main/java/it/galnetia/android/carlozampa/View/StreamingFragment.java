package it.galnetia.android.carlozampa.View;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.galnetia.android.carlozampa.Model.Partita;
import it.galnetia.android.carlozampa.Model.Schedario;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.SingleMediaPlayer;
import it.galnetia.android.carlozampa.controller.utility.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Schermata Streaming
public class StreamingFragment extends Fragment implements MediaPlayer.OnPreparedListener
{
    private final String LOG_TAG = StreamingFragment.class.getSimpleName();

    //Oggetti per gestire lo streaming
    private ImageButton bPlay; //Inizio streaming

    /**
     * The same player object is shared by every fragment instance, so its state (playing, paused,
     * prepared) carries over when the view is recreated.
     */
    private MediaPlayer mediaPlayer; //Singleton proprio
    //******************************************************************

    private ImageButton btnPlay; //play/pausa
    private ImageButton btnStop; //stop
    private ImageButton btnPlaying; //logo sonoro riproduzione
    private FrameLayout btnWrapper; //wrapper

    /**
     * Set to true only in onPrepared and back to false when setDataSource throws IOException.
     */
    private boolean isStarted; //flag utilizzato per capire se l'utente ha cliccato sul pulsante inizia streaming

    private ArrayList<Partita> partite; //Elenco partite

    private TextView tGiorno; //Variabili usate nella parte di partita futura
    private TextView tOra;
    private TextView tMinuto;
    private TextView tMatch;

    /**
     * This is static, so all instances share it. It is written only when aggiornaUI reaches a
     * LASTMATCH entry and keeps its previous value (0 at start) otherwise.
     */
    private static int posUltimaGiocata; //Indice all'interno dell'array partita che rappresenta l'ultima giocata

    private View rootView; //Riferimento alla view

    private Thread aggiornamento; //Thread che aggiorna le partite, fermato quando la view viene distrutta

    public StreamingFragment()
    {
        //Costruttore vuoto come da documentazione
    }


    //Viene avviato il processo di streaming del brani
    private void callStartStreamingAnimation()
    {
        // Blocks a second tap from starting another prepare while one is pending. stopMediaPlayer
        // makes it clickable again.
        bPlay.setClickable(false); //Non voglio che possa piu' essere cliccato
        bPlay.setImageDrawable(getResources().getDrawable(R.drawable.ascolta_streaming_on));

        //Se vogliamo fare partire una animazione ZOOM
        Animation animBtnPlay = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_img);
        // Keeps the wrapper at the animation's end scale until stopMediaPlayer runs zoom_img on
        // it.
        animBtnPlay.setFillAfter(true);

        btnWrapper.startAnimation(animBtnPlay);

        //Creo un timer per posticipare l'esecuzione della chiamata ad un metodo di 400 millisecondi
        Timer timer = new Timer();

        // TimerTask runs on the Timer's own thread, so reset, setDataSource and prepareAsync
        // happen off the UI thread, 400 ms after the scale animation starts.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                prepareMediaPlayer();
            }
        }, 400);
    }

    //Stoppa la riproduzione del mediaPlayer
    private void stopMediaPlayer()
    {
        //Se era acceso
        if(mediaPlayer.isPlaying())
        {
            // stop() is called only while playing. A paused player is left paused, and the next
            // prepareMediaPlayer resets it anyway.
            mediaPlayer.stop();
        }

        //Setto i pulsanti gestione audio a non visibili
        btnPlay.setVisibility(View.INVISIBLE);
        btnStop.setVisibility(View.INVISIBLE);

        Animation animBtnPlay = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_img);
        animBtnPlay.setFillAfter(true);

        btnWrapper.startAnimation(animBtnPlay);

        //Abilito l'icona per far partire lo streaming
        bPlay.setClickable(true);
        bPlay.setVisibility(View.VISIBLE);
        bPlay.setImageDrawable(getResources().getDrawable(R.drawable.ascolta_streaming));

        //Faccio finire l'animazione
        btnPlaying.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inizializzo la view
        rootView = inflater.inflate(R.layout.streaming_fragment, container, false);

        //Istanzio gli elementi visuali che servono a gestire lo streaming audio
        instanceUIElement();

        //Elementi di utilita'
        instanceUtility();

        //Listeners
        addListener();

        //Bisogna popolare la parte di partite, facciamo ora una chiamata laterale per non appesantire
        // This is the first load. onPostExecute runs aggiornaUI on the UI thread once the download
        // ends.
        new ChangeContent().execute();

        //Avvio il Thread che aggiornerà i dati per il fragment
        aggiornamento = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //Bisogna farlo all'infinito
                while(true)
                {
                    try
                    {
                        // The loop ends when onDestroyView interrupts the thread. The activity
                        // check below skips UI work while there is no activity.
                        Thread.sleep(30 * 1000); //Proviamo a vedere una nuova partita ogni 30 secondi
                    }
                    catch(InterruptedException e)
                    {
                        return; //La view e' stata distrutta
                    }

                    //Mi prendo i dati dal singleton di Schedario
                    final ArrayList<Partita> partite = Schedario.getInstance().getPartite();
                    final FragmentActivity attivita = getActivity();
                    if((partite != null) && (partite.size() != 0) && (attivita != null))
                    {
                        //Per andare a toccare l'interfaccia bisogna passare per la ui thread
                        attivita.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // This passes the list read above, not the fragment's field that
                                // ChangeContent writes.
                                aggiornaUI(partite);
                            }
                        });
                    }
                }

            }
        });
        aggiornamento.start();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        aggiornamento.interrupt();
    }

    //Aggiorna-UI
    private void aggiornaUI(ArrayList<Partita> partite)
    {
        // The scan stops at the first PLAYING or NEXTMATCH entry, so a LASTMATCH listed after it
        // does not update posUltimaGiocata.
        boolean trovato = false; //Bisogna cercare che ci sia almeno una partita nella lista

        TextView messaggio = (TextView) rootView.findViewById(R.id.partita_in_corso);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.tabellone);

        // With a null list the loop is skipped and the "Nessuna partita in programma" message is
        // shown.
        for (int i = 0; (partite != null) && (i < partite.size()) && (!trovato); i++)
        {
            if (partite.get(i).getStatus().trim().equalsIgnoreCase("PLAYING"))
            {
                if (!trovato)
                {
                    trovato = true;
                }
                else
                {
                    trovato = false;
                }

                messaggio.setText("La partita \u00e8 in corso");
                messaggio.setVisibility(View.VISIBLE);
                layout.setVisibility(View.INVISIBLE);

            }

            //Se è la partita in programma
            if (partite.get(i).getStatus().trim().equalsIgnoreCase("NEXTMATCH"))
            {
                if (!trovato)
                {
                    trovato = true;
                }
                else
                {
                    trovato = false;
                }

                //Niente riga di partita in corso
                messaggio.setVisibility(View.INVISIBLE);

                //Countdown abilitato
                layout.setVisibility(View.VISIBLE);

                tMatch.setText(partite.get(i).getSquadraCasa() + " - " + partite.get(i).getSquadraFuori());

                //Date.TIME sono i millisecondi passati dal 1/1/1970
                long diffDate = partite.get(i).getData().getTime() - Calendar.getInstance().getTime().getTime(); //Quanti millisecondi mancano alla partita

                //Passo quei millisecondi in giorni
                long dayNumberLong = diffDate / 1000 / 60 / 60 / 24; //Giorni mancanti
                // Division truncates. For example, diffDate 93,784,000 ms (1 d 2 h 3 min 4 s)
                // gives 1 day. If the match time has passed, diffDate is negative and every field
                // is negative or zero.
                tGiorno.setText(dayNumberLong + "");

                //Passo quei millisecondi in ore
                long hoursNumberLong = diffDate / 1000 / 60 / 60 - (24 * dayNumberLong); //Ore mancanti.. devo sottrarre i giorni
                // Same example: 93,784,000 ms is 26 whole hours, minus 24 × 1 day, giving 2.
                tOra.setText(hoursNumberLong + "");

                //Passo quei millisecondi in minuti
                long minutesNumberLong = diffDate / 1000 / 60 - (60 * hoursNumberLong) - (24 * dayNumberLong * 60); //Minuti mancanti.. devo sottrarre ore e giorni
                // Same example: 1563 whole minutes − 60 × 2 − 1440 × 1 gives 3. Leftover seconds
                // are dropped.
                tMinuto.setText(minutesNumberLong + "");
            }

            //Se vogliamo sapere qual'e' l'ultima partita
            if (partite.get(i).getStatus().trim().equalsIgnoreCase("LASTMATCH"))
            {
                posUltimaGiocata = i;
            }
        }

        // This covers both an empty list and a list with neither PLAYING nor NEXTMATCH.
        if (!trovato)
        {
            messaggio.setText("Nessuna partita in programma");
            messaggio.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    //Collegamento agli elementi visuali di UI
    private void instanceUIElement()
    {
        bPlay = (ImageButton) rootView.findViewById(R.id.action_play);
        tGiorno = (TextView) rootView.findViewById(R.id.giorno);
        tOra = (TextView) rootView.findViewById(R.id.ora);
        tMinuto = (TextView) rootView.findViewById(R.id.minuto);
        tMatch = (TextView) rootView.findViewById(R.id.match);
        btnWrapper = (FrameLayout) rootView.findViewById(R.id.button_wrapper_play);
        btnPlay = (ImageButton) rootView.findViewById(R.id.action_play_pause);
        btnStop = (ImageButton) rootView.findViewById(R.id.action_stop);
        btnPlaying = (ImageButton) rootView.findViewById(R.id.action_playing);
    }

    //Istanzio elementi in grado di fornire utility
    private void instanceUtility()
    {
        // Keeps an already fetched player when onCreateView runs again on the same instance.
        if (mediaPlayer == null)
        {
            mediaPlayer = SingleMediaPlayer.getInstance();
        }
    }

    //Listeners sui bottoni
    private void addListener()
    {
        bPlay.setOnClickListener(new View.OnClickListener()
        {
            //Ascolta il click per avviare lo streaming audio
            //1. Parte l'animazione scaling del bottone play
            //2. Provo a collegarmi al server per avviare lo streaming
            //3. Se il mediaPlayer e' pronto a riprodurre lo streaming della radio
            //4. Inizio la gestione della situazione con i bottoni play e stop che iniziano ad apparire
            @Override
            public void onClick(View v)
            {
                callStartStreamingAnimation();
            }
        });

        //Ora in riproduzione, i pulsanti diventano play/pausa e stop
        btnPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mediaPlayer.isPlaying())
                {
                    //Posso mettere in pausa
                    btnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                    mediaPlayer.pause();
                }
                else
                {
                    //Riparte, il brano era in pausa e quindi e' lecito mostrare il pulsante di pausa
                    btnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.pausa));
                    mediaPlayer.start();
                }
            }

        });

        btnStop.setOnClickListener(new View.OnClickListener()
        {
            //Solo uscita, con un animazione di ZOOM OUT
            @Override
            public void onClick(View v)
            {
                stopMediaPlayer();
            }
        });
    }

    //Prepara il mediaplayer per utilizzare il SingleMediaPlayer
    private void prepareMediaPlayer()
    {
        try
        {
            mediaPlayer.reset();

            Uri myUri = Uri.parse("http://streaming.radio-stream.example:8800/stream");
            mediaPlayer.setDataSource(getActivity(), myUri);

            //Usiamo anche un listener nel caso in cui ci fosse un errore di preparazione
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    try
                    {
                        stopMediaPlayer();
                        Toast.makeText(getActivity(), "Attualmente non c'\u00e8 nulla da riprodurre!", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception eccezione)
                    {
                        Log.e(LOG_TAG, "Shalla \u00e8 prevista", eccezione);
                    }
                    // Returning false means the error is not handled here, so MediaPlayer also
                    // invokes its OnCompletionListener.
                    return false;
                }
            });

            //Mi servono per poter modellare la pagina streaming in base ad errori o in caso tutto sia andato bene
            mediaPlayer.setOnPreparedListener(this);

            // prepareAsync returns at once. Playback starts only in onPrepared, and failures
            // arrive through the error listener set above.
            mediaPlayer.prepareAsync();
        }
        catch (IOException eccezione)
        {
            // Reached when setDataSource fails, on the Timer's thread: the buttons are reset and
            // the message shown on the main thread. isStarted goes back to false.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    stopMediaPlayer();
                    Toast.makeText(rootView.getContext(), "Errore! Impossibile riprodurre la radio!", Toast.LENGTH_SHORT).show();
                }
            });
            Log.e(MainActivity.class.getSimpleName(), "prepareMediaPlayer", eccezione);
            isStarted = false;
        }
    }

    //Se tutto e' andato bene mi preparo la grafica per la diversa situazione
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        //Faccio partire la riproduzione
        mp.start();
        isStarted = true;

        //try-catch sicuramente superfluo
        try
        {
            //Punto di partenza, sono visualizzati i pulsanti play/pausa e stop
            btnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.pausa));
            bPlay.setVisibility(View.INVISIBLE);

            btnPlaying.setVisibility(View.VISIBLE);

            Animation animBtnPlay = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_right);
            btnPlay.startAnimation(animBtnPlay);

            Animation animBtnStop = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_left);
            btnStop.startAnimation(animBtnStop);

            // The TimerTask runs on a Timer thread, so view changes are posted to the main looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            Timer timer = new Timer();

            // The play/pause and stop buttons become visible one second after playback starts,
            // after their fade animations have begun.
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            btnPlay.setVisibility(View.VISIBLE);
                            btnStop.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);

        }
        catch (Exception eccezione)
        {
            Log.e("semplice gestione", "onPrepared", eccezione);
        }
    }

    //Scarica in background l'elenco delle partite e aggiorna la UI
    class ChangeContent extends AsyncTask<Void, Void, ArrayList<Partita>>
    {
        @Override
        protected ArrayList<Partita> doInBackground(Void... params)
        {
            String buffer = Utility.retriveContent("http://www.app-services.example/services/ws/get_partite.php", "GET");

            // On a null or empty response the field partite is returned unchanged, which may still
            // be null.
            if ((buffer != null) && (buffer.length() != 0))
            {
                try
                {
                    // This writes the outer fragment's field directly.
                    partite = getDataFromJson(buffer);
                }
                catch (JSONException eccezione)
                {
                    Log.e(LOG_TAG, "Eccezione parsing json: " + eccezione.getMessage());
                }
            }

            return partite;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ArrayList<Partita> partite)
        {
            super.onPostExecute(partite);

            aggiornaUI(partite);
        }

        //Recupero dal JSON le informazioni riguardanti le partite
        static ArrayList<Partita> getDataFromJson(String Json) throws JSONException
        {
            final String homeTeamName = "homeTeamName";
            final String awayTeamName = "awayTeamName";
            final String tipoPartita = "matchType";
            final String statoPartita = "status";
            final String dataTime = "date";
            final String goalsHomeTeam = "goalsHomeTeam";
            final String goalsAwayTeam = "goalsAwayTeam";

            JSONArray jsonArray = new JSONArray(Json);

            ArrayList<Partita> partite = new ArrayList<Partita>();

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj = jsonArray.getJSONObject(i);

                // If the date does not parse, the entry is skipped, so later list positions are
                // one lower than in the JSON array.
                try
                {
                    // The date must look like "05-03-17 20:45" (dd-MM-yy HH:mm). A missing key or
                    // a non-integer goal count throws JSONException and aborts the whole list.
                    partite.add(new Partita(obj.getString(homeTeamName), obj.getString(awayTeamName), obj.getString(tipoPartita), obj.getString(statoPartita), obj.getInt(goalsHomeTeam), obj.getInt(goalsAwayTeam), new SimpleDateFormat("dd-MM-yy HH:mm").parse(obj.getString(dataTime))));
                }
                catch (ParseException e)
                {
                    Log.e(StreamingFragment.class.getSimpleName(), "Errore parsing della data");
                }
            }

            return partite;
        }
    }

    //Recuperare l'indice della posizione che rappresenta l'ultima partita giocata
    public static int getPosUltimaGiocata()
    {
        // Returns 0 until aggiornaUI has seen a LASTMATCH entry.
        return posUltimaGiocata;
    }
}
