package com.ixmetro.president2k16.presijump;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixmetro.president2k16.R;

/**
 * The end of a Presi Jump round: shows the score and the votes won, and offers another round or
 * the way back to the menu.
 */
public class GameOverDialog extends Dialog {

    public GameOverDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_presi_jump_over);
        setCancelable(false);
    }

    /** Both buttons, R.id.btnPresiJumpAgain and R.id.btnPresiJumpMenu, go to the listener. */
    public void show(int score, int votes, View.OnClickListener listener) {
        ((TextView) findViewById(R.id.tvPresiJumpScore))
                .setText(getContext().getString(R.string.presijump_score, score));
        ((TextView) findViewById(R.id.tvPresiJumpVotes))
                .setText(getContext().getString(R.string.presijump_votes, votes));
        findViewById(R.id.btnPresiJumpAgain).setOnClickListener(listener);
        findViewById(R.id.btnPresiJumpMenu).setOnClickListener(listener);
        show();
    }
}
