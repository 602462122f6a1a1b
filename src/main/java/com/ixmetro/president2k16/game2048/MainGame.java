/*
 * Keeps a 4×4 board in a row-major int array, together with the score. move reads each of the four
 * lines through at(), which maps a line and a position to an index, so one compacting loop serves
 * all four directions. After a move that changes the board, move adds a random tile and asks the
 * listener to end the game once no move is left. The listener also decides whether restart may
 * start a new board.
 */
package com.ixmetro.president2k16.game2048;

import java.util.Random;

/**
 * The 2048 board: SIZE x SIZE cells, row by row, 0 for an empty cell.
 */
public class MainGame {
    public static final int SIZE = 4;
    public static final int UP = 0;
    public static final int RIGHT = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;

    /**
     * Replaced by a new array on every new board, so callers should read it through the game each
     * time rather than keep a reference.
     */
    int[] cells = new int[SIZE * SIZE];
    /**
     * The sum of the values produced by merges.
     */
    long score;
    Random random = new Random();
    private final EndGameListener listener;

    public MainGame(EndGameListener listener) {
        this.listener = listener;
        newBoard();
    }

    public void restart() {
        if (listener.restartGame(this)) {
            newBoard();
        }
    }

    private void newBoard() {
        cells = new int[SIZE * SIZE];
        score = 0;
        // A fresh board has all cells empty, so both calls find a free cell.
        addTile();
        addTile();
    }

    /**
     * Slides every line towards the side of the direction, merging equal neighbours once. Returns
     * whether the board changed; only then a tile is added and the end of the game checked.
     */
    public boolean move(int direction) {
        boolean moved = false;
        for (int i = 0; i < SIZE; i++) {
            int[] line = new int[SIZE];
            int n = 0;
            // Stops a tile made by a merge from merging again. For example, 2,2,4 becomes 4,4 and
            // not 8, and 2,2,2,2 becomes 4,4.
            boolean merged = false;
            for (int j = 0; j < SIZE; j++) {
                int value = cells[at(direction, i, j)];
                if (value == 0) {
                    continue;
                }
                // Trace of 2,0,2,4: the 2 is stored, the 0 is skipped, the second 2 merges into 4
                // (score +4), and the 4 is appended because merged is true, giving 4,4,0,0.
                if (n > 0 && !merged && line[n - 1] == value) {
                    line[n - 1] = value * 2;
                    score += value * 2;
                    merged = true;
                } else {
                    line[n++] = value;
                    merged = false;
                }
            }
            for (int j = 0; j < SIZE; j++) {
                // A line changes only if it had a gap or a merge. Either way it holds fewer than
                // SIZE tiles afterwards, so its last entry is 0 and addTile always finds an empty
                // cell.
                moved |= cells[at(direction, i, j)] != line[j];
                cells[at(direction, i, j)] = line[j];
            }
        }
        if (moved) {
            addTile();
            // The game-over check runs only after a changing move, and the listener receives the
            // final score.
            if (!canMove()) {
                listener.onGameOver(score);
            }
        }
        return moved;
    }

    /** Index of the j-th cell of line i, counted from the side the tiles move to. */
    private static int at(int direction, int i, int j) {
        // With UP, line i is column i counted from the top. DOWN counts from the bottom row and
        // LEFT from the left. Any other value is treated as RIGHT, e.g. i=1, j=0 gives 1*4+3 = 7.
        switch (direction) {
            case UP:
                return j * SIZE + i;
            case DOWN:
                return (SIZE - 1 - j) * SIZE + i;
            case LEFT:
                return i * SIZE + j;
            default:
                return i * SIZE + SIZE - 1 - j;
        }
    }

    /** Puts a 2, or one time in ten a 4, on a random empty cell. */
    private void addTile() {
        int empty = 0;
        for (int value : cells) {
            if (value == 0) empty++;
        }
        // random.nextInt throws if empty is 0, so callers must make sure a cell is free.
        int pick = random.nextInt(empty);
        for (int k = 0; k < cells.length; k++) {
            // Counts pick down over the empty cells in row-major order; pick=2 fills the third
            // empty cell.
            if (cells[k] == 0 && pick-- == 0) {
                cells[k] = random.nextInt(10) == 0 ? 4 : 2;
                return;
            }
        }
    }

    private boolean canMove() {
        // Checking only the right and lower neighbours covers every adjacent pair once. k % SIZE <
        // SIZE - 1 skips the last column, so k+1 never wraps into the next row.
        for (int k = 0; k < cells.length; k++) {
            if (cells[k] == 0
                    || (k % SIZE < SIZE - 1 && cells[k] == cells[k + 1])
                    || (k + SIZE < cells.length && cells[k] == cells[k + SIZE])) {
                return true;
            }
        }
        return false;
    }
}
