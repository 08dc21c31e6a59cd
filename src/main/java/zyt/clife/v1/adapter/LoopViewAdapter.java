/*
 * Feeds a ViewPager with banner pages that repeat the entries endlessly: the count is
 * Integer.MAX_VALUE and each page position is folded onto the list with position % list.size().
 * Each page is an inflated loopview_item whose image comes from a URL through Fresco or, without
 * one, from the entry's resource set as background.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.entity.LoopViewEntity;
import zyt.clife.v1.utils.StringUtils;

public class LoopViewAdapter extends PagerAdapter {
	private final int MAX_SIZE = Integer.MAX_VALUE;

	private Context context;

	private List<LoopViewEntity> list;

	private OnItemClickListener listener;

	public LoopViewAdapter(Context context, List<LoopViewEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return MAX_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The base PagerAdapter result keeps existing pages in place when notifyDataSetChanged is
	 * called.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loopview_item, null);
		SimpleDraweeView image = (SimpleDraweeView) view
				.findViewById(R.id.loop_image);
		// The list must not be empty, as position % 0 throws ArithmeticException; with three
		// entries, page 7 shows entry 7 % 3 = 1.
		if (StringUtils.isNullOrEmpty(list.get(position % list.size()).getImageUrl())) {
			image.setBackgroundResource(list.get(position % list.size()).getResId());
		} else {
			AbstractDraweeController controller = Fresco
					.newDraweeControllerBuilder()
					.setUri(Uri.parse(list.get(position % list.size()).getImageUrl()))
					.setAutoPlayAnimations(true)
					.build();
			image.setController(controller);
		}
		container.addView(view);
		// The view itself is the page key, which isViewFromObject and destroyItem rely on.
		return view;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
