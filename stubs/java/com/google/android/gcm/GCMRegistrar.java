// Stand-in del vecchio client GCM (non servito da nessun registro): l'id registrato è quello che
// tengono le sue preferenze, vuoto se non ce n'è.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    private static final String PREFERENZE = "com.google.android.gcm";
    private static final String ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Does nothing in this stub, unlike the real GCMRegistrar, which throws when the device cannot
     * use GCM.
     */
    public static void checkDevice(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return preferenze(context).getString(ID, "");
    }

    public static boolean isRegistered(Context context) {
        return !getRegistrationId(context).isEmpty();
    }

    public static void setRegistrationId(Context context, String id) {
        preferenze(context).edit().putString(ID, id).apply();
    }

    private static SharedPreferences preferenze(Context context) {
        return context.getSharedPreferences(PREFERENZE, Context.MODE_PRIVATE);
    }
}
