/*
 * Base activity that sells vote packs through Google Play in-app billing. showBuyDialog offers two
 * packs, and purchase starts the flow on the BillingProcessor. onProductPurchased then credits 10
 * or 50 votes to the App's PrefManager and consumes the purchase. The processor is created in
 * onCreate only when the billing service is available, and it is released in onPause once the
 * activity is finishing, so every use checks it for null. onActivityResult must reach the
 * processor for a purchase result to be delivered.
 */
package com.ixmetro.president2k16.activities.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.helper.Helper;

public class BasePurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    public App app;
    public static final String TEN_VOTE = "ten";
    /**
     * Compared by exact string in onProductPurchased, so both the purchase request and the
     * crediting switch depend on this value as written.
     */
    public static final String FIFTY_VOTE = "fifity";
    public String TAG = "BasePurachesActivity";
    /**
     * Null when the billing service was unavailable at creation, or after onPause has released it.
     */
    private BillingProcessor bp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        String licensekey = getString(R.string.license_key);
        if (BillingProcessor.isIabServiceAvailable(this)) {
            bp = new BillingProcessor(this, licensekey, this);
        }
    }

    public void purchase(String voteId) {
        // Does nothing when billing is unavailable, so the buttons give no feedback in that case.
        if (bp != null) bp.purchase(this, voteId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing only when finishing keeps the processor alive across ordinary pauses, such as
        // the one caused by the purchase screen whose result comes back through onActivityResult.
        if (this.isFinishing()) {
            if (bp != null) {
                bp.release();
                bp = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Helper.Log.D(TAG, "ACTIVITY RESULT");
        // The processor takes the results of its own purchase requests. Any result it does not
        // handle, and every result when billing is off, falls through to the normal activity
        // handling.
        if (bp == null || !bp.handleActivityResult(
                requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails
            details) {

        Helper.Log.D(TAG, "Bought: " + productId);
        // An unrecognized product ID credits nothing but still shows the thanks dialog and is
        // still consumed.
        switch (productId) {
            case TEN_VOTE:
                app.getPrefManager().addBoughtVotes(10);
                break;
            case FIFTY_VOTE:
                app.getPrefManager().addBoughtVotes(50);
                break;
        }
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title("Thank you!")
                .iconRes(R.mipmap.ic_launcher)
                .maxIconSize(150)
                .content("Thank you for buying votes! :)")
                .show();
        // Consuming after crediting lets the same pack be bought again; by this point the votes
        // are already saved locally.
        if (bp != null) bp.consumePurchase(productId);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Helper.Log.D(TAG, errorCode);
        if (error!=null) Helper.Log.D(TAG, error.getLocalizedMessage());
        Toast.makeText(this, getString(R.string.puraches_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        Helper.Log.D(TAG, "onBillingInitialized()");

    }

    public void showBuyDialog() {
        int back;
        // Context.getColor(int) exists from API 23; older versions use the Resources variant
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            back = getColor(android.R.color.transparent);
        } else {
            back = getResources().getColor(android.R.color.transparent);
        }
        final MaterialDialog dialog=
                new MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .backgroundColor(back)
                        .customView(R.layout.buy_vote_dialog, true)
                        .build();
        View view = dialog.getCustomView();
        // Without an inflated custom view the dialog still shows, but it has no working buttons.
        if (view != null) {
            // Each button cancels the dialog first and then starts the matching purchase.
            view.findViewById(R.id.btn_ten_votes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    purchase(TEN_VOTE);
                }
            });
            view.findViewById(R.id.btn_fifty_votes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    purchase(FIFTY_VOTE);
                }
            });
        }
        dialog.show();
    }
}
