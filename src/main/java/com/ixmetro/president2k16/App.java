/*
 * Application subclass that, when the process starts, registers Crashlytics crash reporting with
 * Fabric, creates the PrefManager that activities reach through getPrefManager, and sets the
 * default Calligraphy font that activities apply by wrapping their base context.
 */
package com.ixmetro.president2k16;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.ixmetro.president2k16.helper.PrefManager;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    private PrefManager prefManager;

    public PrefManager getPrefManager() {
        return prefManager;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        prefManager = new PrefManager(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/GoOldWestern.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }
}
