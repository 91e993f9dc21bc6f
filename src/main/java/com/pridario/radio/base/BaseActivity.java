/*
 * Base for the app's screens: onCreate fills in that and application, then drives the subclass
 * through its layout, data setup and view setup in a fixed order. The other methods are thin
 * helpers that forward to VideoConfig, the Intent system, the window or a Handler owned by the
 * activity.
 */
package com.pridario.radio.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.pridario.radio.RaidoApplication;
import com.pridario.radio.config.VideoConfig;

/**
 * 界面基类：onCreate 依次 setContentView(getLayoutId())、initialize()、initView()
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity that;
    protected RaidoApplication application;
    /**
     * Created while the activity is built on the main thread, so it uses the main looper and
     * postDelayed runs its tasks there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // that and application are set before setContentView, so initialize and initView in
        // subclasses can already use them.
        that = this;
        application = (RaidoApplication) getApplication();
        // getLayoutId is called before initialize, so the layout choice can't depend on data that
        // initialize prepares.
        setContentView(getLayoutId());
        initialize();
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * 初始化数据，在 initView 之前
     */
    protected abstract void initialize();

    protected abstract void initView();

    /**
     * Inflates a layout with no parent, for adapters' item views.
     */
    public View getLayoutView(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public void showMsg(Object msg) {
        VideoConfig.showMsg(msg);
    }

    public void goTargetActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    /**
     * 用浏览器打开网页
     */
    protected void goWeb(String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL; a null url makes
        // Uri.parse throw first.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected void debugError(String msg) {
        if (VideoConfig.isDebug()) {
            // Tagged with the concrete subclass's simple name, and logged only while
            // VideoConfig.isDebug() is true.
            Log.e(getClass().getSimpleName(), msg);
        }
    }

    /**
     * Status bar colouring exists from API 21; earlier systems keep theirs.
     */
    protected void setStatusBarColor(int color) {
        // LOLLIPOP is API 21, the first level where Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
