/*
 * Shows one page of a guide screen: a full-size background image and an optional button.
 * newInstance puts the image resource id and the button flag into the arguments, onCreate reads
 * them back, and onCreateView inflates the layout, sets the button's visibility and calls init.
 * The button records that the guide was seen, starts MainActivity and closes the host activity.
 */
package zyt.clife.v1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zyt.clife.v1.R;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.utils.AppUtils;

/**
 * 描述     ：引导页
 */

public class FlashFragment extends Fragment {

    private ImageView img = null;
    private Button btn = null;

    private int resId = R.mipmap.icon_flash_1;
    private boolean isShowBtn = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys must match those in newInstance exactly, including the case of
            // "flasHResId". A mismatch would fall back silently to icon_flash_1 and a hidden
            // button.
            resId = getArguments().getInt("flasHResId", R.mipmap.icon_flash_1);
            isShowBtn = getArguments().getBoolean("flashShowBtn", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash, container, false);
        img = (ImageView) view.findViewById(R.id.img);
        btn = (Button) view.findViewById(R.id.button);
        // GONE removes the button from the layout instead of leaving an empty space.
        if (isShowBtn)
            btn.setVisibility(View.VISIBLE);
        else
            btn.setVisibility(View.GONE);
        init();
        return view;
    }

    /**
     * Values go into arguments, not constructor fields, because the framework recreates fragments
     * with the no-arg constructor and restores only the arguments.
     */
    public static FlashFragment newInstance(int id, boolean showBtn) {
        FlashFragment fragment = new FlashFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flasHResId", id);
        bundle.putBoolean("flashShowBtn", showBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void init() {
        img.setBackgroundResource(resId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before navigating, so it is already stored when MainActivity
                // starts.
                AppUtils.saveFlashFlag(true);
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The next line casts the context to Activity to finish the guide screen, so this
                // fragment must be hosted by an Activity.
                getContext().startActivity(intent);
                ((Activity) getContext()).finish();
            }
        });
    }
}
