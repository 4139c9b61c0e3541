// Stand-in del kit di crash report (non servito da nessun registro): non raccoglie né invia nulla.
package com.crashlytics.android;

/**
 * An empty class in this stub; the real Crashlytics is a Fabric kit that records crashes.
 */
public class Crashlytics {
}
