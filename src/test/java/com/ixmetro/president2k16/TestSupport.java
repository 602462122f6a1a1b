/*
 * Shared helpers for the Robolectric tests. They start and stop GameServer, open the menu by way
 * of the splash, build the activity that another one started, and repeatedly idle the main looper
 * until a condition holds. Tests that call serverUp call serverDown in an @After method.
 */
package com.ixmetro.president2k16;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmetro.president2k16.activities.MenuActivity;
import com.ixmetro.president2k16.activities.SplashActivity;

import example.president.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;

/**
 * Starts and stops the game server stand-in, and runs the main looper until the answers that
 * Bridge posts there have come.
 */
public class TestSupport {

    public static void serverUp() {
        try {
            GameServer.start();
        } catch (Exception e) {
            // A failed start becomes a test failure with its cause attached.
            throw new AssertionError("the server stand-in did not start", e);
        }
    }

    public static void serverDown() {
        GameServer.stop();
    }

    /** Starts the app at its launcher, with the server stand-in up, and follows it to the menu. */
    public static MenuActivity openMenu() {
        serverUp();
        // Builds the splash directly rather than through the launch intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        // Fails unless the splash started MenuActivity.
        return follow(splash, MenuActivity.class);
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> opened) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A different activity fails with both class names shown.
        Assert.assertEquals(opened.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(opened, intent).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) {
        // Robolectric's clock stands still here, so the time-out counts tries of 10 ms each.
        for (int tries = 0; ; tries++) {
            // Each try runs everything posted to the main looper; the sleep gives other threads
            // time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Gives up after 1001 checks, roughly ten seconds of sleeping in all.
            if (tries == 1000) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
