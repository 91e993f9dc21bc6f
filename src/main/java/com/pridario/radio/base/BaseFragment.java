/*
 * Base for fragments hosted by a BaseActivity: onAttach keeps the host, onCreateView inflates the
 * layout and runs the subclass setup, and the local findViewById searches the inflated root so
 * setup code can find views before onCreateView returns.
 */
package com.pridario.radio.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridario.radio.config.VideoConfig;

/**
 * 碎片基类：onCreateView 加载 getLayoutId()，再依次 initialize()、initView()；两者都可用 findViewById
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;
    private View rootView;

    /**
     * The host must be a BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes this cast throw ClassCastException.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initialize();
        initView();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initialize();

    protected abstract void initView();

    protected View findViewById(int id) {
        // rootView is null until onCreateView runs, so an earlier call throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /**
     * May be called before the fragment is attached (e.g. from setMenuVisibility).
     */
    public void debugError(String msg) {
        if (VideoConfig.isDebug()) {
            Log.e(getClass().getSimpleName(), msg);
        }
    }
}
