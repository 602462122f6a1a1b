/*
 * Unit-tests the board logic of MainGame without Android. The test class is also its
 * EndGameListener: it records the score sent to onGameOver and refuses every restart. play swaps
 * in a Random whose nextInt always returns 0 or bound-1, so spawned tiles land in known cells,
 * then sets the cells and makes one move. The tests check sliding and single merges, spawning only
 * after a change, game-over detection and a refused restart.
 */
package com.ixmetro.president2k16.game2048;

import static com.ixmetro.president2k16.game2048.MainGame.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class MainGameTest implements EndGameListener {
    /**
     * -1 means onGameOver has not been called.
     */
    long overScore = -1;
    MainGame game = new MainGame(this);

    /**
     * Returning false refuses every restart, which the last test relies on.
     */
    public boolean restartGame(MainGame caller) {
        return false;
    }

    public void onGameOver(long score) {
        overScore = score;
    }

    // New tiles: 4s on the first empty cell when first, else 2s on the last.
    void play(final boolean first, int direction, int... cells) {
        game.random = new Random() {
            public int nextInt(int bound) {
                return first ? 0 : bound - 1;
            }
        };
        game.cells = cells;
        game.move(direction);
    }

    @Test
    public void movesSlideAndMergeOnce() {
        // LEFT turns 2,2,2,2 into 4,4 rather than 8 and scores 20, then a 4 lands in cell 2, the
        // first empty one. RIGHT merges the two rightmost 4s in each of the first two rows (+16),
        // DOWN merges the column of four 8s into 16,16 (+32), and UP merges 4+4 and 16+16 (+40):
        // 20+16+32+40=108.
        play(true, LEFT, 2, 2, 2, 2, 2, 2, 4, 0, 0, 4, 0, 4, 8, 0, 0, 0);
        assertArrayEquals(new int[]{4, 4, 4, 0, 4, 4, 0, 0, 8, 0, 0, 0, 8, 0, 0, 0}, game.cells);
        game.move(RIGHT);
        assertArrayEquals(new int[]{4, 0, 4, 8, 0, 0, 0, 8, 0, 0, 0, 8, 0, 0, 0, 8}, game.cells);
        game.move(DOWN);
        assertArrayEquals(new int[]{4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 4, 0, 4, 16}, game.cells);
        game.move(UP);
        assertArrayEquals(new int[]{8, 4, 4, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, game.cells);
        assertEquals(108, game.score);
    }

    @Test
    public void onlyAChangeSpawnsATile() {
        play(false, LEFT, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A left move of a tile already at the left edge changes nothing. The sum stays 2 only if
        // no 2 spawned in cell 15, the last empty cell.
        assertEquals(2, game.cells[0] + game.cells[15]);
        game.move(RIGHT);
        // The move now changes the board, so a 2 spawns in cell 15, the last empty one.
        assertArrayEquals(new int[]{0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2}, game.cells);
    }

    @Test
    public void gameIsOverWhenNoMoveIsLeft() {
        // Full boards, equal neighbours only in a column, then in a row
        int[] board = {2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 0};
        // A clone, so each move starts from the same board; each only slides tiles into the empty
        // corner and leaves moves possible, so onGameOver must not be called.
        play(false, RIGHT, board.clone());
        play(false, DOWN, board);
        assertEquals(-1, overScore);
        play(false, LEFT, 2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 32, 4, 2, 8, 8);
        // The earlier moves merged nothing, so the final score is just the 8+8 merge: 16.
        assertEquals(16, overScore);
    }

    @Test
    public void restartKeepsTheBoardWhenTheListenerSaysNo() {
        game.score = 8;
        // The listener refuses, so the score set to 8 must survive.
        game.restart();
        assertEquals(8, game.score);
    }
}
