/*
 * Runs a 2048 game on screen. onCreate reads the tile colours, builds one TextView per cell in the
 * grid, creates the MainGame and draws it. A swipe on the grid becomes a MainGame.move call, and
 * showBoard then redraws every tile and the score from game.cells and game.score. MainGame calls
 * back into this activity: restartGame always lets the restart button start a new board, and
 * onGameOver turns the final score into votes that are added to the PrefManager. A welcome dialog
 * appears on the first start only.
 */
package com.ixmetro.president2k16.game2048;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.helper.Config;
import com.ixmetro.president2k16.helper.PrefManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows a MainGame: swipes on the board move the tiles, and the end of a game earns votes.
 */
public class Game2048Activity extends AppCompatActivity implements EndGameListener, View.OnTouchListener {

    /**
     * Set in onCreate after the views are built; the restart listener reads it only when clicked,
     * so it is assigned by then.
     */
    MainGame game;
    PrefManager prefManager;
    TextView tvScore;
    /**
     * Uses the same row-major index as game.cells, so tiles[i] shows cells[i].
     */
    TextView[] tiles = new TextView[MainGame.SIZE * MainGame.SIZE];
    /**
     * Indexed by the base-2 logarithm of a tile value, with index 0 for an empty cell.
     */
    int[] tileColors;
    /**
     * Where the last ACTION_DOWN landed; onTouch measures the swipe from here at ACTION_UP.
     */
    float downX;
    float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_2048);
        prefManager = ((App) getApplication()).getPrefManager();
        tvScore = (TextView) findViewById(R.id.tvScore2048);

        TypedArray colors = getResources().obtainTypedArray(R.array.game2048_tiles);
        tileColors = new int[colors.length()];
        for (int i = 0; i < tileColors.length; i++) {
            // A colour missing from the array falls back to gray.
            tileColors[i] = colors.getColor(i, Color.GRAY);
        }
        colors.recycle();

        GridLayout grid = (GridLayout) findViewById(R.id.grid2048);
        int size = getResources().getDimensionPixelSize(R.dimen.game2048_tile);
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new TextView(this);
            tiles[i].setGravity(Gravity.CENTER);
            tiles[i].setTextSize(24);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // Each side gets a margin of a sixteenth of the tile size, e.g. 4 px for a 64 px tile.
            params.setMargins(size / 16, size / 16, size / 16, size / 16);
            grid.addView(tiles[i], params);
        }
        grid.setOnTouchListener(this);
        findViewById(R.id.btnRestart2048).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                game.restart();
                showBoard();
            }
        });

        game = new MainGame(this);
        // tvScore, tileColors and tiles must all exist before this first draw.
        showBoard();

        if (prefManager.show2048WelcomeDialog()) {
            // The flag is cleared before the dialog is shown, so the welcome appears only once
            // even if the dialog is closed without its button.
            prefManager.saveShow2048WelcomeDialog(false);
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .title(R.string.game2048_welcome_title)
                    .content(R.string.game2048_welcome)
                    .positiveText(R.string.got_it)
                    .show();
        }
    }

    void showBoard() {
        tvScore.setText(getString(R.string.game2048_score, game.score));
        for (int i = 0; i < tiles.length; i++) {
            int value = game.cells[i];
            // Worked example: 8 has 3 trailing zeros, so it gets tileColors[3], and 2048 gets
            // index 11. Values past the end of the array reuse the last colour. This relies on
            // every tile being a power of two.
            int color = value == 0 ? 0 : Math.min(Integer.numberOfTrailingZeros(value), tileColors.length - 1);
            tiles[i].setBackgroundColor(tileColors[color]);
            // Tiles from 8 upwards get white text; 2 and 4 use the game2048_text colour.
            tiles[i].setTextColor(value > 4 ? Color.WHITE : ContextCompat.getColor(this, R.color.game2048_text));
            tiles[i].setText(value == 0 ? "" : String.valueOf(value));
        }
    }

    /** A swipe longer than the touch slop moves the tiles along its longer axis. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // Short taps inside the touch slop are ignored. Otherwise the longer axis wins, and a
            // tie goes to the vertical move; dy > 0 means a downward swipe because screen y grows
            // downwards.
            if (Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(this).getScaledTouchSlop()) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    game.move(dx > 0 ? MainGame.RIGHT : MainGame.LEFT);
                } else {
                    game.move(dy > 0 ? MainGame.DOWN : MainGame.UP);
                }
                showBoard();
            }
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
        // coming to this listener.
        return true;
    }

    @Override
    public boolean restartGame(MainGame caller) {
        // Always true, so the restart button always starts a new board.
        return true;
    }

    @Override
    public void onGameOver(long score) {
        // Runs inside game.move, before onTouch redraws the board, so the dialog opens over the
        // final position. The votes are added before the dialog is shown.
        int votes = Config.getFreeVotes2048(score);
        prefManager.addBoughtVotes(votes);
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(R.string.game2048_over)
                .content(getString(R.string.game2048_over_desc, score, votes))
                .positiveText(R.string.got_it)
                .show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
