/*
 * Results screen: creation binds six fixed candidate slots, three per side, to layout views, shows
 * a spinner and asks Server for the results JSON. A successful download is cached in PrefManager
 * and then rendered. On failure a cached copy is rendered if one exists; otherwise a no-data
 * dialog appears. Rendering rebuilds the slots, then fills or hides each one from the cached JSON,
 * and only if parsing succeeded it draws a two-column stacked bar chart. That chart has one
 * segment per active candidate plus transparent padding. Tapping a candidate only shows the
 * no_possible_vote toast.
 */
package com.ixmetro.president2k16.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.activities.base.BasePurchaseActivity;
import com.ixmetro.president2k16.helper.Server;
import com.ixmetro.president2k16.listeners.CandidateItemClickListener;
import com.ixmetro.president2k16.listeners.DownloadDataListener;
import com.ixmetro.president2k16.listeners.DownloadErrorListener;
import com.ixmetro.president2k16.model.CandidateModel;

import java.util.ArrayList;
import java.util.List;

import org.eazegraph.lib.charts.StackedBarChart;
import org.eazegraph.lib.models.BarModel;
import org.eazegraph.lib.models.StackedBarModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ResultsActivity extends BasePurchaseActivity implements DownloadDataListener, DownloadErrorListener, CandidateItemClickListener {

    public String TAG = "ResultsActivity";

    TextView tvFooter;
    TextView tvHeader;

    /**
     * Each list holds slots in top, middle, bottom order at indexes 0 to 2; getLeftCandiadate and
     * getRightCandiadate take the 1-based place.
     */
    List<CandidateModel> candidateRight = new ArrayList<>();
    List<CandidateModel> candidateLeft = new ArrayList<>();

    /**
     * Side totals from the JSON, kept as strings for the chart labels and parsed to float only
     * when the padding is computed.
     */
    String leftPercent = "";
    String rightPercent = "";

    /**
     * True only after the last render parsed the JSON without a JSONException; it gates drawing
     * the chart.
     */
    Boolean setUp = false;

    /**
     * Created in onCreate and cancelled by whichever download callback runs.
     */
    MaterialDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvFooter = (TextView) findViewById(R.id.tvFooterVotes);
        tvHeader = (TextView) findViewById(R.id.textViewHeader);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultsActivity.this.finish();
            }
        });
        setUpCandidateListsWithView();
        // The spinner is shown before the request starts, so mProgressDialog is already set when
        // either callback cancels it.
        showProgressDialog();
        // This activity serves as both the data listener and the error listener.
        Server.downloadResultFromServer(this,this);
    }

    void showProgressDialog() {
        mProgressDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .progress(true, 0)
                .title("Loading...")
                .show();
    }

    void showErrorDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.ooops)
                .theme(Theme.LIGHT)
                .positiveText(R.string.cancel)
                .title(R.string.error_body)
                .show();
    }

    @Override
    public void onCandidateClick(CandidateModel model) {
        Toast.makeText(this,R.string.no_possible_vote,Toast.LENGTH_LONG).show();
    }


    /**
     * Reads the cached results from PrefManager rather than a download argument, so the same
     * method serves both the fresh path and the fallback path. A missing key throws JSONException,
     * which setUpView turns into the error dialog.
     */
    void setUpCandidatesFromData() throws JSONException {

        JSONObject mainObject = new JSONObject(app.getPrefManager().getResults());

        tvHeader.setText(mainObject.getString("headertext"));
        tvFooter.setText(String.format(" %s total votes registered",mainObject.getString("numberOfVotes")));

        // The left total is read under the key "letfPercent" exactly as written here, and the
        // right total under "rightPercent".
        leftPercent = mainObject.getString("letfPercent");
        rightPercent = mainObject.getString("rightPercent");


        // Array entry i fills place i + 1, so the first entry goes to the top slot. Because there
        // are only three slots per side, a fourth entry would make getLeftCandiadate throw
        // IndexOutOfBoundsException.
        JSONArray candArray = mainObject.getJSONArray("left");
        int i = 0;
        for (i = 0; i < candArray.length(); i++) {
            JSONObject can = candArray.getJSONObject(i);
            // isActive arrives as a string. Boolean.valueOf is true only for "true" in any letter
            // case, so any other value takes the hide branch.
            if (Boolean.valueOf(can.getString("isActive"))) {
                getLeftCandiadate(i + 1).setName(can.getString("name"))
                        .setKey(can.getString("key"))
                        .setPercent(Float.valueOf(can.getString("percent")))
                        .setImage(can.getString("image"))
                        .setSide("left")
                        .setActive(Boolean.valueOf(can.getString("isActive")))
                        .setUpOnClickListener(this)
                        .setUpView(getApplicationContext());
            } else {
                // Inactive slots are flagged so that setUpChartBar leaves them out of the stack,
                // and their views are hidden.
                getLeftCandiadate(i + 1)
                        .setActive(false)
                        .hideView();
            }

        }

        // The right array goes through the same mapping, with the side set to right.
        candArray = mainObject.getJSONArray("right");
        for (i = 0; i < candArray.length(); i++) {

            JSONObject can = candArray.getJSONObject(i);
            if (Boolean.valueOf(can.getString("isActive"))) {
                getRightCandiadate(i + 1).setName(can.getString("name"))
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

    /**
     * Each slot pairs a container, an image and a label from the layout. The right list is built
     * before the left, but both keep top, middle, bottom order.
     */
    void setUpCandidateListsWithView() {
        candidateRight.add(new CandidateModel((LinearLayout) findViewById(R.id.linerLayout_Candidate_RightTop), (ImageView) findViewById(R.id.imageView_Candidate_RightTop), (TextView) findViewById(R.id.textView_Candidate_RightTop)));
        candidateRight.add(new CandidateModel((LinearLayout) findViewById(R.id.linerLayout_Candidate_RightMiddle), (ImageView) findViewById(R.id.imageView_Candidate_RightMiddle), (TextView) findViewById(R.id.textView_Candidate_RightMiddle)));
        candidateRight.add(new CandidateModel((LinearLayout) findViewById(R.id.linerLayout_Candidate_RightBottom), (ImageView) findViewById(R.id.imageView_Candidate_RightBottom), (TextView) findViewById(R.id.textView_Candidate_RightBottom)));
        candidateLeft.add(new CandidateModel((LinearLayout) findViewById(R.id.linerLayout_Candidate_LeftTop), (ImageView) findViewById(R.id.imageView_Candidate_LeftTop), (TextView) findViewById(R.id.textView_Candidate_LeftTop)));
        candidateLeft.add(new CandidateModel((LinearLayout) findViewById(R.id.linerLayout_Candidate_LeftMiddle), (ImageView) findViewById(R.id.imageView_Candidate_LeftMiddle), (TextView) findViewById(R.id.textView_Candidate_LeftMiddle)));
        candidateLeft.add(new CandidateModel((LinearLayout) findViewById(R.id.linerLayout_Candidate_LeftBottom), (ImageView) findViewById(R.id.imageView_Candidate_LeftBottom), (TextView) findViewById(R.id.textView_Candidate_LeftBottom)));

    }

    void setUpChartBar() {
        StackedBarChart mStackedBarChart = (StackedBarChart) findViewById(R.id.stackedbarchart);
        // Clearing first keeps a second render from adding its bars on top of the old ones.
        mStackedBarChart.clearChart();

        int colorLeft;
        int colorRight;
        int colorTransparent;

        // Context.getColor(int) exists only from API 23; older devices use the Resources method
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorLeft = getColor(R.color.leftCandidate);
            colorRight = getColor(R.color.rightCanditate);
            colorTransparent = getColor(R.color.transparent);
        } else {
            colorLeft = getResources().getColor(R.color.leftCandidate);
            colorRight = getResources().getColor(R.color.rightCanditate);
            colorTransparent = getResources().getColor(R.color.transparent);
        }


        // Each column is labelled with its side total, so "52.5" becomes "52.5 %". Active slots
        // are added in place order 3, 2, 1.
        StackedBarModel stackedBarLEFT = new StackedBarModel(String.format("%s %%", leftPercent));
        if (getLeftCandiadate(3).isActive()) {
            stackedBarLEFT.addBar(new BarModel(getLeftCandiadate(3).getPercent(), colorLeft));
        }
        if (getLeftCandiadate(2).isActive()) {
            stackedBarLEFT.addBar(new BarModel(getLeftCandiadate(2).getPercent(), colorLeft));
        }
        if (getLeftCandiadate(1).isActive()) {
            stackedBarLEFT.addBar(new BarModel(getLeftCandiadate(1).getPercent(), colorLeft));
        }

        StackedBarModel stackedBarRIGHT = new StackedBarModel(String.format("%s %%", rightPercent));
        if (getRightCandiadate(3).isActive()) {
            stackedBarRIGHT.addBar(new BarModel(getRightCandiadate(3).getPercent(), colorRight));
        }
        if (getRightCandiadate(2).isActive()) {
            stackedBarRIGHT.addBar(new BarModel(getRightCandiadate(2).getPercent(), colorRight));
        }
        if (getRightCandiadate(1).isActive()) {
            stackedBarRIGHT.addBar(new BarModel(getRightCandiadate(1).getPercent(), colorRight));
        }


        // Transparent padding on top of the smaller side
        BarModel leftbar = new BarModel("", getLeftPercentPlus(), colorTransparent);
        stackedBarLEFT.addBar(leftbar);
        BarModel rightbar = new BarModel("", getRightPercentPlus(), colorTransparent);
        stackedBarRIGHT.addBar(rightbar);


        // Both columns get their transparent padding, but at most one padding is non-zero, because
        // each helper returns 0 when its own side is larger.
        mStackedBarChart.addBar(stackedBarLEFT);
        mStackedBarChart.addBar(stackedBarRIGHT);
        mStackedBarChart.startAnimation();
        mStackedBarChart.startAnimation();
    }

    /**
     * Height of the invisible segment on the left column: the amount by which the right total
     * exceeds the left, capped at 40, or 0 when the left is larger. Examples: left 30 and right 55
     * give 25; left 10 and right 70 give 40; equal totals give 0. Float.valueOf throws
     * NumberFormatException on a non-numeric string.
     */
    float getLeftPercentPlus() {

        float val = 0f;
        float right = Float.valueOf(rightPercent);
        float left = Float.valueOf(leftPercent);

        if (right < left) {
            val = 0;
        } else {
            val = right - left;
            // Written as "not less than" so that a NaN gap also becomes 40, since NaN < 40f is
            // false.
            if (!(val < 40f)) {
                val = 40.0f;
            }
        }
        return val;
    }

    /**
     * Mirror of getLeftPercentPlus for the right column. Example: left 60 and right 45 give 15;
     * when the right is larger the result is 0.
     */
    float getRightPercentPlus() {

        float val = 0f;
        float right = Float.valueOf(rightPercent);
        float left = Float.valueOf(leftPercent);

        if (right > left) {
            val = 0;
        } else {
            val = left - right;
            if (!(val < 40f)) {
                val = 40.0f;
            }
        }
        return val;
    }

    /**
     * place is 1-based, from 1 (top) to 3 (bottom). A value of 0 or above 3 throws
     * IndexOutOfBoundsException, and a null Integer throws when unboxed.
     */
    public CandidateModel getRightCandiadate(Integer place) {
        return candidateRight.get(place - 1);
    }

    public CandidateModel getLeftCandiadate(Integer place) {
        return candidateLeft.get(place - 1);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDataDownloaded(String data) {
        // Saved before rendering because setUpCandidatesFromData reads the results from
        // PrefManager, not from data.
        app.getPrefManager().saveResults(data);
        setUpView();
        mProgressDialog.cancel();
    }

    void setUpView() {
        // Clearing and rebuilding gives each render fresh models bound to the same views, so state
        // from an earlier render, such as the active flags, is dropped.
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

        if (setUp) setUpChartBar();
    }

    @Override
    public void onDownloadError(String error) {
        // The trim means a cached value that is empty or only whitespace counts as no data.
        if (app.getPrefManager().getResults().trim().length() > 0) {
            setUpView();
            mProgressDialog.cancel();
        } else {
            mProgressDialog.cancel();
            showNoResultDataDialog();
        }
    }

    void showNoResultDataDialog(){
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.no_result_data)
                .show();
    }
}
