/*
 * Plays PresiJump from the menu under Robolectric. The test picks a president in the dialog's list
 * and steers the jumper by touch. It builds a ladder of platforms so the jumper climbs, then lets
 * it fall off the screen. It checks the votes won, in the game-over dialog and in the bought
 * votes, and checks that play-again restarts the round. Game frames run on the main looper, so the
 * shadow looper's idleFor advances the game in time.
 */
package com.ixmetro.president2k16.presijump;

import static android.view.MotionEvent.*;
import static com.ixmetro.president2k16.TestSupport.follow;
import static java.time.Duration.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.activities.*;
import com.ixmetro.president2k16.helper.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PresiJumpGameActivityTest {

    @Test
    public void pickedPresidentClimbsFallsAndWinsVotes() {
        PrefManager prefs = ((App) RuntimeEnvironment.getApplication()).getPrefManager();
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        menu.findViewById(R.id.imgBtnPresiJump).performClick();
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the fourth entry; the test expects it to be Sanders, both as the jumper's
        // drawable and as the stored last player.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        PresiJumpView view = follow(menu, PresiJumpGameActivity.class).jumpView;
        assertEquals(R.drawable.sanders, shadowOf(view.jumper).getCreatedFromResId());
        assertEquals("Sanders", prefs.getLastPresiJumpPlayer());

        // Holds a touch at x=1 for 50 ms of looper time, which must move the jumper into the left
        // half of the screen.
        view.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 1, 100, 0));
        looper.idleFor(ofMillis(50));
        view.dispatchTouchEvent(obtain(0, 0, ACTION_UP, 1, 100, 0));
        assertTrue(view.x < PresiJumpView.W / 2);

        // Platforms 100 units apart, with tops at 340, 240, 140, 40 and -60, centred under the
        // jumper so that every bounce lands on the next one up.
        for (float top = 340; top > -100; top -= 100) // a ladder up
            view.platforms.add(new RectF(view.x - 30, top, view.x + 30, top + 10));
        // Runs up to 500 frames of 16 ms and stops once the score reaches 50.
        for (int i = 0; i < 500 && view.score < 50; i++) looper.idleFor(ofMillis(16));
        // Removing the platforms and the vertical speed makes the jumper fall, and 2 seconds is
        // enough for it to drop below the screen and end the round.
        view.platforms.clear(); view.vy = 0;
        looper.idleFor(ofSeconds(2));
        GameOverDialog over = (GameOverDialog) ShadowDialog.getLatestDialog();
        // Integer division. Since the score reached at least 50, at least 7 votes are expected,
        // and in a fresh application they must all have gone to the bought votes.
        int votes = view.score / 7;
        assertTrue(votes >= 7 && votes == prefs.getBoughtVotes());
        assertEquals(menu.getString(R.string.presijump_votes, votes),
                ((TextView) over.findViewById(R.id.tvPresiJumpVotes)).getText().toString());

        over.findViewById(R.id.btnPresiJumpAgain).performClick();
        assertTrue(!over.isShowing() && view.score == 0 && view.running);

        // The free vote is used up, so the vote screen's unused count must equal the votes won
        // here.
        prefs.saveCandidates("{'numberOfVotes':9,'letfPercent':50,'rightPercent':50,'left':[],'right':[]}");
        prefs.saveFreeVotedNowInMillis();
        menu.findViewById(R.id.imgBtnVote).performClick();
        TextView footer = follow(menu, VoteThePresidentActivity.class).findViewById(R.id.tvFooterVotes);
        assertTrue(footer.getText().toString().startsWith(votes + " unused"));
    }
}
