package com.pridario.radio.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds the menu (behind view) under the content (above view). Showing the menu slides the
 * content right until only behindOffset of it is left; the menu follows at behindScrollScale of
 * the content's speed, darkened by fadeDegree while it opens. A tap on the visible strip of content
 * closes the menu; with TOUCHMODE_MARGIN a swipe from the content's left edge opens it.
 */
public class SlidingMenu extends ViewGroup {
    /** The menu sits left of the content (the only mode). */
    public static final int LEFT = 0;
    /** A swipe starting within 48dp of the content's left edge opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    private View menu;
    private View content;
    private boolean open;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float behindScrollScale = 0.33f;
    private boolean fadeEnabled;
    private float fadeDegree;
    private final Paint fadePaint = new Paint();
    private ValueAnimator animator;

    private boolean marginTouch;
    private final int margin;
    private final int touchSlop;
    private float downX;
    private boolean edgeSwipe;
    private boolean closeOnUp;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fadePaint.setColor(Color.BLACK);
    }

    void setMenu(View menu) {
        this.menu = menu;
        addView(menu, 0);
    }

    void setContent(View content) {
        this.content = content;
        addView(content);
    }

    /**
     * The menu always lies on the left (LEFT, the one mode the app uses).
     */
    public void setMode(int mode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /**
     * Drawn shadowWidth wide left of the content's edge; null draws none.
     */
    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
        invalidate();
    }

    /**
     * Width of the content still shown when the menu is open.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setTouchModeAbove(int mode) {
        marginTouch = mode == TOUCHMODE_MARGIN;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void showMenu() {
        setOpen(true, true);
    }

    /**
     * Shows the content if the menu is showing, else the menu.
     */
    public void toggle(boolean animate) {
        setOpen(!open, animate);
    }

    public boolean isMenuShowing() {
        return open;
    }

    private int menuWidth() {
        return getWidth() - behindOffset;
    }

    private void setOpen(boolean open, boolean animate) {
        this.open = open;
        if (animator != null) animator.cancel();
        float target = open ? menuWidth() : 0;
        if (!animate) {
            setContentX(target);
            return;
        }
        animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentX((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setContentX(float x) {
        content.setTranslationX(x);
        menu.setTranslationX((x - menu.getWidth()) * behindScrollScale);
        menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        menu.measure(MeasureSpec.makeMeasureSpec(width - behindOffset, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        content.layout(0, 0, r - l, b - t);
        menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
        if (animator == null || !animator.isRunning()) setContentX(open ? menuWidth() : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = content.getTranslationX();
        if (x <= 0) return;
        if (fadeEnabled) {
            fadePaint.setAlpha((int) (255 * fadeDegree * (1 - x / menuWidth())));
            canvas.drawRect(0, 0, x, getHeight(), fadePaint);
        }
        if (shadowDrawable != null) {
            shadowDrawable.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev) || edgeSwipe;
    }

    /**
     * Returns true once the gesture belongs to this view rather than its children.
     */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                edgeSwipe = !open && marginTouch && downX <= margin;
                closeOnUp = open && downX >= content.getTranslationX();
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                if (edgeSwipe && ev.getX() - downX > touchSlop) {
                    edgeSwipe = false;
                    setOpen(true, true);
                    return true;
                }
                return closeOnUp;
            case MotionEvent.ACTION_UP:
                if (closeOnUp) {
                    closeOnUp = false;
                    setOpen(false, true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                edgeSwipe = false;
                closeOnUp = false;
                return false;
        }
        return false;
    }
}
