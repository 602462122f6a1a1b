// Stand-in for the Fabric crash-reporting service, which no registry serves here: it starts
// nothing, so that App starts.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Unlike Fabric's own with, which sets up the given kits and returns a shared instance, this
     * one ignores its context and kits and returns a new object on every call.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
