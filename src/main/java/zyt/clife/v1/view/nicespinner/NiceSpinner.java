/*
 * Turns a text view into a drop-down. attachDataSource copies each item's string form into a list
 * that backs an ArrayAdapter shown in a modal ListPopupWindow. A click toggles the popup, anchored
 * to this view. Picking an item stores its index, writes its text and closes the popup, so the
 * only state kept is the string list and selectedIndex.
 */
package zyt.clife.v1.view.nicespinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;

/**
 * 下拉选择框：显示当前选中项的文字，点击后弹出列表，选中的项写回文字
 */
public class NiceSpinner extends AppCompatTextView {
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter = null;
    private ListPopupWindow popupWindow = null;
    private int selectedIndex = 0;//当前选中项

    public NiceSpinner(Context context) {
        super(context);
        init(context);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        // 右侧的下拉箭头
        Drawable[] drawables = getCompoundDrawables();
        // Keeps any left, top and bottom drawables already set and replaces only the right one
        // with the arrow.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                ContextCompat.getDrawable(context, R.mipmap.icon_spinner_arrow), drawables[3]);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAdapter(adapter);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                setText(items.get(position));
                popupWindow.dismiss();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data the click does nothing, so an empty popup never opens.
                if (items.isEmpty()) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.setAnchorView(NiceSpinner.this);
                    // The list is at least a quarter of the screen wide: on a 1080 px screen a 200
                    // px spinner gets a 270 px list.
                    popupWindow.setWidth(Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels / 4));
                    popupWindow.show();
                    // Called after show, since the popup's list exists only once it is showing;
                    // this scrolls to the current pick.
                    popupWindow.setSelection(selectedIndex);
                }
            }
        });
    }

    /**
     * 设置下拉列表数据，默认选中第一项
     *
     * @param dataset 列表数据，每项显示其 toString()
     */
    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        for (T item : dataset) {
            // String.valueOf turns a null entry into the text "null" instead of throwing.
            items.add(String.valueOf(item));
        }
        // The adapter holds this same list object, so it must be told about the change.
        adapter.notifyDataSetChanged();
        selectedIndex = 0;
        // Resets to the first item; an empty dataset blanks the text.
        setText(items.isEmpty() ? "" : items.get(0));
    }
}
