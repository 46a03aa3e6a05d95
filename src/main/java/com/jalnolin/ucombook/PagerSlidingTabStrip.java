/*
 * Builds one weighted TextView per adapter page when given a pager, registers itself as that
 * pager's page listener, and passes every callback on to an optional outside listener. Scroll
 * callbacks store the current page and fraction and request a redraw; onDraw then places the
 * indicator bar between the current tab and the next by that fraction. setViewPager needs the
 * pager's adapter already set, and the tab row is rebuilt only by calling it again.
 */
package com.jalnolin.ucombook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal-width tab labels bound to a ViewPager: child 0 is the LinearLayout of TextView tabs, one per page title.
 * A tap on a tab shows its page; a line in the indicator colour follows the pager under the current tab.
 */
public class PagerSlidingTabStrip extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int current;
    private float offset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the indicator is never painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        tabs.removeAllViews();
        // 4dp in pixels: at density 2 the padding is 8px.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Zero width with weight 1 gives every tab an equal share, e.g. 3 tabs in 360px get
            // 120px each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        current = pager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        listener = pageChangeListener;
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the drag and positionOffset its 0-to-1 slide toward
        // the next.
        current = position;
        offset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index out of range, such as before any tabs exist, so
        // nothing is drawn then.
        View tab = tabs.getChildAt(current);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(current + 1);
        if (next != null) {
            // Slides both edges toward the next tab: tab 0..100 and next 100..200 at offset 0.25
            // give 25..125.
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        // A bar 3dp tall flush with the bottom: at density 2 and height 96 it spans 90 to 96.
        canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density, right, getHeight(), indicator);
    }
}
