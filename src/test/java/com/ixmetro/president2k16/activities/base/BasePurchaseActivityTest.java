/*
 * Tests the purchase flow reached from the menu. Under Robolectric no store answers, so the
 * ten-vote button only closes the dialog and adds nothing. The purchase and error callbacks are
 * then called directly, as the store would call them, to check the votes added, the thank-you
 * dialog and the error toast.
 */
package com.ixmetro.president2k16.activities.base;

import static com.ixmetro.president2k16.TestSupport.openMenu;
import static com.ixmetro.president2k16.TestSupport.serverDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.activities.MenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePurchaseActivityTest {

    @After
    public void tearDown() {
        serverDown();
    }

    @Test
    public void buyDialogBuysNothingWithoutAStoreAndAPurchaseAddsItsVotes() {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.imgBtnBuyVote).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // No store is reachable, so this click must close the dialog and leave the bought count at
        // 0.
        buy.findViewById(R.id.btn_ten_votes).performClick();
        assertFalse(buy.isShowing());
        assertEquals(0, menu.app.getPrefManager().getBoughtVotes());

        // Called directly in place of a store success; FIFTY_VOTE must raise the count from 0 to
        // exactly 50 and show a dialog titled Thank you!.
        menu.onProductPurchased(BasePurchaseActivity.FIFTY_VOTE, null);
        assertEquals(50, menu.app.getPrefManager().getBoughtVotes());
        assertEquals("Thank you!", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // Any billing error code, here 1 with no cause, must show the puraches_error string as a
        // toast.
        menu.onBillingError(1, null);
        assertEquals(menu.getString(R.string.puraches_error), ShadowToast.getTextOfLatestToast());
    }
}
