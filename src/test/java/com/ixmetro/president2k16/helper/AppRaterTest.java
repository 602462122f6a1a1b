/*
 * Tests the rating prompt shown when the menu starts. Each menu launch is counted, and the stored
 * first-launch time is moved back to make days pass. The test checks that the prompt waits for
 * both enough launches and enough days, that the neutral answer starts the count again, and that
 * the negative answer stops the prompt for good.
 */
package com.ixmetro.president2k16.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.activities.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private MaterialDialog launchMenu() {
        // Reset first, so a null result means this launch showed no dialog and not that an earlier
        // one was lost.
        ShadowDialog.reset();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) assertEquals(menu.getString(R.string.rate_title), dialog.getTitleView().getText().toString());
        return dialog;
    }

    /** Moves the first launch back, as if the days had passed. */
    private void daysPass(double days) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFS, Context.MODE_PRIVATE);
        // A missing first-launch value is read as 0. Days are turned into milliseconds, so 0.01
        // days is 864000 ms.
        prefs.edit().putLong(AppRater.FIRST_LAUNCH, prefs.getLong(AppRater.FIRST_LAUNCH, 0) - (long) (days * 24 * 60 * 60 * 1000)).apply();
    }

    @Test
    public void asksAfterEnoughLaunchesAndDaysLaterStartsAgainNoThanksStops() {
        // Makes LAUNCHES_UNTIL_PROMPT-1 launches without a prompt. The next launch, just short of
        // DAYS_UNTIL_PROMPT, must still show nothing, and the one after the last 0.01 days must
        // prompt.
        for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) assertNull(launchMenu());
        daysPass(AppRater.DAYS_UNTIL_PROMPT - 0.01);
        assertNull(launchMenu());
        daysPass(0.01);
        launchMenu().getActionButton(DialogAction.NEUTRAL).performClick();

        // After the neutral answer the counts start again. This launch counts as the first, the
        // loop adds LAUNCHES_UNTIL_PROMPT-2 more, and the launch after the loop prompts once the
        // full days have passed.
        assertNull(launchMenu());
        daysPass(AppRater.DAYS_UNTIL_PROMPT);
        for (int i = 2; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) assertNull(launchMenu());
        launchMenu().getActionButton(DialogAction.NEGATIVE).performClick();

        // Even 30 days after the negative answer, a launch must not prompt.
        daysPass(30);
        assertNull(launchMenu());
    }
}
