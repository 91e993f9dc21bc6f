/*
 * Routes BaseActivity's content calls into a SlidingMenu made on first use, so the menu becomes
 * the window's real content and subclass layouts end up inside it as the above view.
 */
package com.pridario.radio.slidingmenu;

import android.view.View;

import com.pridario.radio.base.BaseActivity;

/**
 * Activity with a SlidingMenu as its window content: setContentView fills the above (content)
 * view, setBehindContentView the menu.
 */
public abstract class SlidingFragmentActivity extends BaseActivity {
    private SlidingMenu slidingMenu;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own layout params are dropped and
        // SlidingMenu sizes it to the full width and height.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this, null);
            // super.setContentView skips the overrides above, which would otherwise route back
            // into getSlidingMenu.
            super.setContentView(slidingMenu);
        }
        return slidingMenu;
    }
}
