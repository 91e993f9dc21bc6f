/*
 * Hosts the home feed in the content frame and the user menu in a left sliding drawer, asks for
 * all manifest permissions at start, and applies a press-back-twice-to-leave rule. initialize
 * builds both fragments and the menu and registers with EventBus. onDestroy undoes that
 * registration and removes the network listener added in initView. A mission event closes the
 * drawer if it is open, and activity results are passed on to the menu fragment.
 */
package com.pridario.radio.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.pridario.radio.R;
import com.pridario.radio.entity.event.EventShowMissionMessage;
import com.pridario.radio.runtimepermissions.PermissionsManager;
import com.pridario.radio.runtimepermissions.PermissionsResultAction;
import com.pridario.radio.slidingmenu.SlidingFragmentActivity;
import com.pridario.radio.slidingmenu.SlidingMenu;
import com.pridario.radio.tools.UserHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class MainActivity extends SlidingFragmentActivity {

    PageHomeFragment homeFragment;
    MainLeftMenuFragment mainLeftMenuFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initialize() {
        // The behind view must be set before initSlidingMenu, which adds the menu fragment into
        // menu_frame.
        setBehindContentView(R.layout.menu_frame_left);
        initSlidingMenu();
        EventBus.getDefault().register(this);
        UserHelper.updateDeviceId(that);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        application.netStateReceiver.removeOnSocketConncetingListener(netListener);
    }

    /**
     * Kept in a field so onDestroy removes the same instance that initView added. Its callbacks do
     * nothing.
     */
    NetStateBroadcast.OnSocketConncetingListener netListener;

    @Override
    protected void initView() {
        requestPermissions();
        application.netStateReceiver.addOnSocketConncetingListener(netListener = new NetStateBroadcast.OnSocketConncetingListener() {
            @Override
            public void onConnecting(boolean isWifi) {

            }

            @Override
            public void onDisConnect() {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(that, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionsManager, which ends the request made in
        // requestPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Subscribe
    public void onEvent(EventShowMissionMessage message) {
        if (this.getSlidingMenu().isMenuShowing()) {
            // toggle(false) closes the drawer without animation, and only when it is showing.
            this.getSlidingMenu().toggle(false);
        }
    }

    /**
     * Set to 1 for 3000 ms after a first back press, otherwise 0.
     */
    int backNum;

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms backNum. A second press within 3000 ms sends a
        // HOME intent, which puts the app in the background rather than finishing this activity.
        if (backNum == 0) {
            backNum = 1;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            }, 3000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            onUserLeaveHint();
        }
    }

    private void initSlidingMenu() {
        // Null checks reuse fragments that already exist. Both are then added in separate commits.
        if (homeFragment == null) {
            homeFragment = new PageHomeFragment();
            homeFragment.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSlidingMenu().showMenu();
                }
            });
        }


        if (mainLeftMenuFragment == null) {
            mainLeftMenuFragment = new MainLeftMenuFragment();
        }


        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, homeFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, mainLeftMenuFragment).commit();
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        sm.setShadowWidthRes(R.dimen.dp_5);
        sm.setShadowDrawable(null);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setBehindScrollScale(0.3f);
        sm.setFadeEnabled(true);
        sm.setFadeDegree(0.6f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menu fragment gets every result by a direct call, after the activity's own handling.
        if (mainLeftMenuFragment != null) {
            mainLeftMenuFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
