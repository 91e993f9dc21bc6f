/*
 * Shows the logged-in account's avatar, registration date, nickname and masked phone, all read
 * from VideoConfig.getLoginAccount, and lets the user change the avatar or nickname. Tapping the
 * avatar row opens a single-image picker with cropping, and each returned path is uploaded, with
 * the upload result sent through updateUserInfo. Tapping the nickname row opens EditDataActivity
 * and sends the returned text the same way. Once the server replies with status 1, the stored
 * account and the on-screen view are both updated.
 */
package com.pridario.radio.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.entity.UserInfo;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.tools.ComputingTime;
import com.pridario.radio.tools.UploadFile;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息管理（头像和昵称）
 */
public class UserDataActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    View headLayout;
    View nickNameLayout;
    ImageView roundImageHead;
    TextView regTimeText;
    TextView nickNameText;
    TextView phoneText;

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        headLayout = findViewById(R.id.headLayout);
        nickNameLayout = findViewById(R.id.nickNameLayout);
        roundImageHead = findViewById(R.id.roundImageHead);
        regTimeText = findViewById(R.id.regTimeText);
        nickNameText = findViewById(R.id.nickNameText);
        phoneText = findViewById(R.id.phoneText);
        RequestOptions options = new RequestOptions();
        // Caches both source and transformed images on disk; if loading fails, the empty-user
        // drawable is shown.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.drawable.ic_empty_user_header);
        Glide.with(that).load(VideoConfig.getLoginAccount().getAvatar()).apply(options).into(roundImageHead);//头像
        // Registration time formatted as year-month-day.
        regTimeText.setText(ComputingTime.getInitTime("yyyy-MM-dd", VideoConfig.getLoginAccount().getRegtime()));
        nickNameText.setText(VideoConfig.getLoginAccount().getNickname());//昵称
        String phone = VideoConfig.getLoginAccount().getPhone();
        // Keeps the first three characters and everything from index 7 on, so an 11-digit number
        // 13800001234 shows as 138****1234.
        phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7));//手机号码

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // multiSelect false and maxNum 1 limit the picker to one image, which then passes
                // through cropping.
                ISListConfig config=new ISListConfig.Builder()
                        .multiSelect(false)
                        .rememberSelected(false)
                        .btnTextColor(getResources().getColor(R.color.home_tab_selected))
                        .statusBarColor(getResources().getColor(R.color.action_bg))
                        .title("图片")
                        .titleColor(getResources().getColor(R.color.actionbar_text_color))
                        .titleBgColor(getResources().getColor(R.color.action_bg))
                        .needCamera(true)//第一个是否显示相机:
                        .maxNum(1)//最多选几张图片
                        .needCrop(true)
                        .backResId(R.drawable.back_)
                        .build();
                // The chosen path comes back to onActivityResult under REQUEST_CODE.
                ISNav.getInstance().toListActivity(that, config, REQUEST_CODE);
            }
        });
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No EXTRA_TITLE is passed, so the edit screen keeps its layout title, with the
                // current nickname prefilled.
                Intent intent=new Intent(that,EditDataActivity.class);
                intent.putExtra(EditDataActivity.EXTRA_VALUE,VideoConfig.getLoginAccount().getNickname());
                startActivityForResult(intent,REQUEST_EDIT_DATA_CODE);
            }
        });
    }

    /**
     * 用于更新Avatar和nickname
     */
    public static final int REQUEST_CODE = 1144;//上传头像
    public static final int REQUEST_EDIT_DATA_CODE=1145;//修改昵称

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK or carry no data are ignored for both request codes.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns its chosen paths in a string list under the "result" key.
            List<String> pathList = data.getStringArrayListExtra("result");
            // Each path is uploaded on its own, and each completed upload triggers its own
            // updateAvatar call.
            for (String path : pathList) {
                UploadFile uploadFile = new UploadFile(path);
                uploadFile.setOnUploadFileListener(new UploadFile.OnUploadFileListener() {
                    @Override
                    public void onUploadLoading(UploadTask uploadTask) {

                    }

                    @Override
                    public void onUploadComplete(String result) {
                        //上传完成
                        updateAvatar(result);
                    }

                    @Override
                    public void onUploadFailed() {

                    }
                });
                uploadFile.excute(5);
            }
        }else if(requestCode == REQUEST_EDIT_DATA_CODE && resultCode == RESULT_OK && data != null){
            //修改昵称
            String value=data.getStringExtra(EditDataActivity.EXTRA_VALUE);
            // The value is already trimmed and non-blank, because EditDataActivity refuses to
            // return otherwise.
            updateNickName(value);
        }
    }

    /**
     * Sends only the avatar field. On status 1 it reloads the image view from the same string and
     * stores it in the local account; on any other status it shows the server's error and changes
     * nothing locally.
     */
    private void updateAvatar(final String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatar", path);
        UserHttpManager.getInstance().updateUserInfo(params, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                BaseEntity entity = (BaseEntity) obj;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.error(R.drawable.ic_empty_user_header);
                // Uses the same disk caching and error drawable as the initial load.
                Glide.with(that).load(path).apply(options).into(roundImageHead);
                UserInfo info = VideoConfig.getLoginAccount();
                info.setAvatar(path);
                VideoConfig.setLoginAccount(info);
            }
        });
    }

    /**
     * Same flow as updateAvatar but for the nickname field. The label and the stored account
     * change only after the server accepts the value.
     */
    private void updateNickName(final String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", value);
        UserHttpManager.getInstance().updateUserInfo(params, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                BaseEntity entity = (BaseEntity) obj;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
               //更新成功
                UserInfo info=VideoConfig.getLoginAccount();
                info.setNickname(value);
                VideoConfig.setLoginAccount(info);
                nickNameText.setText(value);
            }
        });
    }
}
