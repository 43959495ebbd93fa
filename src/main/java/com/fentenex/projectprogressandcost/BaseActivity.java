/*
 * Shared base for the app's screens. It sets up the action bar with a title, the app name as
 * subtitle and either an up arrow or the app icon, and it loads a banner ad into the layout's
 * adView. Subclasses call activateToolbar after setContentView, since the toolbar is looked up in
 * the inflated layout.
 */
package com.fentenex.projectprogressandcost;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

class BaseActivity extends AppCompatActivity {

    void activateToolbar(boolean enableHome, int titel) {
        String title = getString(titel);
        toolBarAction(enableHome, title);
    }

    void activateToolbar(boolean enableHome, String titel) {
        toolBarAction(enableHome, titel);
    }

    /**
     * If no action bar exists yet, the layout's R.id.toolbar is installed as one; when neither is
     * present the call does nothing.
     */
    private void toolBarAction(boolean enableHome, String titel) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enableHome);
            // Without the up arrow, the app icon is shown in its place.
            if (!enableHome) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setIcon(R.mipmap.ic_project);
            }
            actionBar.setTitle(titel);
            actionBar.setSubtitle(R.string.app_name);
        }
    }

    /**
     * Requires the layout to contain R.id.adView. The view keeps its layout visibility until the
     * listener hides it on a failed load or shows it once an ad arrives. It is returned so the
     * caller can pause, resume and destroy it along with the activity.
     */
    AdView setPublicity() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));

        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("AdListener", "onAdFailedToLoad: ");
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdListener", "onAdLoaded: ");
                adView.setVisibility(View.VISIBLE);
            }
        });
        return adView;
    }

}
