/*
 * Settings screen. Its rows open the about and feedback screens, show and clear the cache folder
 * size, start LoginActivity with the IS_BIND_PHONE extra, and log out. The logout row's visibility
 * is decided from UserHelper.isLogin when initView runs, and the row hides itself after a logout.
 */
package com.pridario.radio.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.file.FileSizeUtil;
import com.pridario.radio.file.RootFile;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.tools.UserHelper;

public class SettingActivity extends BaseActivity {

    TextView cacheText;
    View loginOut;
    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

        findViewById(R.id.aboutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(AboutActivity.class);
            }
        });
        findViewById(R.id.feedBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(FeedBackActivity.class);
            }
        });

        // The cache size is measured once in initView and shown as returned with an "M" suffix.
        cacheText = (TextView) findViewById(R.id.cacheText);
        // size type 3: megabytes
        cacheText.setText(FileSizeUtil.getFileOrFilesSize(RootFile.getCacheFiles().getPath(), 3) + "M");

        findViewById(R.id.clearCacheBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After deleting, the label is set to a fixed "0.00M" rather than measuring the
                // folder again.
                RootFile.deleteFolderFile(RootFile.getCacheFiles().getPath(), false);
                cacheText.setText("0.00M");
                showMsg("缓存清除成功");
            }
        });

        findViewById(R.id.phoneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(that, LoginActivity.class);
                // Opens the same LoginActivity used elsewhere; the IS_BIND_PHONE extra set to true
                // is what sets this launch apart.
                intent.putExtra(LoginActivity.IS_BIND_PHONE, true);
                startActivity(intent);
            }
        });

        loginOut = findViewById(R.id.loginOut);
        // The logout row's visibility is fixed here from the login check and changes afterwards
        // only through the click handler below.
        if (UserHelper.isLogin(that, false)) {
            loginOut.setVisibility(View.VISIBLE);
        } else {
            loginOut.setVisibility(View.GONE);
        }
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out with a null argument, then hides the row directly, since nothing else
                // on this screen updates it.
                UserHelper.logout(null);
                loginOut.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
