/*
 * Walks through the menu in one test: the settings fetched from the server are saved, the results
 * button opens ResultsActivity, the side menu's contact item starts a browser intent, and back
 * asks before finishing. The server is stopped after the test.
 */
package com.ixmetro.president2k16.activities;

import static com.ixmetro.president2k16.TestSupport.follow;
import static com.ixmetro.president2k16.TestSupport.openMenu;
import static com.ixmetro.president2k16.TestSupport.serverDown;
import static com.ixmetro.president2k16.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.helper.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @After
    public void tearDown() {
        // Stops the server that openMenu started.
        serverDown();
    }

    @Test
    public void menuSavesTheSettingsOpensItsScreensAndAsksBeforeLeaving() {
        MenuActivity menu = openMenu();
        // Waits because the settings arrive after the menu opens; the expected 7 and 500 are the
        // values the server returns.
        waitFor(() -> menu.app.getPrefManager().getInt(Config.GAME_PRESI_JUMP_DIVIDER) == 7);
        assertEquals(500, menu.app.getPrefManager().getInt(Config.GAME_2048_DIVIDER));

        menu.findViewById(R.id.imgBtnResults).performClick();
        // follow() asserts that the click started ResultsActivity.
        follow(menu, ResultsActivity.class);

        menu.findViewById(R.id.title_bar_left_menu).performClick();
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the list item at position 2 in the dialog opened from the title bar, passing the
        // view the adapter builds for it.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        Intent contact = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        // The contact item must open its page address with ACTION_VIEW.
        assertEquals("https://www.facebook.com/exampleapp", contact.getDataString());

        menu.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.exit_question), exit.getTitleView().getText().toString());
        // The positive button of the exit dialog must finish the menu.
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(menu.isFinishing());
    }
}
