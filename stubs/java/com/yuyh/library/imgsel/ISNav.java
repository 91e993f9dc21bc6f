// Stand-in for the image selector's ISNav (com.yuyh.library.imgsel): opens the picker screen
// (ISListActivity) for a result, handing on the selection mode and the title.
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
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
        intent.putExtra(Intent.EXTRA_TITLE, config.title);
        activity.startActivityForResult(intent, requestCode);
    }
}
