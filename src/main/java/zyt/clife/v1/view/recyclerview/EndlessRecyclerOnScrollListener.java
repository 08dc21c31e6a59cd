/*
 * Calls onLoadNextPage once scrolling settles with the adapter's last item on screen; subclasses
 * override that empty hook. The check runs only on the change to idle, so each stop at the bottom
 * triggers it once, however far the fling went.
 */
package zyt.clife.v1.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 列表滑动到底部时加载下一页：滑动停止且最后一项可见时调用 onLoadNextPage
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // visibleItemCount > 0 skips an empty list; with 20 items, a last visible position of 19
        // triggers the load.
        if (visibleItemCount > 0 && getLastVisibleItemPosition(layoutManager) >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑动到底部时调用，子类在此加载下一页数据
     *
     * @param view 所在的 RecyclerView
     */
    public void onLoadNextPage(View view) {
    }

    // 最后一个可见项的位置
    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grids are handled here too.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest wins, so the check
            // passes once any column shows the final item.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }
}
