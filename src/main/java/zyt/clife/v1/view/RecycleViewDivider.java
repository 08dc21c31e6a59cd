/*
 * Draws solid dividers after each item of a linear RecyclerView. getItemOffsets reserves
 * dividerHeight pixels below each item, or to its right in a horizontal list, and onDraw fills
 * that gap with the paint. Both methods branch on the same orientation and height, so the drawn
 * line sits exactly in the reserved space.
 */
package zyt.clife.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分割线(线性列表，每项之后画一条纯色线)
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Paint paint = null;
    private int dividerHeight = 1;//分割线高度(px)
    private int orientation = LinearLayoutManager.VERTICAL;//列表方向

    /**
     * @param context       上下文
     * @param orientation   列表方向 LinearLayoutManager.VERTICAL / HORIZONTAL
     * @param dividerHeight 分割线高度(px)
     * @param dividerColor  分割线颜色资源Id
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // dividerColor is a color resource id, resolved once here through ContextCompat rather
        // than on each draw.
        paint.setColor(ContextCompat.getColor(context, dividerColor));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 每一项的下方(横向列表为右侧)留出分割线的位置
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom is offset, so the last item also gets a divider below it.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // A vertical list needs horizontal lines, hence the crossed method names.
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    // 纵向列表：在每项下方画横线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Lines span the list's width inside its padding, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, where the offset gap begins: child bottom
            // 200, margin 8 and height 2 give a rect from 208 to 210.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    // 横向列表：在每项右侧画竖线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same arithmetic on the x axis, from the right edge plus right margin to that
            // plus dividerHeight.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
