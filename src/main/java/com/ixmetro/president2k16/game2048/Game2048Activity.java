package com.ixmetro.president2k16.game2048;

import android.support.v7.app.AppCompatActivity;

// Placeholder so that main compiles until the game2048 branch lands; that branch's file replaces it.
public class Game2048Activity extends AppCompatActivity {
}
