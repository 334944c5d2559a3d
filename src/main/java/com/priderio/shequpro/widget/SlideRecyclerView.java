/*
 * onInterceptTouchEvent picks the row under the finger and claims a mostly horizontal drag,
 * onTouchEvent scrolls that row by hand and snaps it open or shut on release, and a Scroller
 * animates the snap through computeScroll. openItem is the single row the Scroller drives; rows
 * return to zero scroll when detached or when adapter data changes or the adapter is replaced.
 */
package com.priderio.shequpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows slide left to reveal a delete button. A row is a horizontal layout of
 * the content (full width) followed by the delete view, which sits just off the right edge; the
 * row is scrolled by the delete view's width. A touch outside the open button closes the row.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private final Scroller scroller;
    private ViewGroup touchItem;
    private ViewGroup openItem;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean sliding;

    /**
     * Only full changes and removals close rows; inserts and moves leave an open row as it is.
     */
    private final AdapterDataObserver closeOnChange = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeAll();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeAll();
        }
    };

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A recycled row view would otherwise come back still slid open for a different
                // item.
                view.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(closeOnChange);
        closeAll();
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(closeOnChange);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                sliding = false;
                View child = findChildViewUnder(x, y);
                // Only a row with at least two children can slide; its last child is taken as the
                // delete view.
                touchItem = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 ? (ViewGroup) child : null;
                // The delete view shows from getRight() minus scrollX to getRight(). Example: a
                // row ending at 1080 opened by 200 spans 880 to 1080, so a tap at 500 or on
                // another row closes it and the whole gesture is consumed, while a tap at 950
                // reaches the button.
                if (openItem != null && openItem.getScrollX() != 0
                        && (openItem != touchItem || x < openItem.getRight() - openItem.getScrollX())) {
                    smoothScrollItem(openItem, 0);
                    touchItem = null;
                    return true;
                }
                menuWidth = touchItem == null ? 0 : touchItem.getChildAt(touchItem.getChildCount() - 1).getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                // A drag is claimed only past the touch slop and when more horizontal than
                // vertical, leaving vertical scrolling to the list.
                if (touchItem != null && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    sliding = true;
                    // Resetting lastX keeps the slop distance already travelled from becoming a
                    // sudden jump of the row.
                    lastX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (sliding && touchItem != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises scrollX and uncovers the delete view; the
                    // value is clamped to 0 through menuWidth.
                    int to = (int) (touchItem.getScrollX() + lastX - e.getX());
                    touchItem.scrollTo(Math.max(0, Math.min(menuWidth, to)), 0);
                    lastX = e.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    sliding = false;
                    // Snaps open when more than half is revealed: with menuWidth 200, scrollX 120
                    // opens to 200 and 80 closes to 0.
                    smoothScrollItem(touchItem, touchItem.getScrollX() > menuWidth / 2 ? menuWidth : 0);
                    return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        if (openItem != null && scroller.computeScrollOffset()) {
            openItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    private void smoothScrollItem(ViewGroup item, int targetX) {
        // One Scroller drives one row, so any other open row is closed at once before the new
        // animation starts.
        if (openItem != null && openItem != item) openItem.scrollTo(0, 0);
        scroller.forceFinished(true);
        // openItem is kept even when the target is 0, which is why the down handler also checks
        // getScrollX.
        openItem = item;
        scroller.startScroll(item.getScrollX(), 0, targetX - item.getScrollX(), 0, 200);
        invalidate();
    }

    private void closeAll() {
        scroller.forceFinished(true);
        openItem = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, 0);
        }
    }
}
