/*
 * Unit-tests PresiJumpView.step with no activity or looper. The test sets position and speed
 * directly and calls step once or in a loop. It checks landing on platforms, camera scrolling and
 * scoring, platform spacing, and a single end-of-round callback. The constants JUMP, GRAVITY, H
 * and SIZE come from the view itself, so the assertions follow any change to them.
 */
package com.ixmetro.president2k16.presijump;

import static com.ixmetro.president2k16.presijump.PresiJumpView.*;
import static org.junit.Assert.*;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresiJumpViewTest {

    /**
     * A field initializer, so each test gets a fresh view; no attribute set is passed.
     */
    PresiJumpView v = new PresiJumpView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void bouncesOnlyWhenFallingOntoAPlatform() {
        v.platforms.clear();
        v.platforms.add(new RectF(100, 300, 160, 310));
        v.x = 130; v.y = 295; v.vy = 6;
        // Falling at 6 from y=295 carries the jumper past the platform top at 300 within x 100 to
        // 160, so it must stop at 300 with speed -JUMP.
        v.step();
        assertTrue(v.y == 300 && v.vy == -JUMP);
        v.y = 305; v.vy = -6;
        v.step();
        // Moving up (vy=-6) through the platform gives no bounce; gravity only brings the speed to
        // -5.5.
        assertEquals(-5.5f, v.vy, 0);
        v.x = 20; v.y = 295; v.vy = 6;
        v.step();
        // At x=20 the jumper misses the platform: 295 + (6+0.5) = 301.5, so the speed grows before
        // it is added to y.
        assertEquals(301.5f, v.y, 0);
    }

    @Test
    public void climbingScrollsScoresAndKeepsPlatformsWithinAJump() {
        v.y = 100;
        v.step();
        // Climbing to y=100 must put the camera half a screen above the jumper and score 35.
        assertEquals(v.y - H / 2, v.camY, 0);
        assertEquals(35, v.score);
        float last = v.camY + H;
        for (RectF p : v.platforms) {
            // Platforms are listed from lowest to highest, each within the highest reachable jump,
            // JUMP²/(2·GRAVITY), of the one below.
            assertTrue(p.top <= last && last - p.top <= JUMP * JUMP / 2 / GRAVITY);
            last = p.top;
        }
        // Platforms must reach at least one screen height above the camera.
        assertTrue(last <= v.camY - H);
        v.vy = 10;
        v.step();
        // Falling must not change the score; only new heights count.
        assertEquals(35, v.score);
    }

    @Test
    public void fallingBelowTheScreenEndsTheRoundOnce() {
        int[] falls = {0};
        v.listener = score -> falls[0]++;
        // Removes the first platform and clears the speed, so the jumper falls freely from where
        // it stands.
        v.platforms.remove(0);
        v.vy = 0;
        float before = 0;
        for (int i = 0; i < 100 && !v.over; i++) {
            before = v.y;
            v.step();
        }
        // The step that ended the round moved the jumper's top, y-SIZE, from within the screen
        // height H to below it.
        assertTrue(v.over && before - SIZE <= H && v.y - SIZE > H);
        v.step();
        // A further step after the round is over must not call the listener again.
        assertEquals(1, falls[0]);
    }
}
