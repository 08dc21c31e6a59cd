/*
 * Builds an image carousel from a ViewPager that fills the frame and a row of dots pinned to the
 * bottom centre. setLoopData installs the adapter and one dot per item, jumps to a page far to the
 * right so the user can scroll both ways, and starts the timer. The page listener keeps the dots
 * and the dragging flag in step with the pager. The timer runnable reposts itself through
 * startLoop, which posts only while the view is attached and holds more than one item, so attach,
 * detach and new data all restart or cancel the same single callback.
 */
package zyt.clife.v1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import zyt.clife.v1.adapter.LoopViewAdapter;
import zyt.clife.v1.entity.LoopViewEntity;

/**
 * 轮播图控件：ViewPager 无限循环显示图片，底部圆点指示当前页，每隔一段时间自动翻到下一页，
 * 手指拖动时暂停自动翻页。
 */
public class LoopView extends FrameLayout {
    /**
     * Each post of loopRunnable waits this many milliseconds before turning the page.
     */
    private static final long LOOP_INTERVAL = 4000;//自动翻页间隔(毫秒)

    private ViewPager viewPager = null;
    private LinearLayout dotLayout = null;

    private List<LoopViewEntity> loopData = null;
    /**
     * True only while a finger drags, so a tick that lands mid-drag skips the turn but still
     * reschedules.
     */
    private boolean isDragging = false;
    /**
     * Set by the attach and detach callbacks, so startLoop never posts to a view that is off
     * screen.
     */
    private boolean isAttached = false;

    // 自动翻到下一页
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Advancing by one relies on the adapter presenting far more pages than items; the
            // null check covers the cleared state after empty data.
            if (!isDragging && viewPager.getAdapter() != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            // Reschedules even when the turn was skipped, so a drag only delays the carousel by
            // one interval.
            startLoop();
        }
    };

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // The pager gets a unique id so its state can be saved with the view hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than DRAGGING, including SETTLING after release, clears the
                // flag.
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    /**
     * 设置轮播数据并从第一张开始显示；空数据时清空轮播
     *
     * @param list 轮播图数据(网络图片地址或本地资源Id)
     */
    public void setLoopData(List<LoopViewEntity> list) {
        // Cancels the pending tick first so an old timer never turns the pages of the new data.
        stopLoop();
        loopData = list;
        dotLayout.removeAllViews();

        if (list == null || list.isEmpty()) {
            viewPager.setAdapter(null);
            return;
        }

        viewPager.setAdapter(new LoopViewAdapter(getContext(), list));

        // 圆点指示器，只有一张图时不显示
        if (list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                dotLayout.addView(dot, params);
            }
        }

        // 从第一张开始，左侧预留足够多的页，可以向左右两个方向滑动。
        // 不从 Integer.MAX_VALUE / 2 开始：ViewPager 已布局过时，它会从旧页逐页补算到新页
        int start = list.size() * 1000;
        // Three items give start 3000, and 3000 % 3 is 0, so the first item shows; jumping without
        // animation skips the scroll through the pages in between.
        viewPager.setCurrentItem(start, false);
        // The listener fires only when the item changes, so new data of the same size lands on the
        // same page and would leave the new dots unlit without this call.
        updateDots(start);

        startLoop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttached = false;
        stopLoop();
        super.onDetachedFromWindow();
    }

    // 多于一张图且显示在窗口中时才自动翻页
    private void startLoop() {
        // Removing before posting keeps at most one tick pending, although attach, setLoopData and
        // the runnable all call this.
        removeCallbacks(loopRunnable);
        if (isAttached && loopData != null && loopData.size() > 1) {
            postDelayed(loopRunnable, LOOP_INTERVAL);
        }
    }

    private void stopLoop() {
        removeCallbacks(loopRunnable);
    }

    // 高亮当前页对应的圆点
    private void updateDots(int position) {
        int count = dotLayout.getChildCount();
        if (count == 0) {
            return;
        }
        // Maps the virtual page to an item index; with 3 dots, page 3004 lights dot 1.
        int current = position % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dotLayout.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
