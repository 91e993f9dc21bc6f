/*
 * Shows an about screen. During initView, its text view is set to the app name followed by "
 * Android V" and the installed versionName from the package manager.
 */
package com.pridario.radio.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    TextView appNameText;

    @Override
    protected void initialize() {

    }
    @Override
    protected void initView() {

        appNameText = (TextView) findViewById(R.id.appNameText);

        PackageManager pm = getPackageManager();
        String version = "";
        try {
            // Flag 0 requests no extra package data. If the lookup throws, version stays "" and
            // the label ends in "V".
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        appNameText.setText(getResources().getString(R.string.app_name) + " Android V" + version);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
