package com.ixmetro.president2k16.game2048;

// Placeholder so that main compiles until the game2048 branch lands; that branch's file replaces it.
public class MainGame {
}
