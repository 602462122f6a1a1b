// Stand-in for the Fabric crash-reporting service, which no registry serves here: it only holds
// the kits that it is started with, so that App starts.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
