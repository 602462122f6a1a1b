/*
 * Shows up to three candidates per side, left and right, each bound to fixed layout slots, plus a
 * stacked bar chart comparing the two sides' totals. All of it is filled from a cached candidates
 * JSON string held by the app's preference manager. Setup must run in a fixed order: bind the six
 * view slots, parse the JSON into them, then draw the chart only if parsing succeeded. A candidate
 * click posts either a free or a bought vote; a successful vote updates the local vote counters
 * and downloads fresh data, which is cached and rendered again through the same order. Separately,
 * it asks for location permission and stores the last and newest location and a reverse-geocoded
 * address in preferences.
 */
package com.ixmetro.president2k16.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.activities.base.BasePurchaseActivity;
import com.ixmetro.president2k16.helper.Helper;
import com.ixmetro.president2k16.helper.Server;
import com.ixmetro.president2k16.listeners.CandidateItemClickListener;
import com.ixmetro.president2k16.listeners.DownloadDataListener;
import com.ixmetro.president2k16.listeners.DownloadErrorListener;
import com.ixmetro.president2k16.listeners.VotePostListener;
import com.ixmetro.president2k16.model.CandidateModel;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

import org.eazegraph.lib.charts.StackedBarChart;
import org.eazegraph.lib.models.BarModel;
import org.eazegraph.lib.models.StackedBarModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VoteThePresidentActivity extends BasePurchaseActivity
        implements CandidateItemClickListener, VotePostListener, DownloadDataListener, DownloadErrorListener {

    public String TAG = "VoteThePresidentActivity";
    /**
     * Each side holds three models in Top, Middle, Bottom order, so list index 0 is place 1;
     * setUpCandidateListsWithView appends to these lists and callers clear them first when
     * rebuilding.
     */
    List<CandidateModel> candidateRight = new ArrayList<>();
    List<CandidateModel> candidateLeft = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * request.
     */
    static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    TextView tvFooter;
    /**
     * Holds only the last known location read in initLocation, which can be null when none is
     * cached; later fixes arrive through the listener parameter instead.
     */
    Location location;
    /**
     * Side totals as read from the JSON; the chart label and the padding computation parse them
     * with Float.valueOf, so they are only usable after a successful parse.
     */
    String leftPercent = "";
    String rightPercent = "";
    /**
     * Records whether the last parse succeeded; the chart is drawn only when it is true.
     */
    Boolean setUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvFooter = (TextView) findViewById(R.id.tvFooterVotes);

        // Navigation BUTTON ------------------------------------------------------------------------
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Fill candiadetes network and UI ------------------------------------------------------------------
        setUpCandidateListsWithView();

        try {
            setUpCandidatesFromData();
            setUp = true;
        } catch (JSONException e) {
            showErrorDialog();
            setUp = false;
        }
        if (setUp)
            setUpChartBar();

        // GPS ----------------------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionDialog();
        } else {
            initLocation();
        }
    }

    void showErrorDialog() {
        new MaterialDialog.Builder(VoteThePresidentActivity.this)
                .content(R.string.error_body)
                .theme(Theme.LIGHT)
                .positiveText(R.string.cancel)
                .title(R.string.ooops)
                .show();
    }

    @Override
    public void onCandidateClick(CandidateModel candidate) {
        // Checks run in order: network first, then free vote, then bought votes. A bought vote is
        // used only when the free one is not available now, so stored bought votes are kept while
        // a free vote is open.
        if (Helper.isNetworkAvailable(this)) {
            if (Helper.User.canVoteFreeNow(app.getPrefManager())) {
                // The boolean is false here and true only on the bought-vote branch below; the
                // server reports back through onFREEVoteSuccess or onPAYEDVoteSuccess.
                Server.postClickToServer(app.getPrefManager(), candidate, false, this);
            } else {
                if (Helper.User.hasBoughtVotes(app.getPrefManager())) {
                    Server.postClickToServer(app.getPrefManager(), candidate, true, this);
                } else {
                    showBuyDialog();
                }
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }

    void showNoInternetConnectionDialog() {
        // Any exception from building or showing the dialog is printed and swallowed, so a failure
        // here never reaches the caller.
        try {
            new MaterialDialog.Builder(VoteThePresidentActivity.this)
                    .title(R.string.ooops)
                    .theme(Theme.LIGHT)
                    .content(R.string.no_internet)
                    .positiveText(R.string.cancel)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVotePostError() {
        showNoInternetConnectionDialog();
    }

    @Override
    public void onFREEVoteSuccess() {
        // Recording the time of the free vote is what makes canVoteFreeNow decide on the next
        // click whether a free vote is open again.
        app.getPrefManager().saveFreeVotedNowInMillis();
        showThankYouForVote();
    }

    @Override
    public void onPAYEDVoteSuccess() {
        // Uses up one stored bought vote; the footer count drops after the refresh that
        // showThankYouForVote starts.
        app.getPrefManager().setDownOneBoughtVote();
        showThankYouForVote();
    }

    void showThankYouForVote() {
        Toast.makeText(this, R.string.thankyou_vote, Toast.LENGTH_LONG).show();
        // This activity is both the data and the error listener, so the fresh candidates come back
        // through onDataDownloaded and are shown again.
        Server.downloadCandidatesFromServer(this, this);
    }


    // Permission -----------------------------------------------------------------------------------
    private void showPermissionDialog() {

        // Both branches of the rationale check make the same request for coarse and fine location;
        // once the permission is already held, location starts directly.
        if (!Helper.checkPermission(this)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            }

        } else {
            initLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result, coarse location, is checked; an empty result array counts as
            // denied.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {

                    initLocation();

                } else {
                    Toast.makeText(this, R.string.no_location, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    // Permission -----------------------------------------------------------------------------------


    // Location -----------------------------------------------------------------------------------
    void initLocation() {
        Helper.Log.D(TAG, "Init Location");
        // May return null when no fix is cached; it is saved only when present, and a fresh
        // one-time fix is asked for either way.
        location = SmartLocation.with(this).location().getLastLocation();

        if (location != null) {
            app.getPrefManager().saveLocation(location);
        }

        SmartLocation.with(VoteThePresidentActivity.this).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // The parameter shadows the field, so the fresh fix is saved and geocoded without
                // changing the field.
                if (location != null) {
                    app.getPrefManager().saveLocation(location);
                    SmartLocation.with(VoteThePresidentActivity.this).geocoding().reverse(location, new OnReverseGeocodingListener() {
                        @Override
                        public void onAddressResolved(Location location, List<Address> list) {
                            // Only the first resolved address is kept; an empty result leaves the
                            // stored address as it was.
                            if (list.size() > 0) {
                                Address address = list.get(0);
                                app.getPrefManager().saveAddress(address);
                            }
                        }
                    });

                }
            }
        });

        if (location != null) {
            // Reverse-geocodes the cached location as well, so an address can be saved before the
            // one-time fix arrives.
            SmartLocation.with(VoteThePresidentActivity.this).geocoding().reverse(location, new OnReverseGeocodingListener() {
                @Override
                public void onAddressResolved(Location location, List<Address> list) {
                    if (list.size() > 0) {
                        Address address = list.get(0);
                        app.getPrefManager().saveAddress(address);
                    }
                }
            });

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops location updates and geocoding when the activity leaves view; geocoding is stopped
        // only when a Geocoder is present, and any exception is printed rather than thrown.
        try {
            SmartLocation.with(this).location().stop();
            if (Geocoder.isPresent()) {
                SmartLocation.with(this).geocoding().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Location -----------------------------------------------------------------------------------


    // Data from network ---------------------------------------------------------------------------------------------
    void setUpCandidatesFromData() throws JSONException {
        // Throws JSONException when the cached string is not valid JSON or lacks a key read below;
        // callers catch it and show the error dialog.
        JSONObject mainObject = new JSONObject(app.getPrefManager().getCandidates());

        // Available votes are one free vote when it is open now, plus the stored bought votes; for
        // example an open free vote and 2 bought votes give "3 unused votes".
        int nbOfVotes = 0;
        if (Helper.User.canVoteFreeNow(app.getPrefManager())) {
            nbOfVotes += 1;
        }
        nbOfVotes += app.getPrefManager().getBoughtVotes();

        if (nbOfVotes == 0) {
            tvFooter.setText(String.format("You have no votes... \nGlobally %s registered votes", mainObject.getString("numberOfVotes")));
        } else {
            tvFooter.setText(String.format("%s unused votes\nGlobally %s registered votes", nbOfVotes, mainObject.getString("numberOfVotes")));
        }
        // The keys are read exactly as written here, so the server JSON must use these names.
        leftPercent = mainObject.getString("letfPercent");
        rightPercent = mainObject.getString("rightPercent");

        JSONArray main = mainObject.getJSONArray("left");
        // Array position i fills place i + 1, so each side's array may hold at most three entries;
        // a fourth makes the list lookup throw IndexOutOfBoundsException, which the JSONException
        // handler does not catch.
        for (int i = 0; i < main.length(); i++) {
            JSONObject can = main.getJSONObject(i);
            // Boolean.valueOf gives true only for the string "true" in any case; any other value
            // counts as inactive and hides that slot's view.
            if (Boolean.valueOf(can.getString("isActive"))) {
                getLeftCandiadate(i + 1)
                        .setName(can.getString("name"))
                        .setKey(can.getString("key"))
                        .setPercent(Float.valueOf(can.getString("percent")))
                        .setImage(can.getString("image"))
                        .setSide("left")
                        .setActive(Boolean.valueOf(can.getString("isActive")))
                        .setUpOnClickListener(this)
                        .setUpView(getApplicationContext());
            } else {
                getLeftCandiadate(i + 1)
                        .setActive(false)
                        .hideView();
            }
        }

        JSONArray main2 = mainObject.getJSONArray("right");
        for (int i = 0; i < main2.length(); i++) {
            JSONObject can = main2.getJSONObject(i);
            if (Boolean.valueOf(can.getString("isActive"))) {
                getRightCandiadate(i + 1)
                        .setName(can.getString("name"))
                        .setKey(can.getString("key"))
                        .setPercent(Float.valueOf(can.getString("percent")))
                        .setImage(can.getString("image"))
                        .setSide("right")
                        .setActive(Boolean.valueOf(can.getString("isActive")))
                        .setUpOnClickListener(this)
                        .setUpView(getApplicationContext());
            } else {
                getRightCandiadate(i + 1)
                        .setActive(false)
                        .hideView();
            }
        }

    }
    // Data from network ---------------------------------------------------------------------------------------------


    // UI Data to candidates ---------------------------------------------------------------------------------------------
    void setUpCandidateListsWithView() {
        // Each model wraps one slot's container, image and label found in the layout, added in
        // Top, Middle, Bottom order to match places 1 to 3.
        candidateRight.add(new CandidateModel(
                (LinearLayout) findViewById(R.id.linerLayout_Candidate_RightTop),
                (ImageView) findViewById(R.id.imageView_Candidate_RightTop),
                (TextView) findViewById(R.id.textView_Candidate_RightTop)
        ));

        candidateRight.add(new CandidateModel(
                (LinearLayout) findViewById(R.id.linerLayout_Candidate_RightMiddle),
                (ImageView) findViewById(R.id.imageView_Candidate_RightMiddle),
                (TextView) findViewById(R.id.textView_Candidate_RightMiddle)
        ));

        candidateRight.add(new CandidateModel(
                (LinearLayout) findViewById(R.id.linerLayout_Candidate_RightBottom),
                (ImageView) findViewById(R.id.imageView_Candidate_RightBottom),
                (TextView) findViewById(R.id.textView_Candidate_RightBottom)
        ));

        candidateLeft.add(new CandidateModel(
                (LinearLayout) findViewById(R.id.linerLayout_Candidate_LeftTop),
                (ImageView) findViewById(R.id.imageView_Candidate_LeftTop),
                (TextView) findViewById(R.id.textView_Candidate_LeftTop)
        ));

        candidateLeft.add(new CandidateModel(
                (LinearLayout) findViewById(R.id.linerLayout_Candidate_LeftMiddle),
                (ImageView) findViewById(R.id.imageView_Candidate_LeftMiddle),
                (TextView) findViewById(R.id.textView_Candidate_LeftMiddle)
        ));

        candidateLeft.add(new CandidateModel(
                (LinearLayout) findViewById(R.id.linerLayout_Candidate_LeftBottom),
                (ImageView) findViewById(R.id.imageView_Candidate_LeftBottom),
                (TextView) findViewById(R.id.textView_Candidate_LeftBottom)
        ));
    }
    // UI Data to candidates ---------------------------------------------------------------------------------------------

    // Chart bar ---------------------------------------------------------------------------------------
    void setUpChartBar() {
        StackedBarChart mStackedBarChart;
        mStackedBarChart = (StackedBarChart) findViewById(R.id.stackedbarchart);

        int colorLeft;
        int colorRight;
        int colorTransparent;
        // Removes the bars from the previous draw, since this method runs again after every
        // refresh in onDataDownloaded.
        mStackedBarChart.clearChart();

        // Context.getColor exists only from Android M; older versions use the Resources form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorLeft = getColor(R.color.leftCandidate);
            colorRight = getColor(R.color.rightCanditate);
            colorTransparent = getColor(R.color.transparent);
        } else {
            colorLeft = getResources().getColor(R.color.leftCandidate);
            colorRight = getResources().getColor(R.color.rightCanditate);
            colorTransparent = getResources().getColor(R.color.transparent);
        }

        StackedBarModel stackedBarLEFT = new StackedBarModel(String.format("%s %%", leftPercent));
        // Active candidates are stacked from place 3 up to place 1, each as its own segment in the
        // side colour; inactive places add nothing.
        if (getLeftCandiadate(3).isActive())
            stackedBarLEFT.addBar(new BarModel(getLeftCandiadate(3).getPercent(), colorLeft));

        if (getLeftCandiadate(2).isActive())
            stackedBarLEFT.addBar(new BarModel(getLeftCandiadate(2).getPercent(), colorLeft));

        if (getLeftCandiadate(1).isActive())
            stackedBarLEFT.addBar(new BarModel(getLeftCandiadate(1).getPercent(), colorLeft));


        StackedBarModel stackedBarRIGHT = new StackedBarModel(String.format("%s %%", rightPercent));
        if (getRightCandiadate(3).isActive())
            stackedBarRIGHT.addBar(new BarModel(getRightCandiadate(3).getPercent(), colorRight));
        if (getRightCandiadate(2).isActive())
            stackedBarRIGHT.addBar(new BarModel(getRightCandiadate(2).getPercent(), colorRight));
        if (getRightCandiadate(1).isActive())
            stackedBarRIGHT.addBar(new BarModel(getRightCandiadate(1).getPercent(), colorRight));

        // A transparent segment is added on top of each side's stack as the last bar, so only the
        // side with the lower total gets a non-zero padding.
        BarModel leftbar = new BarModel("", getLeftPercentPlus(), colorTransparent);
        stackedBarLEFT.addBar(leftbar);

        BarModel rightbar = new BarModel("", getRightPercentPlus(), colorTransparent);
        stackedBarRIGHT.addBar(rightbar);

        mStackedBarChart.addBar(stackedBarLEFT);
        mStackedBarChart.addBar(stackedBarRIGHT);
        mStackedBarChart.startAnimation();
    }

    /**
     * Padding for the left bar is zero when the left total is higher, else the gap, capped at 40.
     * For example right 70 and left 40 give 30; right 50 and left 5 give 45, which is capped to
     * 40. Equal totals give 0 here and in getRightPercentPlus.
     */
    float getLeftPercentPlus() {
        float val;
        float right = Float.valueOf(rightPercent);
        float left = Float.valueOf(leftPercent);

        if (right < left) { //8 --- 10
            val = 0;
        } else { // 70 --- 40
            val = right - left;
            if (!(val < 40)) {
                val = 40;
            }
        }
        return val;
    }

    /**
     * Mirror of getLeftPercentPlus: zero when the right total is higher, else left minus right,
     * capped at 40; for example left 60 and right 35 give 25.
     */
    float getRightPercentPlus() {
        float val;
        float right = Float.valueOf(rightPercent);
        float left = Float.valueOf(leftPercent);

        if (right > left) {
            val = 0;
        } else {
            val = left - right;
            if (!(val < 40)) {
                val = 40;
            }
        }
        return val;
    }
    // Chart bar ---------------------------------------------------------------------------------------

    // Getters ---------------------------------------------------------------------------------------
    public CandidateModel getRightCandiadate(Integer place) {
        // Place is 1-based, from 1 for Top to 3 for Bottom; a place outside 1 to 3 throws
        // IndexOutOfBoundsException.
        return candidateRight.get(place - 1);
    }

    public CandidateModel getLeftCandiadate(Integer place) {
        return candidateLeft.get(place - 1);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font injection applies to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onDataDownloaded(String data) {
        // The new data is cached before parsing, so the next onCreate starts from it even if the
        // parse below fails.
        app.getPrefManager().saveCandidates(data);
        // The lists are cleared before rebinding because setUpCandidateListsWithView appends; this
        // keeps exactly three models per side, so places 1 to 3 point at the freshly bound models.
        candidateLeft.clear();
        candidateRight.clear();
        setUpCandidateListsWithView();
        try {
            setUpCandidatesFromData();
            setUp = true;
        } catch (JSONException e) {
            showErrorDialog();
            setUp = false;
        }
        if (setUp)
            setUpChartBar();
    }

    @Override
    public void onDownloadError(String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the candidate models and the views they hold once the activity is destroyed.
        candidateRight.clear();
        candidateLeft.clear();
    }
}
