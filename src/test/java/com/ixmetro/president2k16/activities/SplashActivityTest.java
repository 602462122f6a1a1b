/*
 * Tests the splash when there is no data. A retry succeeds once the server is up, the negative
 * button opens the Wi-Fi settings, saved candidates let the menu open without an answer, and an
 * empty response counts as no data.
 */
package com.ixmetro.president2k16.activities;

import static com.ixmetro.president2k16.TestSupport.serverDown;
import static com.ixmetro.president2k16.TestSupport.serverUp;
import static com.ixmetro.president2k16.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.App;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        serverDown();
    }

    private MaterialDialog noDataDialog(SplashActivity splash) {
        // Waits until the latest dialog is the MaterialDialog the splash shows when it has no
        // data.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noDataDialogRetriesUntilTheCandidatesOpenTheMenu() {
        serverDown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MaterialDialog noData = noDataDialog(splash);

        // The server is up again before the retry click, so the retry gets an answer.
        serverUp();
        noData.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // The candidates from the server answer must have been saved.
        assertTrue(((App) RuntimeEnvironment.getApplication()).getPrefManager().getCandidates().contains("Clinton"));
    }

    @Test
    public void withNoAnswerSavedCandidatesOpenTheMenuElseSettingsCanBeOpened() {
        serverDown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        noDataDialog(splash).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button opens the Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        ((App) RuntimeEnvironment.getApplication()).getPrefManager().saveCandidates("{}");
        // With candidates saved, even "{}", the splash moves on to the menu although the server is
        // down.
        SplashActivity saved = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(saved::isFinishing);
        assertEquals(MenuActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyAnswerIsNoData() throws Exception {
        serverDown();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends status 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            noDataDialog(splash);
            // An empty answer keeps the splash open behind the no-data dialog.
            assertFalse(splash.isFinishing());
        } finally {
            // stop(0) closes the server without waiting, freeing the port for the next test.
            empty.stop(0);
        }
    }
}
