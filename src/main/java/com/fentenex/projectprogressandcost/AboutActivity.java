package com.fentenex.projectprogressandcost;

import android.os.Bundle;

/**
 * Tells what the app is; opened from the projects list's menu.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        activateToolbar(true, R.string.about);
    }
}
