/*
 * Collects static helpers in nested classes: logging, mapping candidate names to drawables, vote
 * checks against PrefManager, network and location-permission checks, and opening a URI in another
 * app.
 */
package com.ixmetro.president2k16.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.ixmetro.president2k16.R;

public class Helper {

    public static class Log {
        public static void D(String tag, Object message) {
            // String.valueOf turns a null message into the text "null", so any object can be
            // logged.
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public static class CandidateImageResolver {
        /**
         * Maps the "image" value of the server data to a drawable; an unknown value gets the app
         * icon so the row still shows.
         */
        public static int getImageForCandidate(String image) {
            // Matching is case-sensitive and image must not be null, which is why
            // PresiJumpGameActivity lowercases the name before calling.
            switch (image) {
                case "trump":
                    return R.drawable.trump;
                case "clinton":
                    return R.drawable.clinton;
                case "cruz":
                    return R.drawable.cruz;
                case "sanders":
                    return R.drawable.sanders;
                case "rubio":
                    return R.drawable.rubio;
                default:
                    return R.mipmap.ic_launcher;
            }
        }
    }

    public static class User {
        /**
         * 86,400,000 ms.
         */
        public static final long FREE_VOTE_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L;

        /**
         * One free vote a day: true once 24 hours have passed since the last free vote.
         */
        public static boolean canVoteFreeNow(PrefManager prefManager) {
            // Example: after a free vote at 10:00, this becomes true again at 10:00 the next day.
            return System.currentTimeMillis() - prefManager.getLastFreeVoteMillis() >= FREE_VOTE_INTERVAL_MILLIS;
        }

        public static boolean hasBoughtVotes(PrefManager prefManager) {
            // Only a strictly positive balance counts.
            return prefManager.getBoughtVotes() > 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, and both that and a network that is not connected yield
        // false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Whether both location permissions that VoteThePresidentActivity asks for are granted.
     */
    public static boolean checkPermission(Context context) {
        // If either permission is denied, the result is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void viewInBrowser(Context context, String url) {
        // The system picks the app that handles the URI's scheme, such as market: or https:.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
