/*
 * Main menu screen: each of the five image buttons routes through the shared onClick to another
 * activity, to a candidate picker that starts the jump game with the chosen name, or to
 * showBuyDialog. A title-bar menu, when the layout has one, opens a list dialog. The picked item's
 * text is matched against string resources to show the about or terms dialog, or to open a web
 * page. Creation also passes the App to Config.updateSettings and calls AppRater.app_launched, and
 * a back press asks for confirmation before finishing.
 */
package com.ixmetro.president2k16.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.activities.base.BasePurchaseActivity;
import com.ixmetro.president2k16.game2048.Game2048Activity;
import com.ixmetro.president2k16.helper.AppRater;
import com.ixmetro.president2k16.helper.Config;
import com.ixmetro.president2k16.helper.Helper;
import com.ixmetro.president2k16.presijump.PresiJumpGameActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MenuActivity extends BasePurchaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // setUpMenu must run after setContentView because it looks up the title-bar view; run
        // earlier, findViewById would return null and the menu would be silently skipped.
        setUpMenu();
        // All five buttons share this activity as their listener; onClick tells them apart by view
        // id.
        findViewById(R.id.imgBtnVote).setOnClickListener(this);
        findViewById(R.id.imgBtnResults).setOnClickListener(this);
        findViewById(R.id.imgBtn2048).setOnClickListener(this);
        findViewById(R.id.imgBtnBuyVote).setOnClickListener(this);
        findViewById(R.id.imgBtnPresiJump).setOnClickListener(this);
        // The cast assumes the running Application is App; any other class would throw
        // ClassCastException here.
        Config.updateSettings((App) getApplication());
        AppRater.app_launched(this);
    }

    /**
     * Wires the title-bar menu only when the layout contains that view; otherwise the method does
     * nothing. Each tap builds a fresh adapter and dialog, so no list state survives between taps.
     */
    void setUpMenu() {
        if (findViewById(R.id.title_bar_left_menu) != null) {
            findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(MenuActivity.this);
                    adapter.add(new MaterialSimpleListItem.Builder(MenuActivity.this)
                            .content(R.string.about_app)
                            .build());
                    adapter.add(new MaterialSimpleListItem.Builder(MenuActivity.this)
                            .content(R.string.terms_and_conditions)
                            .build());
                    adapter.add(new MaterialSimpleListItem.Builder(MenuActivity.this)
                            .content(R.string.contact)
                            .build());
                    // Cancel is placed on the positive button, so besides picking an item the only
                    // action is closing the dialog.
                    new MaterialDialog.Builder(MenuActivity.this)
                            .theme(Theme.LIGHT)
                            .positiveText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.cancel();
                                }
                            })
                            .adapter(adapter, new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // The list is cancelled before acting so the follow-up dialog
                                    // or browser opens over the menu, not over this list.
                                    dialog.cancel();
                                    MaterialSimpleListItem item = adapter.getItem(which);
                                    // Items are matched by their displayed text against the same
                                    // string resources they were built from, so the match holds in
                                    // any locale. Example: picking index 1 yields the terms text
                                    // and opens the terms dialog. Text that matches no branch does
                                    // nothing.
                                    String iname = String.valueOf(item.getContent());
                                    if(iname.equals(getString(R.string.about_app))){
                                        showAboutAppDialog();
                                    }
                                    else if(iname.equals(getString(R.string.terms_and_conditions))){
                                        showTermsAndConditionDialog();
                                    }
                                    else if(iname.equals(getString(R.string.contact))){
                                        // The contact entry leaves the app for a web page through
                                        // Helper.viewInBrowser.
                                        Helper.viewInBrowser(MenuActivity.this,"https://www.facebook.com/exampleapp");
                                    }
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * Informational dialog with a single dismiss button and no callback, so closing it has no
     * other effect.
     */
    void showAboutAppDialog() {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(R.string.about_app)
                .content(R.string.about_app_desc)
                .positiveText(R.string.got_it)
                .show();
    }

    /**
     * Same shape as the about dialog, with the terms text instead.
     */
    void showTermsAndConditionDialog() {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(R.string.terms_and_conditions)
                .content(R.string.terms_and_conditions_desc)
                .positiveText(R.string.got_it)
                .show();
    }

    /**
     * Replaces the default back behaviour: super.onBackPressed is not called, and the activity
     * finishes only when the exit button is pressed. The negative button just leaves the menu
     * open.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .iconRes(R.mipmap.ic_launcher)
                .maxIconSize(150)
                .title(R.string.exit_question)
                .negativeText(R.string.cancel)
                .positiveText(R.string.exit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                        MenuActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // An id not listed below falls to default and is ignored.
        switch (v.getId()) {
            // The jump game first asks which candidate to play. Each item pairs a display name
            // with a matching drawable on a white background, and the index reported on selection
            // maps back to that item through the adapter.
            case R.id.imgBtnPresiJump:
                final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(this);
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content("Trump")
                        .icon(R.drawable.trump)
                        .backgroundColor(Color.WHITE)
                        .build());
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content("Clinton")
                        .icon(R.drawable.clinton)
                        .backgroundColor(Color.WHITE)
                        .build());
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content("Cruz")
                        .icon(R.drawable.cruz)
                        .backgroundColor(Color.WHITE)
                        .build());
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content("Sanders")
                        .icon(R.drawable.sanders)
                        .backgroundColor(Color.WHITE)
                        .build());
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content("Rubio")
                        .icon(R.drawable.rubio)
                        .backgroundColor(Color.WHITE)
                        .build());
                // The title and content typefaces are both given the same font file the app uses
                // as its Calligraphy default.
                new MaterialDialog.Builder(this)
                .typeface("GoOldWestern.ttf","GoOldWestern.ttf")
                .title(R.string.choose_your_pr)
                .theme(Theme.LIGHT)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The picker is cancelled before the game starts, so it is gone when the
                        // user returns to the menu.
                        dialog.cancel();
                        MaterialSimpleListItem item = adapter.getItem(which);
                        Bundle args = new Bundle();
                        Helper.Log.D(TAG, item.getContent());
                        // The chosen name travels under the "PRESIDENT" key. The String cast holds
                        // because every item above was built from a string literal.
                        args.putString("PRESIDENT", (String) item.getContent());
                        // Started through MenuActivity.this because inside the callback plain this
                        // is the listener, not a Context.
                        MenuActivity.this.startActivity(new Intent(MenuActivity.this, PresiJumpGameActivity.class).putExtras(args));
                    }
                })
                .show();
                break;
            case R.id.imgBtn2048:
                // The 2048, vote and results screens start with plain intents carrying no extras,
                // and the menu stays beneath them on the back stack.
                startActivity(new Intent(this, Game2048Activity.class));
                break;
            case R.id.imgBtnVote:
                startActivity(new Intent(this, VoteThePresidentActivity.class));
                break;
            case R.id.imgBtnResults:
                startActivity(new Intent(this, ResultsActivity.class));
                break;
            case R.id.imgBtnBuyVote:
                // showBuyDialog is not defined in this class and is called unqualified, so it is
                // inherited from BasePurchaseActivity.
                showBuyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Wrapping the base context is what makes Calligraphy apply the default font set in App to
     * this activity's inflated views; without it the layouts keep the system font.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
