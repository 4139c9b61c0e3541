/*
 * Exercises page 0 of MainActivity, the streaming section: the radio controls against
 * Robolectric's ShadowMediaPlayer, the background thread that checks matches, and the scoreboard
 * built from the served matches. sezione writes get_partite.json, builds a fresh activity and
 * waits until the section shows either a message or the scoreboard. registraStream or addException
 * is called before sezione so that the shadow player already knows how to answer for the stream
 * URL. controlli and nuovi find the checking threads by their stack frames, and contoAllaRovescia
 * recomputes the expected countdown.
 */
package it.galnetia.android.carlozampa.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import it.galnetia.android.carlozampa.Prova;
import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.SingleMediaPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StreamingFragmentTest {
    /**
     * Media info and exceptions are registered with the shadow under this exact URL, so it must be
     * the one the section plays.
     */
    private static final String STREAM = "http://streaming.radio-stream.example:8800/stream";
    /**
     * Built without data; each test supplies get_partite.json through sezione.
     */
    @Rule
    public Prova prova = new Prova();

    // La sezione Streaming della MainActivity, dopo lo scaricamento delle partite
    private View sezione(String partite) throws Exception {
        // The file is written before the activity is built, so the new activity's download sees
        // this content. Calling sezione again rewrites the file and builds a second activity.
        prova.scrivi("get_partite.json", partite);
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        View vista = MainActivityTest.pagina(attivita, 0).getView();
        TextView messaggio = (TextView) vista.findViewById(R.id.partita_in_corso);
        View tabellone = vista.findViewById(R.id.tabellone);
        // Either outcome marks the end of loading: text set in partita_in_corso, or the scoreboard
        // made visible.
        Prova.aspetta(() -> messaggio.getText().length() > 0 || tabellone.getVisibility() == View.VISIBLE);
        return vista;
    }

    private static ShadowMediaPlayer.MediaInfo registraStream() {
        // MediaInfo takes a duration of one hour and a preparation delay of 200 ms, so playback
        // starts only after time passes. This is why the play click is followed by a wait on
        // isPlaying.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3_600_000, 200);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(STREAM)), info);
        return info;
    }

    // Vero se il bottone mostra l'immagine della risorsa data
    private static boolean mostra(ImageButton bottone, int risorsa) {
        // Compares pixels with Bitmap.sameAs, because the two drawables are different instances;
        // either cast throws if the image is not a BitmapDrawable.
        return ((BitmapDrawable) bottone.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) bottone.getResources().getDrawable(risorsa)).getBitmap());
    }

    /**
     * Walks through play, pause, resume and stop. Right after the click, play shows its "on"
     * image. Once playing, play hides, action_playing shows, and stop and play/pause appear with
     * the pause icon. Play/pause then toggles both playback and its icon within the click, and
     * stop brings back the idle play button.
     */
    @Test
    public void laRadioSuonaSiMetteInPausaESiFerma() throws Exception {
        registraStream();
        View vista = sezione("[]");
        ImageButton play = (ImageButton) vista.findViewById(R.id.action_play);
        ImageButton playPausa = (ImageButton) vista.findViewById(R.id.action_play_pause);
        ImageButton stop = (ImageButton) vista.findViewById(R.id.action_stop);
        MediaPlayer player = SingleMediaPlayer.getInstance();

        play.performClick();
        assertTrue(mostra(play, R.drawable.ascolta_streaming_on));
        Prova.aspetta(() -> player.isPlaying());
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, vista.findViewById(R.id.action_playing).getVisibility());
        // Awaited rather than asserted, because these buttons become visible some time after
        // playback has begun.
        Prova.aspetta(() -> stop.getVisibility() == View.VISIBLE && playPausa.getVisibility() == View.VISIBLE);
        assertTrue(mostra(playPausa, R.mipmap.pausa));

        playPausa.performClick();
        // No wait here: pausing and resuming are expected to take effect within the click itself.
        assertFalse(player.isPlaying());
        assertTrue(mostra(playPausa, R.mipmap.play));
        playPausa.performClick();
        assertTrue(player.isPlaying());
        assertTrue(mostra(playPausa, R.mipmap.pausa));

        stop.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, stop.getVisibility());
        assertTrue(mostra(play, R.drawable.ascolta_streaming));
    }

    @Test
    public void unoStreamCheFallisceSiFermaEAvvisa() throws Exception {
        // scheduleErrorAtOffset raises MEDIA_ERROR_UNKNOWN 1 ms into playback, so the stream
        // starts and then fails. The section must show its toast, bring back the play button and
        // hide action_playing.
        registraStream().scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        View vista = sezione("[]");
        ImageButton play = (ImageButton) vista.findViewById(R.id.action_play);
        play.performClick();
        Prova.aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Attualmente non c'\u00e8 nulla da riprodurre!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, vista.findViewById(R.id.action_playing).getVisibility());
    }

    @Test
    public void unoStreamCheNonSiApreAvvisaERiabilitaIlPlay() throws Exception {
        // Here setting the data source itself throws the IOException, so playback never starts.
        // The toast differs from the playback-error case, and play must be clickable again with
        // its idle image.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(STREAM)), new IOException("rete assente"));
        View vista = sezione("[]");
        ImageButton play = (ImageButton) vista.findViewById(R.id.action_play);
        play.performClick();
        Prova.aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Errore! Impossibile riprodurre la radio!", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isClickable());
        assertTrue(mostra(play, R.drawable.ascolta_streaming));
    }

    /**
     * Snapshots the checking threads alive before the activity exists, so threads left over from
     * other tests are ignored. Exactly one new thread must start, end once page 0's view is
     * destroyed, and be replaced by a different single thread when the page comes back.
     */
    @Test
    public void ilControlloDellePartiteFinisceConLaVistaERiparteConLei() throws Exception {
        Set<Thread> prima = controlli();
        MainActivity attivita = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) attivita.findViewById(R.id.pager);
        Prova.aspetta(() -> nuovi(prima).size() == 1);
        Thread controllo = nuovi(prima).iterator().next();

        // La sezione esce dalle pagine tenute dal pager: la sua vista viene distrutta
        pager.setCurrentItem(3, false);
        // isAlive turns false only once the thread's run method returns, so this waits for the
        // thread to notice that its view is gone.
        Prova.aspetta(() -> !controllo.isAlive());
        pager.setCurrentItem(0, false);
        // A finished Thread cannot be restarted, so returning to page 0 must start a new thread
        // rather than revive the old one.
        Prova.aspetta(() -> nuovi(prima).size() == 1 && !nuovi(prima).contains(controllo));
    }

    // I thread vivi che eseguono il controllo delle partite di uno StreamingFragment
    private static Set<Thread> controlli() {
        Set<Thread> thread = new HashSet<>();
        // getAllStackTraces snapshots every live thread. A thread qualifies if any frame belongs
        // to a nested or anonymous class of StreamingFragment, matched by the '$' after the class
        // name; a thread matched by several frames is kept once by the set.
        Thread.getAllStackTraces().forEach((t, pila) -> {
            for (StackTraceElement chiamata : pila) {
                if (t.isAlive() && chiamata.getClassName().startsWith(StreamingFragment.class.getName() + "$")) {
                    thread.add(t);
                }
            }
        });
        return thread;
    }

    private static Set<Thread> nuovi(Set<Thread> prima) {
        Set<Thread> thread = controlli();
        // Removing the earlier snapshot leaves only threads started since then; a thread from
        // before is never counted, even if it is still running.
        thread.removeAll(prima);
        return thread;
    }

    // Il conto alla rovescia atteso per una partita alla data indicata, visto all'istante dato
    private static String contoAllaRovescia(long partita, long adesso) {
        Duration mancante = Duration.ofMillis(partita - adesso);
        // Example: a match 1 day, 3 hours and 7 minutes away gives "1 3 7". toHoursPart and
        // toMinutesPart take the remainders, so seconds are dropped.
        return mancante.toDays() + " " + mancante.toHoursPart() + " " + mancante.toMinutesPart();
    }

    @Test
    public void ilTabelloneMostraLaProssimaPartita() throws Exception {
        // Parsed with the same pattern and default time zone that the served dates are written in.
        long partita = new SimpleDateFormat("dd-MM-yy HH:mm").parse("05-03-35 20:45").getTime();
        // prima and dopo bracket the load, since the section computes its countdown at some
        // instant in between. The assert accepts the value computed from either bound, which
        // covers a minute changing during loading.
        long prima = System.currentTimeMillis();
        // Una partita con la data in un altro formato viene saltata
        View vista = sezione("[" + Prova.partita("Napoli", "Roma", "LASTMATCH", "28-02-16 18:00", 1, 1) + ","
                + Prova.partita("Roma", "Milan", "SCHEDULED", "26/02/35 20:45", -1, -1) + ","
                + Prova.partita("Roma", "Inter", "NEXTMATCH", "05-03-35 20:45", -1, -1) + "]");
        long dopo = System.currentTimeMillis();

        assertEquals(View.VISIBLE, vista.findViewById(R.id.tabellone).getVisibility());
        assertEquals(View.INVISIBLE, vista.findViewById(R.id.partita_in_corso).getVisibility());
        // Roma - Inter is the NEXTMATCH entry; the skipped Roma - Milan entry must not take its
        // place on the scoreboard.
        assertEquals("Roma - Inter", ((TextView) vista.findViewById(R.id.match)).getText().toString());
        String mostrato = ((TextView) vista.findViewById(R.id.giorno)).getText() + " "
                + ((TextView) vista.findViewById(R.id.ora)).getText() + " "
                + ((TextView) vista.findViewById(R.id.minuto)).getText();
        assertTrue(mostrato, mostrato.equals(contoAllaRovescia(partita, prima)) || mostrato.equals(contoAllaRovescia(partita, dopo)));
        // Index 0 is the LASTMATCH entry in this array, and the slash-dated entry after it must
        // not disturb that index.
        assertEquals(0, StreamingFragment.getPosUltimaGiocata());
    }

    @Test
    public void ilTabelloneMostraLaPartitaInCorsoONessunaPartita() throws Exception {
        // A PLAYING match gives the in-progress message with the scoreboard hidden; a second
        // activity built with only a FINISHED match gives the no-match message.
        View vista = sezione("[" + Prova.partita("Roma", "Inter", "PLAYING", "05-03-16 20:45", 1, 0) + "]");
        assertEquals("La partita \u00e8 in corso", ((TextView) vista.findViewById(R.id.partita_in_corso)).getText().toString());
        assertEquals(View.INVISIBLE, vista.findViewById(R.id.tabellone).getVisibility());

        vista = sezione("[" + Prova.partita("Roma", "Lazio", "FINISHED", "21-02-16 15:00", 2, 1) + "]");
        assertEquals("Nessuna partita in programma", ((TextView) vista.findViewById(R.id.partita_in_corso)).getText().toString());
        assertEquals(View.INVISIBLE, vista.findViewById(R.id.tabellone).getVisibility());
    }
}
