// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one content view;
// a pull down at the content's top refreshes, a pull up at its end (or a list scrolled to its end) loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView header, footer;
    private final int barHeight, touchSlop;
    private View content, target;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading;
    private float downY;
    private int drag; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to the ViewGroup constructor: this stub ignores the library's srl* XML
     * attributes such as srlEnableRefresh and srlEnableLoadMore, so here refresh and load-more
     * depend only on whether a listener is set.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context, "下拉可以刷新");
        footer = bar(context, "上拉加载更多");
    }

    private static TextView bar(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF999999);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only child 0 is taken as content; the library also accepts a header and footer declared
        // as children, while this stub always adds its own TextView bars.
        content = getChildAt(0);
        addView(header);
        addView(footer);
        target = findScrollable(content);
        if (target == null) target = content;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    private static View findScrollable(View v) {
        if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findScrollable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Shows the header and calls the refresh listener, unless a refresh or load is already running. */
    public boolean autoRefresh() {
        if (refreshing || loading || refreshListener == null) return false;
        startRefresh();
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        header.setText("正在刷新...");
        scrollTo(0, -barHeight);
        handler.post(() -> refreshListener.onRefresh(this));
    }

    private void startLoadMore() {
        if (refreshing || loading || loadMoreListener == null) return;
        loading = true;
        footer.setText("正在加载...");
        scrollTo(0, barHeight);
        handler.post(() -> loadMoreListener.onLoadMore(this));
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(() -> {
            if (!refreshing) return;
            refreshing = false;
            header.setText("下拉可以刷新");
            scrollTo(0, 0);
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.postDelayed(() -> {
            if (!loading) return;
            loading = false;
            footer.setText("上拉加载更多");
            scrollTo(0, 0);
        }, Math.max(delayed, 0));
        return this;
    }

    private int dragDirection(float dy) {
        if (refreshing || loading || target == null) return 0;
        if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag == 0) {
            drag = dragDirection(ev.getY() - downY);
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) drag = dragDirection(ev.getY() - downY);
                if (drag != 0) {
                    int offset = (int) (ev.getY() - downY) / 2;
                    offset = drag > 0 ? Math.max(offset, 0) : Math.min(offset, 0);
                    scrollTo(0, -offset);
                    boolean ready = Math.abs(offset) >= barHeight;
                    if (drag > 0) header.setText(ready ? "释放立即刷新" : "下拉可以刷新");
                    else footer.setText(ready ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean ready = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= barHeight;
                int d = drag;
                drag = 0;
                if (ready && d > 0) startRefresh();
                else if (ready && d < 0) startLoadMore();
                else if (d != 0) scrollTo(0, 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content != null) measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int w = resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec);
        int h = resolveSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        if (content != null) content.measure(exactW, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        header.measure(exactW, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        footer.measure(exactW, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (content != null) content.layout(0, 0, w, h);
        header.layout(0, -barHeight, w, 0);
        footer.layout(0, h, w, h + barHeight);
    }
}
