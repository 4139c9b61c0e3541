// Stand-in della libreria AsyncJob (non servita da nessun registro): doOnMainThread esegue il
// lavoro sul looper principale.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

public final class AsyncJob {
    private AsyncJob() {
    }

    public interface OnMainThreadJob {
        void doInUIThread();
    }

    public static void doOnMainThread(final OnMainThreadJob job) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                job.doInUIThread();
            }
        });
    }
}
