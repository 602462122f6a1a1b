/*
 * Checks that the free vote returns a day after it was used. The test writes the stored free-vote
 * time directly under the key lastvoteInMillisFreee, so this test depends on PrefManager keeping
 * that exact key.
 */
package com.ixmetro.president2k16.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmetro.president2k16.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void theFreeVoteComesBackAfterADay() {
        PrefManager prefs = ((App) RuntimeEnvironment.getApplication()).getPrefManager();
        assertTrue(Helper.User.canVoteFreeNow(prefs));
        prefs.saveFreeVotedNowInMillis();
        assertFalse(Helper.User.canVoteFreeNow(prefs));
        // Moves the stored time back to one minute less than a day before the save, so the free
        // vote must still be locked.
        prefs.prefs.edit().putLong("lastvoteInMillisFreee", prefs.getLastFreeVoteMillis() - DAY + 60000).apply();
        assertFalse(Helper.User.canVoteFreeNow(prefs));
        // Reads the value just written and moves it back one more minute, to exactly a day before
        // the save; since then some time has passed, so more than a day has gone by.
        prefs.prefs.edit().putLong("lastvoteInMillisFreee", prefs.getLastFreeVoteMillis() - 60000).apply();
        assertTrue(Helper.User.canVoteFreeNow(prefs));
    }
}
