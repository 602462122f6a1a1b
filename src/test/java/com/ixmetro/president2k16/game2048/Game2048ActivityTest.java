/*
 * Plays the 2048 game through its activity. It sets the board directly, sends a synthetic left
 * swipe to the grid view, and checks the tiles, the score text and the game-over dialog. It then
 * restarts, reopens the game and confirms on the vote screen that the votes won count as unused
 * votes. Opening screens goes through the menu's buttons and TestSupport.follow, so every activity
 * is started the way the app starts it.
 */
package com.ixmetro.president2k16.game2048;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.TextView;

import java.util.Arrays;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.TestSupport;
import com.ixmetro.president2k16.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Game2048ActivityTest {
    /**
     * A field initializer, so JUnit builds a fresh menu activity for each test method.
     */
    MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

    <T extends Activity> T open(int button, Class<T> type) {
        menu.findViewById(button).performClick();
        return TestSupport.follow(menu, type);
    }

    /**
     * Replaces the board, then sends a press at x=200 and a release at x=0, y=9: a 200-pixel
     * leftward drag with almost no vertical movement, which the grid must read as a left swipe.
     */
    void swipeLeft(Game2048Activity game, int... cells) {
        game.game.cells = cells;
        View board = game.findViewById(R.id.grid2048);
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 0, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 9, 0));
    }

    @Test
    public void gameEarnsVotes() {
        // The free vote is used up now, so the vote screen opened at the end shows only the votes
        // won here.
        menu.app.getPrefManager().saveCandidates("{numberOfVotes:7,letfPercent:5,rightPercent:5,left:[],right:[]}");
        menu.app.getPrefManager().saveFreeVotedNowInMillis();
        Game2048Activity game = open(R.id.imgBtn2048, Game2048Activity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The two 2s merge into a 4 in the first cell and add 4 to the score.
        swipeLeft(game, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("4", game.tiles[0].getText().toString());
        assertEquals("Score: 4", game.tvScore.getText().toString());

        game.game.score = 984;
        // A left swipe merges only the 8,8 pair into 16, giving 984+16=1000. The new tile can only
        // land in the freed last cell, next to 16 and 32, so no equal neighbours remain whatever
        // value it gets, and the game is over.
        swipeLeft(game, 2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 32, 4, 2, 8, 8);
        MaterialDialog over = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your score: 1000\nVotes won: 2", "" + over.getContentView().getText());

        game.findViewById(R.id.btnRestart2048).performClick();
        // After a restart the board must hold exactly two tiles and the score must be 0.
        assertEquals(2L, Arrays.stream(game.game.cells).filter(v -> v > 0).count());
        assertEquals("Score: 0", game.tvScore.getText().toString());

        open(R.id.imgBtn2048, Game2048Activity.class);
        // Reopening the game must create no new dialog, unlike the first opening, so the latest
        // dialog is still the game-over one.
        assertSame(over, ShadowDialog.getLatestDialog());
        TextView footer = open(R.id.imgBtnVote, VoteThePresidentActivity.class).findViewById(R.id.tvFooterVotes);
        assertTrue(footer.getText().toString().startsWith("2 unused votes"));
    }
}
