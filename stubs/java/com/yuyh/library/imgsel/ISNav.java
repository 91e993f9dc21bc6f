// Stand-in for the image selector's ISNav (com.yuyh.library.imgsel): instead of its own picker
// screen it opens the system image picker (ACTION_GET_CONTENT, image/*) for a result.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.config.ISListConfig;

public class ISNav {
    private static final ISNav instance = new ISNav();

    public static ISNav getInstance() {
        return instance;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
        activity.startActivityForResult(Intent.createChooser(intent, config.title), requestCode);
    }
}
