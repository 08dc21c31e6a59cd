/*
 * Stand-in for com.garmerix.icondottextview.IconDotTextView (that library is not served by the registry).
 * A vertical LinearLayout: an icon with a small red dot (optionally holding a number) at its top right corner,
 * and a text under it (hidden while empty). It needs no R of its own: in a layout it reads the attributes
 * named icon, text, dot_text and dot_visible by name, whatever their namespace.
 */
package com.garmerix.icondottextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconDotTextView extends LinearLayout {
    private ImageView iconView;
    private TextView dotView;
    private TextView textView;
    private int iconResId;

    public IconDotTextView(Context context) {
        super(context);
        init(null);
    }

    public IconDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public IconDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        FrameLayout iconBox = new FrameLayout(getContext());
        iconView = new ImageView(getContext());
        iconBox.addView(iconView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        dotView = new TextView(getContext());
        dotView.setTextColor(Color.WHITE);
        dotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        dotView.setGravity(Gravity.CENTER);
        dotView.setMinWidth(dp(8));
        dotView.setMinHeight(dp(8));
        dotView.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(dp(8));
        dotView.setBackground(dot);
        dotView.setVisibility(View.GONE);
        iconBox.addView(dotView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("icon".equals(name)) {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    if (resId != 0) {
                        setIcon(resId);
                    }
                } else if ("text".equals(name)) {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    setText(resId != 0 ? getContext().getText(resId) : attrs.getAttributeValue(i));
                } else if ("dot_text".equals(name)) {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    dotView.setText(resId != 0 ? getContext().getText(resId) : attrs.getAttributeValue(i));
                } else if ("dot_visible".equals(name)) {
                    setDotVisibility(attrs.getAttributeBooleanValue(i, false));
                }
            }
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setIcon(int resId) {
        iconResId = resId;
        iconView.setImageResource(resId);
    }

    public void setDotText(int count) {
        dotView.setText(String.valueOf(count));
    }

    public void setDotVisibility(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** For tests: whether the dot is shown. */
    public boolean isDotVisible() {
        return dotView.getVisibility() == View.VISIBLE;
    }

    /** For tests: the dot's text ("" when none was set). */
    public String getDotText() {
        return dotView.getText().toString();
    }

    /** For tests: the text under the icon. */
    public CharSequence getText() {
        return textView.getText();
    }

    /** For tests: the icon's resource id (0 when none). */
    public int getIconResId() {
        return iconResId;
    }
}
