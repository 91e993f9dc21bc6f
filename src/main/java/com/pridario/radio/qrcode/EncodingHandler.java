/*
 * Makes QR code bitmaps with ZXing and can place a logo at their centre. createQRCode encodes a
 * string into a BitMatrix and copies it pixel by pixel into an ARGB bitmap. addLogoQRCode draws a
 * source bitmap onto a new one, then paints the logo on a white rounded backing at the centre.
 */
package com.pridario.radio.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * @ClassName: EncodingHandler
 * @Description: 编码类
 */
public final class EncodingHandler {
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    /**
     * @param str    需要转化二维码的字符串
     * @param QR_WIDTH 生成二维码的高
     */
    public static Bitmap createQRCode(String str, int QR_WIDTH) throws WriterException {
        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // H is the highest QR error-correction level, so the symbol can still decode with part of
        // it covered, for example by the logo.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QR_WIDTH,
                QR_WIDTH, hst);
        // Sizes are read back from the matrix because ZXing can return a matrix larger than
        // QR_WIDTH when the code needs more room.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index that matches setPixels with stride width; with width 300,
                    // point (2,1) lands at 302.
                    pixels[y * width + x] = BLACK;
                } else {
                    pixels[y * width + x] = WHITE;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    public static Bitmap addLogoQRCode(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            // A null logo returns src itself, not a copy.
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        //logo大小为二维码的1/6
        RectF rect = new RectF(0, 0, srcWidth / 6, srcHeight / 6);

        RectF source = new RectF(0.0F, 0.0F, logo.getWidth(), logo.getHeight());
        Matrix matrix = new Matrix();
        // FILL stretches the whole logo to the rect without keeping its aspect ratio.
        matrix.setRectToRect(source, rect, Matrix.ScaleToFit.FILL);
        // Painting the logo through a shader lets drawRoundRect clip it to rounded corners.
        BitmapShader shader = new BitmapShader(logo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        // Drawing goes to a new bitmap, so src is left untouched.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        Paint radioPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // It is 8 px larger than the logo rect, leaving a 4 px white border, and translate(4,4)
        // puts the logo inside it.
        RectF radioRectF = new RectF(0, 0, rect.width() + 8, rect.height() + 8);
        radioPaint.setColor(Color.WHITE);
        canvas.save();

        // For a 300x300 source, rect is 50x50 and the backing 58x58. The shift is 150-29=121, so
        // the backing spans 121..179 and the logo 125..175.
        canvas.translate(-(radioRectF.width() / 2 - srcWidth / 2), -(radioRectF.height() / 2 - srcHeight / 2));//绘制居中
        canvas.drawRoundRect(radioRectF, 5, 5, radioPaint);
        canvas.translate(4, 4);//绘制居中
        canvas.drawRoundRect(rect, 5, 5, paint);
        canvas.restore();
        return bitmap;
    }
}
