/*
 * Opens the system share chooser for plain text or for an image. The image is first written to a
 * file and shared as a FileProvider content URI.
 */
package com.pridario.radio.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.pridario.radio.invite.InviteActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 系统分享：文本和图片
 */
public class ShareUtils {

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 图片先存为外部缓存目录下的 shareQrcode.jpg，再经 FileProvider 分享该文件
     */
    public static void shareImage(Context context, Bitmap bitmap) throws IOException {
        // The same file name is used every time, so each share overwrites the previous image.
        File file = new File(context.getExternalCacheDir(), InviteActivity.SHARE_IMAGE_PATH);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses to JPEG at quality 90. try-with-resources closes the stream before the
            // URI is handed out, so the file is complete.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A FileProvider must be registered under the authority package name + ".fileprovider";
        // otherwise getUriForFile throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
