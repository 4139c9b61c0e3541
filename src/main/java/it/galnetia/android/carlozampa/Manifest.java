/*
 * Holds the package's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package it.galnetia.android.carlozampa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "it.galnetia.android.carlozampa.permission.C2D_MESSAGE";
    }
}
