// Stand-in del servizio di crash report (non servito da nessun registro): accetta i kit, non invia nulla.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Ignores the kits, unlike Fabric, which initializes them.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
