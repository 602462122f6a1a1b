/*
 * Covers the results screen in two tests. With the server up, the screen opened from the menu
 * shows the downloaded header, the vote total and a candidate name, and a tap on that candidate
 * shows a toast. With the server down it shows a no-data dialog, unless results were saved
 * earlier, in which case it shows those.
 */
package com.ixmetro.president2k16.activities;

import static com.ixmetro.president2k16.TestSupport.follow;
import static com.ixmetro.president2k16.TestSupport.openMenu;
import static com.ixmetro.president2k16.TestSupport.serverDown;
import static com.ixmetro.president2k16.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    @After
    public void tearDown() {
        serverDown();
    }

    @Test
    public void resultsFromTheMenu() {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.imgBtnResults).performClick();
        ResultsActivity results = follow(menu, ResultsActivity.class);
        TextView header = (TextView) results.findViewById(R.id.textViewHeader);
        // Waits until the downloaded results have filled the header.
        waitFor(() -> header.getText().toString().equals("President 2k16: the results so far"));
        // The leading space is part of the expected text.
        assertEquals(" 100 total votes registered", ((TextView) results.findViewById(R.id.tvFooterVotes)).getText().toString());
        assertEquals("Donald Trump", ((TextView) results.findViewById(R.id.textView_Candidate_RightTop)).getText().toString());

        results.findViewById(R.id.linerLayout_Candidate_RightTop).performClick();
        // With these results, tapping a candidate only shows the no_possible_vote toast.
        assertEquals(results.getString(R.string.no_possible_vote), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadShowsTheSavedResultsElseSaysThatThereAreNone() {
        // Stops the server before the screen opens, so its download fails.
        serverDown();
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        // The progress dialog closing marks the end of the download attempt.
        waitFor(() -> !results.mProgressDialog.isShowing());
        MaterialDialog none = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(results.getString(R.string.no_result_data), none.getContentView().getText().toString());

        ((App) RuntimeEnvironment.getApplication()).getPrefManager().saveResults("{\"headertext\":\"saved\",\"numberOfVotes\":\"3\","
                + "\"letfPercent\":\"0\",\"rightPercent\":\"100\",\"left\":[],\"right\":[]}");
        // A new screen reads the saved JSON when the download fails; its headertext value "saved"
        // must reach the header.
        ResultsActivity saved = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        TextView header = (TextView) saved.findViewById(R.id.textViewHeader);
        waitFor(() -> header.getText().toString().equals("saved"));
    }
}
