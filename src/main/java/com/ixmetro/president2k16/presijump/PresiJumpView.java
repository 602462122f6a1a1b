/*
 * A custom View that holds the whole Presi Jump state. reset() builds a round, and step() advances
 * it by one frame. The frame Runnable repeats step() on the UI thread every FRAME_MS while
 * running, and onDraw scales the world onto the view. Touches only set steer, which the next step
 * reads. The platform list grows upwards, so index 0 is always the lowest platform.
 */
package com.ixmetro.president2k16.presijump;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixmetro.president2k16.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Presi Jump playfield and its rules. The world is W wide and H high a screen, y growing
 * downwards; (x, y) is the middle of the jumper's feet and camY the world y at the top of the
 * screen. step() plays one frame, so the rules run without a screen or a clock.
 */
public class PresiJumpView extends View {

    public interface Listener {
        void onFall(int score);
    }

    /**
     * All in world units: PW × PH is a platform, SIZE is the jumper's square, and START_Y is 440.
     */
    static final float W = 320, H = 480, SIZE = 40, PW = 60, PH = 10, START_Y = H - 40;
    /**
     * Per-frame values. A bounce starting at -14 rises 13.5 + 13 + … + 0.5 = 189 units, more than
     * the largest platform gap of 119.
     */
    static final float GRAVITY = 0.5f, JUMP = 14, SPEED = 5;
    /**
     * About 60 frames a second.
     */
    static final int FRAME_MS = 16;

    /**
     * Ordered from the lowest platform (index 0) to the highest (last); step() trims from the
     * front.
     */
    final List<RectF> platforms = new ArrayList<>();
    final Random random = new Random();
    final Paint paint = new Paint();
    Drawable jumper;
    Listener listener;
    float x, y, vy, camY;
    int steer, score;
    boolean over, running;

    /**
     * Reposts itself only while running and not over; stop() clears running and removes the
     * pending post.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            if (running && !over) postDelayed(this, FRAME_MS);
        }
    };

    public PresiJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same paint draws both the platforms and the score.
        paint.setColor(ContextCompat.getColor(context, R.color.presijump_platform));
        paint.setTextSize(24);
        // reset() runs here so the platforms exist before the first step or draw.
        reset();
    }

    /** A new round: the jumper leaves the first platform and the screen is back at the start. */
    void reset() {
        x = W / 2;
        y = START_Y;
        // A round begins with an upward bounce.
        vy = -JUMP;
        camY = 0;
        steer = 0;
        score = 0;
        over = false;
        platforms.clear();
        // The first platform sits directly under the jumper's feet.
        platforms.add(new RectF(x - PW / 2, y, x + PW / 2, y + PH));
        addPlatforms();
    }

    /** Adds platforms above the highest one, each within a jump of the last, to a screen above. */
    void addPlatforms() {
        float top = platforms.get(platforms.size() - 1).top;
        // Fills the space until the highest platform is one screen above the visible top. Gaps are
        // 40 to 119 units, and left runs from 0 to 259, so every platform fits inside W.
        while (top > camY - H) {
            top -= 40 + random.nextInt(80);
            float left = random.nextInt((int) (W - PW));
            platforms.add(new RectF(left, top, left + PW, top + PH));
        }
    }

    /** One frame: steer, fall, bounce off a platform met from above, scroll and score, end. */
    void step() {
        // Once over, nothing moves until reset().
        if (over) return;
        // Wraps around horizontally; adding W keeps the value non-negative. For example, x=2
        // steering left gives (2-5+320)%320 = 317.
        x = (x + steer * SPEED + W) % W;
        float oldY = y;
        vy += GRAVITY;
        y += vy;
        for (RectF p : platforms) {
            // A bounce happens only when the feet cross a platform's top from above during this
            // frame, so the jumper passes up through platforms. The horizontal range is widened by
            // half the jumper's width.
            if (oldY <= p.top && y >= p.top && x > p.left - SIZE / 2 && x < p.right + SIZE / 2) {
                y = p.top;
                vy = -JUMP;
                break;
            }
        }
        // The best height so far in tens of units; y=240 gives (440-240)/10 = 20, and the max
        // keeps the score from dropping during a fall.
        score = Math.max(score, (int) ((START_Y - y) / 10));
        if (y < camY + H / 2) {
            // The camera only follows upwards, keeping the jumper at mid-screen (y=200 gives
            // camY=-40). Platforms below the screen are then dropped from the front, and new ones
            // are added above.
            camY = y - H / 2;
            while (platforms.get(0).top > camY + H) platforms.remove(0);
            addPlatforms();
        }
        if (y - SIZE > camY + H) {
            over = true;
            // Stops the frame loop before the listener runs, which happens on the UI thread inside
            // this step.
            running = false;
            listener.onFall(score);
        }
    }

    void start() {
        // The guard keeps a second frame loop from being posted, which would double the game
        // speed.
        if (!running && !over) {
            running = true;
            post(frame);
        }
    }

    void stop() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            steer = 0;
        } else {
            // Touching the left half of the view, measured in view pixels, steers left and the
            // right half steers right; up or cancel stops steering.
            steer = event.getX() < getWidth() / 2f ? -1 : 1;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps the 320×480 world onto the view, stretching if the aspect ratio differs. The score
        // is drawn before the translate, so it stays fixed on screen.
        canvas.scale(getWidth() / W, getHeight() / H);
        canvas.drawText(String.valueOf(score), 10, 30, paint);
        // World y = camY lands at the top of the view.
        canvas.translate(0, -camY);
        for (RectF p : platforms) canvas.drawRect(p, paint);
        // The jumper is a SIZE square standing on (x, y). It must be set before the first draw.
        jumper.setBounds((int) (x - SIZE / 2), (int) (y - SIZE), (int) (x + SIZE / 2), (int) y);
        jumper.draw(canvas);
    }
}
