// Stand-in del servizio di notifiche push (non servito da nessun registro): register consegna un
// token nuovo a ogni chiamata e lo registra presso GCMRegistrar, come farebbe il client del dispositivo.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Ignores the sender ids and never contacts a server or throws, unlike the real blocking
     * register.
     */
    public String register(String... senderIds) throws IOException {
        String token = UUID.randomUUID().toString();
        GCMRegistrar.setRegistrationId(context, token);
        return token;
    }
}
