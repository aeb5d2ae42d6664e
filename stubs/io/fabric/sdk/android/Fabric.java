/*
 * Stand-in for the Fabric SDK, which no registry reached here serves. Crash reporting is a
 * service outside the app: with() only takes the kits and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
