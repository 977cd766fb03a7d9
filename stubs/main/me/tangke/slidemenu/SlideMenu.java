package me.tangke.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlideMenu library (me.tangke.slidemenu), which no registry serves: a ViewGroup that
 * holds a content view and a primary menu, told apart by their layout_role; open() shows the menu over
 * the content's left side and close() hides it. With edge slide on, a drag that starts within the edge
 * width from the left side and moves right opens the menu; a drag to the left closes it. Only the members
 * that the app calls; the slide mode, direction and shadow settings are kept, and nothing is animated.
 */
public class SlideMenu extends FrameLayout {
    public static final int ROLE_PRIMARY_MENU = 1;

    private View mPrimaryMenu;
    private int mSlideMode, mSlideDirection, mEdgeSlideWidth;
    private boolean mEdgeSlide;
    private float mPrimaryShadowWidth;
    private float mDownX;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (((LayoutParams) params).role == ROLE_PRIMARY_MENU) {
            mPrimaryMenu = child;
            child.setVisibility(View.GONE);
        }
    }

    public void open(boolean isSlideLeft, boolean isAnimated) {
        if (mPrimaryMenu != null)
            mPrimaryMenu.setVisibility(View.VISIBLE);
    }

    public void close(boolean isAnimated) {
        if (mPrimaryMenu != null)
            mPrimaryMenu.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return geser(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        geser(ev);
        return true;
    }

    /** Opens or closes the menu on a drag; true once it has, so the drag is no longer the children's. */
    private boolean geser(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDownX = ev.getX();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mPrimaryMenu == null)
            return false;
        float dx = ev.getX() - mDownX;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean terbuka = mPrimaryMenu.getVisibility() == View.VISIBLE;
        if (!terbuka && mEdgeSlide && mDownX <= mEdgeSlideWidth && dx > slop)
            open(false, true);
        else if (terbuka && dx < -slop)
            close(true);
        else
            return false;
        return true;
    }

    public void setSlideMode(int slideMode) {
        mSlideMode = slideMode;
    }

    public void setSlideDirection(int slideDirection) {
        mSlideDirection = slideDirection;
    }

    public void setEdgeSlideEnable(boolean enable) {
        mEdgeSlide = enable;
    }

    public void setEdgetSlideWidth(int width) {
        mEdgeSlideWidth = width;
    }

    public void setPrimaryShadowWidth(float width) {
        mPrimaryShadowWidth = width;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** A child's role: content, primaryMenu or secondaryMenu (attribute layout_role, required). */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public final int role;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SlideMenu_Layout);
            role = a.getInt(R.styleable.SlideMenu_Layout_layout_role, -1);
            a.recycle();
            if (role == -1)
                throw new IllegalArgumentException("You must specify a layout_role for this view");
        }
    }
}
