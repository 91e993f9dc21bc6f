/*
 * Drawer menu that shows the login state and links to the settings, wallet, invite and withdrawal
 * screens. initUserData fills in the avatar and nickname when the user is logged in, and a
 * placeholder and a login prompt otherwise. It runs at view setup, on every LoginEventMessage and
 * on each resume, so the header follows login changes however they happen. Tapping the avatar
 * opens the user data screen only once the user is logged in.
 */
package com.pridario.radio.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pridario.radio.R;
import com.pridario.radio.base.BaseFragment;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.event.LoginEventMessage;
import com.pridario.radio.invite.InviteActivity;
import com.pridario.radio.login.UserDataActivity;
import com.pridario.radio.setting.SettingActivity;
import com.pridario.radio.tools.UserHelper;
import com.pridario.radio.wallet.WalletActivity;
import com.pridario.radio.wallet.WithDrawListActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class MainLeftMenuFragment extends BaseFragment {
    ImageView imageBg;
    ImageView roundImageHead;
    TextView userNameText;

    @Override
    protected void initialize() {
        // Pairs with the unregister in onDestroy, so onEvent stops once the fragment is gone.
        EventBus.getDefault().register(this);
        imageBg = (ImageView) findViewById(R.id.imageBg);
        roundImageHead = (ImageView) findViewById(R.id.roundImageHead);
        userNameText = (TextView) findViewById(R.id.userNameText);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        debugError("userInfo = " + VideoConfig.getLoginAccount().toString());
        initUserData();

        findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(SettingActivity.class);
            }
        });

        findViewById(R.id.walletBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(WalletActivity.class);
            }
        });

        findViewById(R.id.inviteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(InviteActivity.class);
            }
        });

        findViewById(R.id.withDrawListBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(WithDrawListActivity.class);
            }
        });
        roundImageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isLogin is called with true here and with false in initUserData, so the flag
                // decides whether a logged-out tap is acted on.
                if (!UserHelper.isLogin(baseActivity, true)) return;
                baseActivity.goTargetActivity(UserDataActivity.class);
            }
        });

    }

    @Subscribe
    public void onEvent(LoginEventMessage message) {
        initUserData();
    }

    private void initUserData() {
        if (UserHelper.isLogin(baseActivity, false)) {
            RequestOptions requestOptions = new RequestOptions();
            // Caches on disk for all variants and falls back to the empty header icon if loading
            // fails.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.error(R.drawable.ic_empty_user_header);
            Glide.with(baseActivity)
                    .load(VideoConfig.getLoginAccount().getAvatar())
                    .apply(requestOptions)
                    .into(roundImageHead);
            userNameText.setText(VideoConfig.getLoginAccount().getNickname());
        } else {
            roundImageHead.setImageResource(R.drawable.ic_empty_user_header);
            userNameText.setText("点击登录");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from the refresh are logged and not rethrown, so a failed refresh does not stop
        // onResume.
        try {
            initUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_left;
    }
}
