/*
 * Spaces grid cells evenly by splitting each gap between the left and right offsets of
 * neighbouring cells, by column. The column is position % spanCount, so each item is taken to fill
 * exactly one span.
 */
package zyt.clife.v1.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距装饰：每列宽度相同，列与列、行与行之间留出相同的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;//间距(px)
    private int spanCount;//每行列数
    private boolean includeEdge;//四周边缘是否也留出间距

    public SpaceItemDecoration(int space, int spanCount, boolean includeEdge) {
        this.space = space;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;

        // 按列分摊左右间距，保证每个单元格占用的宽度相同
        if (includeEdge) {
            // With edges, space 12 and 3 columns, left/right come out 12/4, 8/8 and 4/12, so each
            // cell loses 16 px and each inner gap sums to 12.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            // Top space goes only on the first row; every row gets bottom space, so each
            // horizontal gap is added once.
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // Without edges the same case gives 0/8, 4/4 and 8/0: each cell loses 8 px and each
            // inner gap still sums to 12.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
