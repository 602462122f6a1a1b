package com.ixmetro.president2k16.helper;

import com.ixmetro.president2k16.App;

public class Config {
    public static final String TAG = "Config";

    public static String GAME_2048_DIVIDER = "game2048DIVIDER";
    public static String GAME_PRESI_JUMP_DIVIDER = "presijumpDIVIDER";

    public static void updateSettings(App app) {
    }

    public static int getFreeVotes2048(long value) {
        return (int) value / 500;
    }

    public static int getFreeVotesPresiJump(int value, int oldeValue) {
        return (value / 7) + oldeValue;
    }
}
