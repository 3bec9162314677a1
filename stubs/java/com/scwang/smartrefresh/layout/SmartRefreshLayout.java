/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
 * layout around one scrolling content view. Pulling down past the top starts a refresh, pulling
 * up past the end starts a load of the next page (unless there is no more data); autoRefresh()
 * starts a refresh from code. Each start calls the listener once and shows a small progress bar
 * until finishRefresh/finishLoadMore end that state.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Where the library moves an animated header or footer view along with the drag, this stub only
 * shifts the content by half the finger's travel. It shows a plain 32 dp progress bar at the top
 * or bottom until the matching finish call ends that state.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private static final int PULL_DOWN = 1, PULL_UP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean noMoreData;
    private int state = IDLE;
    private float downY;
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = 64 * density;
        int size = (int) (32 * density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Starts a refresh as if pulled down; the listener is called from the main looper. */
    @Override
    public boolean autoRefresh() {
        if (!startRefresh()) {
            return false;
        }
        handler.post(() -> {
            if (state == REFRESHING && refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
        return true;
    }

    /** Shows the refreshing state without calling the listener. */
    @Override
    public boolean autoRefreshAnimationOnly() {
        return startRefresh();
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * The success flag is ignored here. The library hands it to its header, so a finished refresh
     * can show success or failure.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            setState(IDLE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /** After delayed ms ends loading; noMoreData true also stops further loads until reset. */
    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        // Here success goes unused and noMoreData only blocks later pulls. The library tells its
        // footer whether loading succeeded and lets it show the no-more-data state.
        Runnable finish = () -> {
            if (state == LOADING) {
                setState(IDLE);
            }
            if (noMoreData) {
                this.noMoreData = true;
            }
        };
        if (delayed > 0) {
            handler.postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    private boolean startRefresh() {
        if (state != IDLE || !enableRefresh) {
            return false;
        }
        setState(REFRESHING);
        return true;
    }

    private void startLoadMore() {
        setState(LOADING);
        loadMoreListener.onLoadMore(this);
    }

    private void setState(int newState) {
        state = newState;
        header.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
        footer.setVisibility(newState == LOADING ? VISIBLE : GONE);
        if (newState == REFRESHING) {
            header.bringToFront();
        } else if (newState == LOADING) {
            footer.bringToFront();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** The content itself if it scrolls, else the first scrolling view inside it. */
    private static View scrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View view = scrollable(content());
        return view != null && view.canScrollVertically(direction);
    }

    /** Decides from a finger move whether a pull starts; returns true if it did. */
    private boolean startPull(float y) {
        float dy = y - downY;
        if (state != IDLE) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && refreshListener != null && !canScroll(-1)) {
            pull = PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreListener != null && !noMoreData && !canScroll(1)) {
            pull = PULL_UP;
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    return startPull(ev.getY());
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !startPull(ev.getY())) {
                    return true;
                }
                float dy = ev.getY() - downY;
                if (content != null) {
                    content.setTranslationY(pull == PULL_DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                float moved = ev.getY() - downY;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && pull == PULL_DOWN && moved >= triggerDistance && startRefresh()) {
                    refreshListener.onRefresh(this);
                } else if (released && pull == PULL_UP && -moved >= triggerDistance && state == IDLE) {
                    startLoadMore();
                }
                pull = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
