/*
 * Decides when to ask the user for a rating. app_launched is meant to run once per launch: it
 * counts launches and records the time of the first launch in its own SharedPreferences file. Once
 * both thresholds are met it shows the dialog. Its buttons either stop all further prompts or
 * clear the count and the time so that a new round begins.
 */
package com.ixmetro.president2k16.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixmetro.president2k16.R;

/**
 * Asks once for a rating, after both enough launches and enough days since the first launch.
 */
public class AppRater {
    public static final int DAYS_UNTIL_PROMPT = 3;
    public static final int LAUNCHES_UNTIL_PROMPT = 5;

    static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    static final String FIRST_LAUNCH = "date_firstlaunch";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted either.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }

        // The count is raised before the check, so the fifth launch is the first that can prompt.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        // 0 means no first launch is stored, which is also the case after the neutral button
        // removes the key.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            // The dialog is offered on every launch that passes both checks until one of its
            // buttons changes the stored state.
            showRateDialog(context, prefs);
        }
    }

    static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .iconRes(R.mipmap.ic_launcher)
                .maxIconSize(150)
                .title(R.string.rate_title)
                .content(R.string.rate_message)
                .positiveText(R.string.rate_now)
                .neutralText(R.string.rate_later)
                .negativeText(R.string.rate_never)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        // Opens the store page for this package through an ACTION_VIEW intent.
                        Helper.viewInBrowser(context, "market://details?id=" + context.getPackageName());
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A new round of launches and days starts now.
                        prefs.edit().remove(LAUNCH_COUNT).remove(FIRST_LAUNCH).apply();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
