/*
 * Shows the user's invite count, reward total and next reward tier, and lets them share an image
 * that combines a bundled picture with a QR code of their invite link. initView sizes three views
 * from the screen width, wires the grid to an InviteNumAdapter and the share button, then fetches
 * the invite data. The reply fills the texts and moves the adapter's highlighted tier. mergeBitmap
 * is static and does the only drawing, placing the QR code at a fixed pixel position on the
 * picture.
 */
package com.pridario.radio.invite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.InviteData;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.qrcode.EncodingHandler;
import com.pridario.radio.tools.BitmapCondense;
import com.pridario.radio.tools.ShareUtils;

import java.io.InputStream;
import java.text.DecimalFormat;

public class InviteActivity extends BaseActivity {

    View inviteBtn, imageHead, inviteTitleImage, inviteWhiteLayout;
    TextView inviteNumText, inviteTipText, startValueText;
    TextView startValueTip;
    public static final String SHARE_IMAGE_PATH = "shareQrcode.jpg";
    GridView gridView;
    InviteNumAdapter adapter;

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        inviteBtn = findViewById(R.id.inviteBtn);
        imageHead = findViewById(R.id.imageHead);
        inviteNumText = (TextView) findViewById(R.id.inviteNumText);
        inviteTipText = (TextView) findViewById(R.id.inviteTipText);
        startValueText = (TextView) findViewById(R.id.startValueText);
        inviteTitleImage = findViewById(R.id.inviteTitleImage);
        inviteWhiteLayout = findViewById(R.id.inviteWhiteLayout);
        startValueTip = (TextView) findViewById(R.id.startValueTip);

        // Integer division runs before the multiply, so on a 1080 px wide screen 1080/75 gives 14
        // and the height is 784, slightly under the 56/75 ratio.
        int headImageHeight = getScreenWidth() / 75 * 56;
        imageHead.getLayoutParams().height = headImageHeight;

        // The same ratio pattern after taking off a 40 dp margin; if DIPtoPX returns 120,
        // (1080-120)/71 is 13 and the height is 403.
        int inviteTitleImageHeight = (getScreenWidth() - BitmapCondense.DIPtoPX(that, 40)) / 71 * 31;
        inviteTitleImage.getLayoutParams().height = inviteTitleImageHeight;

        int inviteWhiteLayoutHeight = (getScreenWidth() - BitmapCondense.DIPtoPX(that, 30)) / 68 * 46;
        inviteWhiteLayout.getLayoutParams().height = inviteWhiteLayoutHeight;

        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new InviteNumAdapter(that);
        gridView.setAdapter(adapter);

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try-with-resources closes the asset stream in every case; any exception from
                // decoding, QR creation, merging or sharing is only printed.
                try (InputStream in = getResources().getAssets().open("share_red_packeg_image.png")) {
                    Bitmap shareBitmap = BitmapFactory.decodeStream(in);
                    debugError("VideoHttpManager.getInviteUrl() = " + VideoHttpManager.getInviteUrl());
                    // getInviteUrl builds a fresh encoded link on each call; this one is drawn as
                    // a QR code with 474 as the size argument.
                    Bitmap bottomBitmap = EncodingHandler.createQRCode(VideoHttpManager.getInviteUrl(), 474);
                    // The asset image goes first because mergeBitmap sizes its output from the
                    // first bitmap and draws the second on top.
                    Bitmap bitmap = InviteActivity.mergeBitmap(shareBitmap, bottomBitmap);
                    ShareUtils.shareImage(that, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestEmit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    private void requestEmit() {
        VideoHttpManager.getInstance().invite(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                InviteData inviteData = (InviteData) data;
                if (inviteData.getS() == 1) {
                    inviteNumText.setText(String.valueOf(inviteData.getD().getInvite_num()));
                    String startValue;
                    // Below 10000 the raw count is shown and the tip hidden; from 10000 up the
                    // value is shown in units of ten thousand, e.g. 25000 becomes 2.5, is
                    // formatted as "2.50", and the tip is made visible.
                    if (inviteData.getD().getXinyue() < 10000) {
                        startValueTip.setVisibility(View.GONE);
                        startValue = inviteData.getD().getXinyue() + "";
                    } else {
                        float value = inviteData.getD().getXinyue() / 10000.0f;
                        startValue = new DecimalFormat("##0.00").format(value) + "";
                        startValueTip.setVisibility(View.VISIBLE);
                    }
                    startValueText.setText(startValue);
                    // setInviteNum maps the invite count to a tier index, e.g. 4 invites gives 2,
                    // which highlights grid cell 2 and, on the next line, picks numIndexValue[2] =
                    // "7" for the tip text.
                    adapter.setSelectPosition(adapter.setInviteNum(inviteData.getD().getInvite_num()));
                    inviteTipText.setText("再邀请1人可获得" + InviteNumAdapter.numIndexValue[adapter.setInviteNum(inviteData.getD().getInvite_num())] + "万心悦值");
                } else {
                    // When getS() is not 1, the reply's error string is shown instead and no field
                    // is updated.
                    showMsg(inviteData.getErr_str());
                }
            }
        });
    }

    /**
     * Returns a new bitmap with the size and config of bottomBitmap, with bottomBitmap drawn at
     * the origin and mTopBitmap's top-left corner at pixel (303, 1096); both inputs are only read.
     */
    public static Bitmap mergeBitmap(Bitmap bottomBitmap, Bitmap mTopBitmap) {
        // 生成新的Bitmap
        Bitmap newBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), bottomBitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bottomBitmap, new Matrix(), null);// 画入背景图
        // 二维码画在背景图的固定位置
        canvas.drawBitmap(mTopBitmap, 303.0f, 1096.0f, null);
        return newBitmap;
    }
}
