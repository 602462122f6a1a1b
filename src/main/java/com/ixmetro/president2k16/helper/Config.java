/*
 * Holds the two dividers that the server can tune and turns game scores into free votes.
 * updateSettings fetches settings through Server and stores each divider in PrefManager under the
 * same string it uses as the JSON key. The conversion methods use fixed divisors, not the stored
 * dividers.
 */
package com.ixmetro.president2k16.helper;

import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.listeners.DownloadDataListener;
import com.ixmetro.president2k16.listeners.DownloadErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    public static final String TAG = "Config";

    public static String GAME_2048_DIVIDER = "game2048DIVIDER";
    public static String GAME_PRESI_JUMP_DIVIDER = "presijumpDIVIDER";

    /**
     * Downloads the game settings and saves them; a failed download keeps what was saved.
     */
    public static void updateSettings(final App app) {
        Server.downloadSettingsFromServer(new DownloadDataListener() {
            @Override
            public void onDataDownloaded(String data) {
                try {
                    JSONObject settings = new JSONObject(data);
                    // getInt throws when a key is missing or not numeric. If the first key fails,
                    // nothing is saved; if only the second fails, the first has already been
                    // stored.
                    app.getPrefManager().saveInt(GAME_2048_DIVIDER, settings.getInt(GAME_2048_DIVIDER));
                    app.getPrefManager().saveInt(GAME_PRESI_JUMP_DIVIDER, settings.getInt(GAME_PRESI_JUMP_DIVIDER));
                } catch (JSONException e) {
                    Helper.Log.D(TAG, e.getMessage());
                }
            }
        }, new DownloadErrorListener() {
            @Override
            public void onDownloadError(String error) {
                Helper.Log.D(TAG, "Settings not downloaded");
            }
        });
    }

    public static int getFreeVotes2048(long value) {
        // The cast applies to value before the integer division, so 1250 gives 2 and 499 gives 0.
        return (int) value / 500;
    }

    public static int getFreeVotesPresiJump(int value, int oldeValue) {
        // Integer division drops the remainder before the earlier total is added: value 20 with
        // oldeValue 3 gives 2 + 3 = 5.
        return (value / 7) + oldeValue;
    }
}
