package com.ixmetro.president2k16.presijump;

import android.app.Dialog;
import android.content.Context;

/**
 * Adds nothing to Dialog beyond the context-only constructor.
 */
public class GameOverDialog extends Dialog {

    public GameOverDialog(Context context) {
        super(context);
    }

}
