/*
 * Start-up gate that downloads the candidate list, caches it in PrefManager, and moves on to the
 * menu only when a non-blank copy is cached, whether fresh or left from an earlier run. With
 * nothing usable cached, it shows a dialog offering to retry the download or to open the Wi-Fi
 * settings.
 */
package com.ixmetro.president2k16.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixmetro.president2k16.App;
import com.ixmetro.president2k16.R;
import com.ixmetro.president2k16.helper.Server;
import com.ixmetro.president2k16.listeners.DownloadDataListener;
import com.ixmetro.president2k16.listeners.DownloadErrorListener;

public class SplashActivity extends AppCompatActivity implements DownloadDataListener, DownloadErrorListener {
    App app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (App)getApplication();
        Server.downloadCandidatesFromServer(this,this);
    }

    @Override
    public void onDataDownloaded(String data) {
        // The data is stored first and then read back, so a blank response counts as no data even
        // when the download itself succeeded.
        app.getPrefManager().saveCandidates(data);
        if(app.getPrefManager().getCandidates().trim().length()>0){
            startActivity(new Intent(this,MenuActivity.class));
            // Finishing removes the splash from the back stack, so pressing back in the menu does
            // not return here.
            finish();
        }
        else {
            showNoCandidateDialog();
        }
    }

    @Override
    public void onDownloadError(String error) {
        // After a failed download, a list cached on an earlier run is still enough to continue.
        if(app.getPrefManager().getCandidates().trim().length()>0){
            startActivity(new Intent(this,MenuActivity.class));
            finish();
        }
        else {
            showNoCandidateDialog();
        }
    }

    void showNoCandidateDialog(){
        MaterialDialog dialog =  new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.no_data_at_splash)
                .positiveText(R.string.try_again)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                        // The retry reuses this activity as both listeners, so the outcome comes
                        // back through onDataDownloaded or onDownloadError, which may show this
                        // dialog again.
                        Server.downloadCandidatesFromServer(SplashActivity.this,SplashActivity.this);
                    }
                })
                .negativeText(R.string.settings)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                        // The splash is finished before the Wi-Fi settings open, so coming back
                        // from settings does not resume this screen.
                        finish();
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .build();

        dialog.show();
    }
}
