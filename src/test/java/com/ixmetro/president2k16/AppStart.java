/*
 * Launches the app as the launcher would: it resolves the launch intent, builds the splash
 * activity with Robolectric, waits for it to start the next screen, builds that one too, and saves
 * a PNG of each window. Native graphics mode makes drawing into a Bitmap produce real pixels.
 */
package com.ixmetro.president2k16;

import static com.ixmetro.president2k16.TestSupport.serverUp;
import static com.ixmetro.president2k16.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its host, Robolectric, as Android's launcher does, with the game's server
 * stand-in serving its data; follows the splash to the menu and draws each to target/screens/.
 * Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started first because the splash asks the server for data as soon as it opens.
        serverUp();
        // Resolves the launcher activity that the manifest declares for this package.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(intent);
        draw(splash);
        waitFor(splash::isFinishing);
        // Builds whatever activity the splash started last.
        Activity menu = open(shadowOf(splash).getNextStartedActivity());
        // Idles the main looper once more, so work posted while the menu opened runs before the
        // screenshot.
        waitFor(() -> true);
        draw(menu);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + screen.getSimpleName());
        // setup() takes the activity through create, start, resume and visible, so its window has
        // a size to draw.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void draw(Activity activity) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when missing; each activity's file is overwritten on every run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drew " + file);
    }
}
