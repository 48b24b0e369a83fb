// Stand-in for XRefreshView (com.andview.refreshview): pull down at the top to refresh, pull up at the end to load more.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {
    private final int threshold;
    private final TextView stateView;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean atTopOnDown;
    private float downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setPadding(0, threshold / 4, 0, threshold / 4);
        stateView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        stateView.setTextColor(Color.DKGRAY);
        stateView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (autoRefresh) {
            autoRefresh = false;
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    /**
     * Unlike the library, whose header follows the finger, this stub moves neither a header nor
     * the content: it only reports the pull to the listener and, past the 60dp threshold, shows a
     * text bar at the top or bottom. Every event still goes on to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTopOnDown = !content.canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && atTopOnDown && pullRefreshEnable && listener != null && !refreshing && !loadingMore) {
                    listener.onHeaderMove(Math.min(1.0, dy / threshold), (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dy > 0 && atTopOnDown && pullRefreshEnable && listener != null) {
                    listener.onRelease(dy);
                }
                if (dy > threshold && atTopOnDown && pullRefreshEnable) {
                    startRefresh();
                } else if (dy < -threshold && pullLoadEnable && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (refreshing || loadingMore || listener == null) {
            return;
        }
        refreshing = true;
        showState("正在刷新...", Gravity.TOP);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (refreshing || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        showState("正在加载...", Gravity.BOTTOM);
        // isSilence is always false in this stub, while the library's signature lets it report
        // silent loads with true.
        listener.onLoadMore(false);
    }

    private void showState(String text, int gravity) {
        stateView.setText(text);
        ((LayoutParams) stateView.getLayoutParams()).gravity = gravity;
        stateView.setVisibility(VISIBLE);
        stateView.requestLayout();
    }

    public void stopRefresh() {
        refreshing = false;
        stateView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        stateView.setVisibility(GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }
}
