// Stand-in for the image selector's ISListActivity (com.yuyh.library.imgsel): instead of its own
// gallery screen it opens the system image picker (ACTION_GET_CONTENT, image/*), copies each chosen
// image into a file in the cache dir and answers like the library: RESULT_OK with the file paths
// under "result". A cancelled pick or an unreadable image passes RESULT_CANCELED on.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ISListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            startActivityForResult(Intent.createChooser(intent, getIntent().getStringExtra(Intent.EXTRA_TITLE)), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            ArrayList<String> paths = new ArrayList<>();
            try {
                for (int i = 0; i < (clip == null ? 1 : clip.getItemCount()); i++) {
                    paths.add(copy(clip == null ? data.getData() : clip.getItemAt(i).getUri()));
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private String copy(Uri uri) throws IOException {
        File file = File.createTempFile("pick", null, getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file.getPath();
    }
}
