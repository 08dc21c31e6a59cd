/*
 * Turns the right compound drawable of an edit text into a clear button. init picks the icon and
 * hides it; a TextWatcher and onFocusChanged then show it only while the field is focused and not
 * empty, and onTouchEvent clears the text when a touch ends over it. setClearIconVisible swaps
 * only the right slot, so any left, top and bottom drawables from the layout are kept.
 */
package zyt.clife.v1.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import zyt.clife.v1.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 布局中设置了 drawableRight 时用它作为清除图标，否则用 icon_edit_clear。
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable = null;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Compound drawables come in the order left, top, right, bottom, so index 2 is the right
        // one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_edit_clear);
        }
        // Bounds are required because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the drawable's current bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden; focus or typing reveals it.
        setClearIconVisible(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without focus, text changes such as setText from code leave the icon as it is.
                if (hasFocus()) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // 构造过程中父类也会调用，此时图标尚未创建
        if (clearDrawable != null) {
            setClearIconVisible(focused && getText() != null && getText().length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the current right drawable means taps only clear the text while the icon is
        // shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 抬起位置落在右侧图标区域内则清空内容
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to the parent, so the caret and keyboard behave as usual.
        return super.onTouchEvent(event);
    }

    // 显示或隐藏右侧的清除图标，其余方向的图标保持不变
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? clearDrawable : null;
        // Reference comparison skips the call when nothing changes, so typing does not reset the
        // drawables on every keystroke.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }
}
