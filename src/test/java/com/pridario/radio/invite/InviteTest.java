/*
 * Checks the invite screen for a logged-in user. It looks first with no invites, then after ten
 * new users have come in through that user's invite URL. The second pass also covers the reward
 * rows and the QR code in the shared image.
 */
package com.pridario.radio.invite;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridario.radio.R;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.main.ScreenTest;

import org.junit.Test;

import java.net.URL;

public class InviteTest extends ScreenTest {

    @Test
    public void inviteShowsRewardsAndSharesTheQrCode() throws Exception {
        loginAs("13800001501");
        InviteActivity none = start(InviteActivity.class);
        // With no invites the count and value read 0 and the value tip is hidden.
        await(() -> text(none, R.id.inviteNumText).equals("0"));
        assertEquals("0", text(none, R.id.startValueText));
        assertEquals(View.GONE, none.findViewById(R.id.startValueTip).getVisibility());

        String url = VideoHttpManager.getInviteUrl();
        // Each of ten new phones, 13900001510 to 13900001519, opens the invite URL with its phone
        // appended and then logs in, which credits the invite.
        for (int i = 10; i < 20; i++) {
            new URL(url + "&phone=139000015" + i).openStream().readAllBytes();
            loginAs("139000015" + i);
        }
        // Logging in again makes the inviter the current account before the screen is reopened.
        loginAs("13800001501");
        InviteActivity activity = start(InviteActivity.class);
        await(() -> text(activity, R.id.inviteNumText).equals("10"));
        assertEquals("1.00", text(activity, R.id.startValueText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startValueTip).getVisibility());
        assertEquals("再邀请1人可获得8万心悦值", text(activity, R.id.inviteTipText));
        // Of the first six reward rows, only the fourth (index 3) is marked as current at 10
        // invites.
        for (int i = 0; i < 6; i++) {
            View item = activity.adapter.getView(i, null, null);
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, item.findViewById(R.id.currentImageTip).getVisibility());
        }

        Intent chooser = open(activity, activity.findViewById(R.id.inviteBtn));
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(image));
        assertEquals(1080, shared.getWidth());
        int[] qr = new int[474 * 474];
        // Copies the 474×474 area with its top left at (303, 1096) of the 1080-wide image; the QR
        // code must lie there for the decode to find it.
        shared.getPixels(qr, 0, 474, 303, 1096, 474, 474);
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(474, 474, qr)));
        assertEquals(url, new QRCodeReader().decode(code).getText());
    }
}
