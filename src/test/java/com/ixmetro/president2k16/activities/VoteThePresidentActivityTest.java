/*
 * Tests the voting screen under Robolectric in three cases: a vote cast from the menu with a
 * simulated location, bought votes spent after the free one until the buy dialog opens, and votes
 * refused when the server or network is missing. Each test sets up its state through PrefManager
 * or the menu, clicks candidate views or calls onCandidateClick, and then checks the footer,
 * toasts and dialogs. It polls with waitFor wherever an answer comes back through a callback
 * posted to the main thread, since that arrives only after the click has returned.
 */
package com.ixmetro.president2k16.activities;

import static com.ixmetro.president2k16.TestSupport.follow;
import static com.ixmetro.president2k16.TestSupport.openMenu;
import static com.ixmetro.president2k16.TestSupport.serverDown;
import static com.ixmetro.president2k16.TestSupport.serverUp;
import static com.ixmetro.president2k16.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.helper.PrefManager;
import com.ixmetro.president2k16.model.CandidateModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteThePresidentActivityTest {

    /**
     * Runs after every test, including one whose assertion failed partway, so serverDown is never
     * skipped by an early exit.
     */
    @After
    public void tearDown() {
        serverDown();
    }

    @Test
    public void voteFromTheMenu() {
        // Granted on the application before the menu and vote screen start, so that the GPS fix
        // simulated below can reach the activity and be written to PrefManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.imgBtnVote).performClick();
        VoteThePresidentActivity vote = follow(menu, VoteThePresidentActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.9);
        fix.setLongitude(-77.0);
        shadowOf((LocationManager) vote.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The wait ends only when the stored latitude equals the simulated 38.9, so the footer
        // checked next is read after the fix has been handled.
        waitFor(() -> vote.app.getPrefManager().getLastLocationLATITUDE() == 38.9);

        TextView footer = (TextView) vote.findViewById(R.id.tvFooterVotes);
        // The footer text is passed as the message so a failure shows what was really there. One
        // free vote is expected, and the global count must start at 100 so that the single vote
        // below can be seen to raise it to 101.
        assertTrue(footer.getText().toString(), footer.getText().toString().startsWith("1 unused votes\nGlobally 100"));
        // Expects one candidate on the left: the bottom-left slot hidden and the top-left slot
        // showing that candidate's name.
        assertEquals(View.GONE, vote.findViewById(R.id.linerLayout_Candidate_LeftBottom).getVisibility());
        assertEquals("Hillary Clinton", ((TextView) vote.findViewById(R.id.textView_Candidate_LeftTop)).getText().toString());

        vote.findViewById(R.id.linerLayout_Candidate_LeftTop).performClick();
        // The count reaches 101 only after the server has answered, so the toast and the no-votes
        // footer are asserted after this wait.
        waitFor(() -> footer.getText().toString().contains("Globally 101"));
        assertEquals(vote.getString(R.string.thankyou_vote), ShadowToast.getTextOfLatestToast());
        assertTrue(footer.getText().toString().startsWith("You have no votes"));
    }

    @Test
    public void boughtVotesAreSpentAfterTheFreeOneThenTheBuyDialogOpens() {
        serverUp();
        PrefManager prefs = ((App) RuntimeEnvironment.getApplication()).getPrefManager();
        // One left candidate and an empty right side, so the top-left slot is the only candidate
        // shown; the keys are spelled as the app parses them, including letfPercent.
        prefs.saveCandidates("{\"numberOfVotes\":\"0\",\"letfPercent\":\"0\",\"rightPercent\":\"0\",\"left\":"
                + "[{\"isActive\":\"true\",\"name\":\"Cruz\",\"key\":\"cruz\",\"percent\":\"0\",\"image\":\"cruz\"}],\"right\":[]}");
        // The free vote is marked as used just now, so the single bought vote is the only one
        // available and the footer reads 1 unused votes.
        prefs.saveFreeVotedNowInMillis();
        prefs.addBoughtVotes(1);
        VoteThePresidentActivity vote = Robolectric.buildActivity(VoteThePresidentActivity.class).setup().get();
        TextView footer = (TextView) vote.findViewById(R.id.tvFooterVotes);
        assertTrue(footer.getText().toString().startsWith("1 unused votes"));

        vote.findViewById(R.id.linerLayout_Candidate_LeftTop).performClick();
        // The first click spends the bought vote; waiting for the count to drop to 0 makes sure
        // the second click finds no votes left.
        waitFor(() -> prefs.getBoughtVotes() == 0);
        vote.findViewById(R.id.linerLayout_Candidate_LeftTop).performClick();
        // With no votes left, the click must open the buy dialog (recognised by its ten-vote
        // button) and must not push the bought count below 0.
        Dialog buy = ShadowDialog.getLatestDialog();
        assertNotNull(buy.findViewById(R.id.btn_ten_votes));
        assertEquals(0, prefs.getBoughtVotes());
    }

    @Test
    public void offlineOrRefusedVotesShowTheNoInternetDialog() {
        serverDown();
        VoteThePresidentActivity vote = Robolectric.buildActivity(VoteThePresidentActivity.class).setup().get();
        CandidateModel candidate = new CandidateModel(null, null, null).setKey("cruz").setSide("right");
        // Reset so that the latest dialog is null until this click makes one; otherwise a dialog
        // left from building the activity could satisfy the wait.
        ShadowDialog.reset();
        vote.onCandidateClick(candidate);
        // The failure arrives on the main thread after the request thread gives up, so the test
        // polls instead of asserting at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(vote.getString(R.string.no_internet), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Read after the first failed vote, to check that the second, offline attempt does not
        // change the last free-vote time.
        long lastFree = vote.app.getPrefManager().getLastFreeVoteMillis();

        ShadowDialog.reset();
        // With no active network the dialog appears at once, without waiting, and the stored
        // free-vote time must stay as it was.
        shadowOf((ConnectivityManager) vote.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        vote.onCandidateClick(candidate);
        assertEquals(vote.getString(R.string.no_internet), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(lastFree, (long) vote.app.getPrefManager().getLastFreeVoteMillis());
    }
}
