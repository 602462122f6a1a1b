/*
 * Runs a Presi Jump round. onCreate chooses the jumper drawable from the president's name and
 * registers this activity as the PresiJumpView's listener. onResume and onPause start and stop the
 * view's frame loop. When the jumper falls, onFall adds the won votes and shows a GameOverDialog;
 * its buttons come back to onClick, which either starts a new round or closes the screen.
 */
package com.ixmetro.president2k16.presijump;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.helper.Config;
import com.ixmetro.president2k16.helper.Helper;
import com.ixmetro.president2k16.helper.PrefManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Presi Jump: the president picked in the menu ("PRESIDENT" extra, else the last one played)
 * jumps up the platforms of a PresiJumpView. A fall ends the round and wins votes.
 */
public class PresiJumpGameActivity extends AppCompatActivity
        implements PresiJumpView.Listener, View.OnClickListener {

    public static final String TAG = "PresiJumpGameActivity";
    PrefManager prefManager;
    PresiJumpView jumpView;
    GameOverDialog gameOverDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presi_jump);
        prefManager = ((App) getApplication()).getPrefManager();
        String president = getIntent().getStringExtra("PRESIDENT");
        // An extra in the intent wins and is saved, so a later start without the extra reuses the
        // last player.
        if (president == null) {
            president = prefManager.getLastPresiJumpPlayer();
        } else {
            prefManager.saveLastPresiJumpPlayer(president);
        }
        Helper.Log.D(TAG, president);
        jumpView = (PresiJumpView) findViewById(R.id.presiJumpView);
        jumpView.jumper = ContextCompat.getDrawable(this,
                Helper.CandidateImageResolver.getImageForCandidate(president.toLowerCase()));
        // Must be set before the view starts, because step() calls listener.onFall.
        jumpView.listener = this;
        gameOverDialog = new GameOverDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() does nothing once the round is over, so resuming behind the game-over dialog
        // leaves the round ended.
        jumpView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending frame, so no step runs while paused.
        jumpView.stop();
    }

    @Override
    public void onFall(int score) {
        // Nothing is carried from earlier rounds: their votes were already added.
        int votes = Config.getFreeVotesPresiJump(score, 0);
        // The votes are credited at the fall, whichever button is pressed afterwards.
        prefManager.addBoughtVotes(votes);
        // Passes this activity as the click listener, so the dialog's buttons land in onClick.
        gameOverDialog.show(score, votes, this);
    }

    @Override
    public void onClick(View v) {
        gameOverDialog.dismiss();
        if (v.getId() == R.id.btnPresiJumpAgain) {
            // reset() clears over, which start() requires; without it, start would do nothing.
            jumpView.reset();
            jumpView.start();
        } else {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
