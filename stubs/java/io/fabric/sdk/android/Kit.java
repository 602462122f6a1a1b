// Stand-in for the Fabric crash-reporting service: what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
