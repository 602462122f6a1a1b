package com.ixmetro.president2k16;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.president.GameServer;

import java.util.function.BooleanSupplier;

/**
 * Starts and stops the game server stand-in, and runs the main looper until the answers that
 * Bridge posts there have come.
 */
public class TestSupport {

    public static void serverUp() {
        try {
            GameServer.start();
        } catch (Exception e) {
            throw new AssertionError("the server stand-in did not start", e);
        }
    }

    public static void serverDown() {
        GameServer.stop();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
