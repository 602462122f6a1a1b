/*
 * Wraps the default SharedPreferences to keep the downloaded candidate and result data, the last
 * location and address, free-vote timing, bought-vote counts and small game flags. Every write
 * uses its own editor with apply(), so each save is asynchronous, and methods that write two keys
 * make two separate commits. Getters return fixed defaults when nothing has been saved.
 */
package com.ixmetro.president2k16.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public class PrefManager {
    /**
     * These key strings are what is actually stored, so changing one makes previously saved values
     * unreachable.
     */
    private String CANDIDATES = "shows";
    private String LOCATION_LAT = "locationLatitude";
    private String LOCATION_LNG = "locationLongitude";
    private String FULL_ADDRESS = "fulladdress";
    private String COUNTRY = "country";
    private String LAST_VOTE_IN_MILLIS = "lastvoteInMillisFreee";
    private String NUMBER_OF_BOUGHT_VOTES = "BOUghtVotes";
    private String RESULTS = "results";
    private String GAME_2048_SHOW_WELCOME_DIALOG = "game2048welcomedialog";
    private String LAST_PERSI_JUMP_PRESIDENT = "lastpresijumpresident";


    SharedPreferences prefs;

    public PrefManager(@NonNull Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveCandidates(String data) {
        prefs.edit().putString(CANDIDATES, data).apply();
    }

    public String getCandidates() {
        return prefs.getString(CANDIDATES, "");
    }

    public void saveResults(String data) {
        prefs.edit().putString(RESULTS, data).apply();
    }

    public String getResults() {
        return prefs.getString(RESULTS, "");
    }

    public void saveLocation(Location obj) {
        Helper.Log.D("LOCATION", obj.toString());

        // Coordinates are kept as strings and parsed back with Double.valueOf.
        prefs.edit().putString(LOCATION_LAT, String.valueOf(obj.getLatitude())).apply();
        prefs.edit().putString(LOCATION_LNG, String.valueOf(obj.getLongitude())).apply();
    }

    public double getLastLocationLATITUDE() {
        // Before any location is saved, this parses the default 0.0 and returns 0.0.
        return Double.valueOf(prefs.getString(LOCATION_LAT, "0.0"));
    }

    public double getLastLocationLONGITUDE() {
        return Double.valueOf(prefs.getString(LOCATION_LNG, "0.0"));
    }

    public void saveAddress(Address obj) {
        // Joins eight address fields with newlines; string concatenation turns any null field into
        // the text null.
        String add = obj.getAddressLine(0);
        add = add + "\n" + obj.getCountryName();
        add = add + "\n" + obj.getCountryCode();
        add = add + "\n" + obj.getAdminArea();
        add = add + "\n" + obj.getPostalCode();
        add = add + "\n" + obj.getSubAdminArea();
        add = add + "\n" + obj.getLocality();
        add = add + "\n" + obj.getSubThoroughfare();

        Helper.Log.D("ADDRESS", add);
        prefs.edit().putString(FULL_ADDRESS, add).apply();
        // The country name is also stored on its own, so getCountry does not have to split the
        // full address.
        prefs.edit().putString(COUNTRY, obj.getCountryName()).apply();
    }

    public String getFullAddress() {
        return prefs.getString(FULL_ADDRESS, "");
    }

    public String getCountry() {
        return prefs.getString(COUNTRY, ""
        );
    }

    public void saveFreeVotedNowInMillis() {
        prefs.edit().putLong(LAST_VOTE_IN_MILLIS, System.currentTimeMillis()).apply();
    }

    public Long getLastFreeVoteMillis() {
        // Returns 0 when no free vote has been recorded yet.
        return prefs.getLong(LAST_VOTE_IN_MILLIS, 0L);
    }

    public void addBoughtVotes(int nb) {
        // Zero or negative amounts are ignored; otherwise the new total is the current count plus
        // nb.
        if (nb > 0) {
            int current = getBoughtVotes();
            prefs.edit().putInt(NUMBER_OF_BOUGHT_VOTES, nb+current).apply();
        }
    }

    public void initBoughtVotes() {
        prefs.edit().putInt(NUMBER_OF_BOUGHT_VOTES, 0).apply();
    }

    public int getBoughtVotes() {
        int v = prefs.getInt(NUMBER_OF_BOUGHT_VOTES, 0);
        // A negative stored count is reset to 0, both in storage and in the returned value.
        if (v<0) {
            initBoughtVotes();
            v=0;
        }
        return v;
    }

    public void setDownOneBoughtVote() {
        // At 0 this stores -1, which the next getBoughtVotes call turns back into 0.
        int current = getBoughtVotes();
        current -=1;
        prefs.edit().putInt(NUMBER_OF_BOUGHT_VOTES, current).apply();

    }

    public void saveShow2048WelcomeDialog(Boolean bol) {
        prefs.edit().putBoolean(GAME_2048_SHOW_WELCOME_DIALOG, bol).apply();
    }

    public boolean show2048WelcomeDialog() {
        // Defaults to true, so the welcome dialog keeps showing until false is saved.
        return prefs.getBoolean(GAME_2048_SHOW_WELCOME_DIALOG, true);
    }

    /**
     * Generic int storage, used by Config for the downloaded dividers.
     */
    public void saveInt(String KEY, int PARAM) {
        prefs.edit().putInt(KEY, PARAM).apply();
    }

    public int getInt(String KEY) {
        return getInt(KEY, 0);
    }

    public int getInt(String KEY, int DEFAULT_VALUE) {
        return prefs.getInt(KEY, DEFAULT_VALUE);
    }

    public void saveLastPresiJumpPlayer(String val) {
        prefs.edit().putString(LAST_PERSI_JUMP_PRESIDENT, val).apply();
    }

    public String getLastPresiJumpPlayer() {
        // Falls back to a fixed name when no player has been saved.
        return prefs.getString(LAST_PERSI_JUMP_PRESIDENT, "Trump");
    }
}
