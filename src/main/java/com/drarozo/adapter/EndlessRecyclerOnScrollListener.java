/*
 * Scroll listener that calls onLoadMore once scrolling stops with the last item fully visible
 * after a move toward the end of the list.
 */
package com.drarozo.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView,newState);
        // The cast requires a LinearLayoutManager or one of its subclasses, such as
        // GridLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 获取最后一个完全显示的itemPosition
        boolean isBottom = manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount()-1);
        // 当不滚动、已到底部且向上滑动时
        if ((newState == RecyclerView.SCROLL_STATE_IDLE) && isBottom && isSlidingUpward) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy means the content moved toward its end; this direction is kept for the
        // next idle-state check.
        isSlidingUpward =( dy > 0);
    }

    //加载更多回调
    public abstract void onLoadMore();
}
