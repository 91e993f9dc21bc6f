package com.pridario.radio.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Not an AppTest: a second sandbox (native graphics) must not start a second backend and re-point
// radio.config.url, a JVM-wide setting, away from the one the other tests' sandbox talks to.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodingHandlerTest {
    private static final String URL = "http://localhost/invite?code=7Q";

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int[] pixels = new int[w * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void squareCodeOfTheUrlWithTheLogoInTheMiddle() throws Exception {
        Bitmap code = EncodingHandler.createQRCode(URL, 300);
        assertEquals("300x300 " + URL, code.getWidth() + "x" + code.getHeight() + " " + decode(code));

        Bitmap logo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap withLogo = EncodingHandler.addLogoQRCode(code, logo);
        // Logo 50 px square at 125..175 on a white 58 px backing; the rest is the code as it was.
        assertEquals(Color.RED, withLogo.getPixel(127, 173));
        assertEquals(Color.WHITE, withLogo.getPixel(123, 150));
        assertEquals(code.getPixel(5, 5), withLogo.getPixel(5, 5));
        assertEquals(code.getPixel(110, 150), withLogo.getPixel(110, 150));
        assertEquals(URL, decode(withLogo));
    }
}
