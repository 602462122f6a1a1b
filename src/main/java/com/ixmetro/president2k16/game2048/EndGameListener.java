/*
 * Callbacks a game uses to ask for a restart and to report its final score.
 */
package com.ixmetro.president2k16.game2048;

public interface EndGameListener {
    boolean restartGame(MainGame caller);
    void onGameOver(long m_score);
}
