/*
 * Loading screen that obtains a push-messaging token, sends it to the server and then opens
 * MainActivity. onCreate checks Play Services and reads a cached token from shared preferences. It
 * then either registers anew through RegisterToken or reconciles the cache with GCMRegistrar in
 * checkGCMID. Every path that continues ends in callNextActivity, whose SendToken task uploads the
 * token off the main thread, then starts MainActivity and finishes this activity. The token field
 * is written by onCreate, RegisterToken and checkGCMID and read by callNextActivity, so it must be
 * set before that call.
 */
package it.galnetia.android.carlozampa.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.fabric.sdk.android.Fabric;

import it.galnetia.android.carlozampa.R;
import it.galnetia.android.carlozampa.controller.utility.Utility;

import java.io.IOException;

public class CaricamentoActivity extends ActionBarActivity {

    private final String TAG = CaricamentoActivity.class.getSimpleName();
    /**
     * Request code passed to the Play Services error dialog so its result can be told apart from
     * other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Preference keys under which the token and the version code it was obtained with are stored
     * side by side.
     */
    private static final String PROPERTY_REG_ID = "token";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    // Intent per avviare la MainActivity
    private Intent intent;

    // Sender ID di Google project
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /*
        Oggeto di GCM che gestisce le operazioni effettuabili sui token
     */
    private GoogleCloudMessaging gcm;
    /*
        Stringa che rappresenta il token del dispositivo
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts Crashlytics before any later step of onCreate, so failures during start-up are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_caricamento);
        getSupportActionBar().hide();

        this.intent = new Intent(this,MainActivity.class);
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            token = getRegistrationId(this);

            // Empty means either no cached token or one saved under another app version, so a
            // fresh registration is needed. Otherwise the cached value is checked against
            // GCMRegistrar.
            if (token.isEmpty()) {
                new RegisterToken().execute();
            }else{
                checkGCMID(token);
            }
        } else {
            // Without usable Play Services the screen closes and MainActivity is never opened.
            finish();
        }

    }

    /**
     * Runs on the main thread. If registration failed, token keeps its previous value (empty from
     * the preferences, or the old id) and is sent anyway.
     */
    private void callNextActivity() {
        Log.e("token", token);
        new SendToken().execute(token);
    }

    private class SendToken extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread because the upload uses the network. Its outcome is not
            // checked: onPostExecute opens MainActivity regardless.
            Utility.sendToken(params[0], CaricamentoActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Finishing after the start removes the loading screen from the back stack, so Back
            // does not return to it.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true when Play Services are available or the problem is user-recoverable; in the
     * second case the error dialog is shown and registration still goes ahead. Only an
     * unrecoverable result returns false, which makes onCreate finish.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(CaricamentoActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, CaricamentoActivity.this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(TAG, "This device is not supported.");
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_caricamento, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets a new token from GoogleCloudMessaging on a worker thread and stores it with the current
     * version code. It then continues to callNextActivity on the main thread whether or not
     * registration succeeded.
     */
    private class RegisterToken extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(CaricamentoActivity.this);
                }
                token = gcm.register(SENDER_ID);
                // Persist the regID - no need to register again.
                storeRegistrationId(CaricamentoActivity.this, token);
            } catch (IOException eccezione) {
                // On failure nothing is stored and token keeps its previous value.
                eccezione.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            callNextActivity();
        }
    }


    /**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * The token and version live in the private preferences file named after MainActivity's simple
     * class name. Reads and writes must use this same file.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The registration ID is persisted in shared preferences.
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // storeRegistrationId saves this value next to the token, so installing a newer
            // version code invalidates the cached token.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getRegistrationId in this process already sees the new values.
        editor.apply();
    }

    /**
     * Reconciles the cached token oldID with the id GCMRegistrar holds. If the device is not
     * registered, RegisterToken runs; a different id replaces and stores the cached one; an equal
     * id is kept; an empty id starts registration from a helper thread. Every branch reaches
     * callNextActivity, either directly or through RegisterToken.
     */
    public void checkGCMID(final String oldID){

        try {
            // checkDevice throws when the device cannot use GCM. Like any exception here it is
            // only printed, and no further step is started from this method.
            GCMRegistrar.checkDevice(this);
            //Recupera il vecchio ID
            String registrationId=GCMRegistrar.getRegistrationId(this);

            if (registrationId != null && !registrationId.equals("")) {
                if (!GCMRegistrar.isRegistered(this)) {
                    new RegisterToken().execute();
                    return;
                }
                if (!registrationId.equals(oldID)) {

                    // The registrar's id wins: it becomes the current token and is persisted with
                    // the current version code before being sent.
                    token = registrationId;
                    storeRegistrationId(CaricamentoActivity.this,token);
                    callNextActivity();

                } else {
                    // il token è rimasto uguale a quello precedente
                    callNextActivity();
                }

            } else {
                // Registration starts from a new thread that first prepares a Looper.
                Thread registrazione = new Thread() {
                    public void run() {
                        Looper.prepare();

                        //Registra l'ID del device
                        new RegisterToken().execute();

                        //Nessun messaggio da attendere: il ciclo esce subito e il thread termina
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                };

                registrazione.start();

            }


        } catch (Exception eccezione) {
            eccezione.printStackTrace();
        }
    }

}
