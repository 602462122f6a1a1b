package com.ixmetro.president2k16.presijump;

import android.support.v7.app.AppCompatActivity;

// Placeholder so that main compiles until the presijump branch lands; that branch's file replaces it.
public class PresiJumpGameActivity extends AppCompatActivity {
}
