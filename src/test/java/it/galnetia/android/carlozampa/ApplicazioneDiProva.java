/*
 * Test Application that registers itself for activity lifecycle callbacks. Before each activity is
 * created, it points that activity's Resources class loader at the one that loaded the Android
 * classes. Only the pre-create hook does anything; the other callbacks are empty because the
 * interface requires them.
 */
package it.galnetia.android.carlozampa;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;

/*
 * Applicazione dei test. Le TintResources di appcompat 23.2.1 nascono dal costruttore deprecato di
 * Resources, che prende il class loader di sistema: sotto Robolectric quel loader contiene android-all
 * non strumentato e i drawable indicati per nome di classe (la rotella dei ProgressBar) non si
 * caricano. Qui ogni activity riceve il class loader delle classi Android, come su un dispositivo.
 */
public class ApplicazioneDiProva extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in onCreate covers every activity the test starts afterwards.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // Runs before the activity's own onCreate, so the loader is replaced before setContentView
        // inflates any drawable; the field is set by name through reflection, so it must exist
        // under that name in the Resources object.
        ReflectionHelpers.setField(activity.getResources(), "mClassLoader", Drawable.class.getClassLoader());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
