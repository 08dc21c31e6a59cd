/*
 * Builds a two-column grid of four service entries and turns taps on them into web-content
 * screens. newInstance packs one Serializable argument into the fragment's Bundle. onCreateView
 * inflates the layout and clears isLoadDone, so the next onStart runs init once for that view.
 * init fills the shared serviceFunc list, then wires the adapter, the click listener and a grid
 * manager that caps the list's height. The listener reads the same serviceFunc list by tapped
 * position and picks a destination from the entry's name resource id, showing a toast when no user
 * or URL is available.
 */
package zyt.clife.v1.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.ServiceFuncAdapter;
import zyt.clife.v1.codes.ThirdUrl;
import zyt.clife.v1.entity.ServiceFuncEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.listener.OnRecyclerViewListener;
import zyt.clife.v1.ui.GasWebActivity;
import zyt.clife.v1.ui.WebContentActivity;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.SpaceItemDecoration;

public class ServiceFragment extends Fragment {

    private final String TAG = "首页 - 服务";

    private ServiceFragmentHandler handler = null;

    private boolean isLoadDone = false;

    /**
     * Column count shared by the grid manager, the item decoration and the height loop in
     * onMeasure; with 2, positions 0 and 2 start rows.
     */
    private final int showCountByLine = 2;

    private RecyclerView serviceFuncView = null;

    private ServiceFuncAdapter serviceFuncAdapter = null;

    private List<ServiceFuncEntity> serviceFunc = null;

    private ServiceFuncViewListener serviceFuncViewListener = null;

    /**
     * 使用此Fragment的必须使用此方法构造实例，并为常规参数赋值
     */
    public static ServiceFragment newInstance(Object param) {
        // The param must implement Serializable, otherwise the cast below throws
        // ClassCastException before any Bundle is built.
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragmentParams", (Serializable) param);//给实体类赋值
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Object param = getArguments().getSerializable("fragmentParams");//获得参数实体对象
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        serviceFuncView = view.findViewById(R.id.list_service_func);
        // A new view has no adapter yet: the next onStart runs init for it.
        isLoadDone = false;

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible; without this guard init would run
        // again and addItemDecoration would stack a second spacing decoration on the same view.
        if (!isLoadDone) {
            isLoadDone = true;
            init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Order matters: initDefaultData must run first because both the adapter and the click
     * listener read serviceFunc.
     */
    private void init() {
        //初始化默认消息
        initDefaultData();

        //初始化Handler
        handler = new ServiceFragmentHandler(getContext());

        serviceFuncViewListener = new ServiceFuncViewListener();

        //初始化菜单列表视图
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.gride_space);
        serviceFuncAdapter = new ServiceFuncAdapter(serviceFunc, getContext());
        serviceFuncAdapter.setOnRecyclerViewListener(serviceFuncViewListener);
        serviceFuncView.setHasFixedSize(true);
        serviceFuncView.addItemDecoration(new SpaceItemDecoration(spaceSize, showCountByLine, true));
        GridLayoutManager manager = new GridLayoutManager(getContext(), showCountByLine) {//按每行首项累计高度，使列表高度不超过可用高度
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                                  int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);

                int width = 0;
                int height = 0;
                // After super.onMeasure these hold the size the default grid measurement chose;
                // the height is used below as the upper limit.
                width = serviceFuncView.getMeasuredWidth();
                height = serviceFuncView.getMeasuredHeight();

                int count = state.getItemCount();
                int maxHeight = 0;
                // Example: 4 items, 2 columns, each row's first item 200px tall with 10px top and
                // bottom margins gives 220 + 220 = 440; if the default height was 1000, the final
                // height is min(1000, 440) = 440.
                for (int i = 0; i < count; i++) {
                    View view = recycler.getViewForPosition(i);
                    if (view != null) {
                        // Once the running total reaches the default height, later rows are no
                        // longer measured, but their views are still fetched and recycled.
                        if (maxHeight < height) {
                            // A row's height is taken from its first item alone, so only positions
                            // 0, 2, 4 and so on are measured.
                            if (i % showCountByLine == 0) {
                                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                                // Child specs combine the parent's spec, the manager's padding and
                                // the item's own layout size, as a normal layout pass would.
                                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() +
                                        getPaddingRight(), lp.width);
                                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() +
                                        getPaddingBottom(), lp.height);
                                view.measure(childWidthSpec, childHeightSpec);
                                maxHeight = maxHeight + view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                            }
                        }

                        // Returns every view fetched for measuring to the recycler pool so the
                        // real layout pass can reuse it.
                        recycler.recycleView(view);
                    }
                }
                setMeasuredDimension(width, Math.min(height, maxHeight));
            }
        };

        serviceFuncView.setItemAnimator(new DefaultItemAnimator());
        serviceFuncView.setLayoutManager(manager);
        // The adapter is attached last, after the layout manager is in place.
        serviceFuncView.setAdapter(serviceFuncAdapter);
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        // A fresh list on each call; the order of the adds fixes grid positions 0 to 3, which
        // onItemClick maps back through this same list.
        serviceFunc = new ArrayList<>();

        //初始加油预定
        ServiceFuncEntity refueling = new ServiceFuncEntity();
        refueling.setResId(R.mipmap.icon_service_jy);
        refueling.setNameId(R.string.func_service_title_1);
        serviceFunc.add(refueling);

        //初始化洗车服务
        ServiceFuncEntity carWash = new ServiceFuncEntity();
        carWash.setResId(R.mipmap.icon_service_xc);
        carWash.setNameId(R.string.func_service_title_2);
        serviceFunc.add(carWash);

        //初始化补漆喷漆
        ServiceFuncEntity paint = new ServiceFuncEntity();
        paint.setResId(R.mipmap.icon_service_bjpq);
        paint.setNameId(R.string.func_service_title_3);
        serviceFunc.add(paint);

        //初始化维修保养
        ServiceFuncEntity maintain = new ServiceFuncEntity();
        maintain.setResId(R.mipmap.icon_service_wxby);
        maintain.setNameId(R.string.func_service_title_4);
        serviceFunc.add(maintain);
    }

    /**
     * Handler实现
     */
    private static class ServiceFragmentHandler extends Handler {
        /**
         * The no-argument Handler constructor binds this handler to the Looper of the thread that
         * creates it, here the thread running onStart.
         */
        private Context context = null;

        public ServiceFragmentHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * 事件监听器
     */
    private class ServiceFuncViewListener implements OnRecyclerViewListener {

        @Override
        public void onItemClick(int position) {
            // The position indexes serviceFunc, the same list the adapter shows, so adapter
            // positions and entries line up.
            ServiceFuncEntity model = serviceFunc.get(position);
            Intent intent = null;
            // The destination is chosen by the entry's name resource id rather than its position,
            // so reordering initDefaultData does not change where a tap leads.
            switch (model.getNameId()) {
                case R.string.func_service_title_1:
                    // The refuel entry needs the logged-in user; the user's phone number becomes
                    // the platformCode query value.
                    UserEntity user = UserUtils.getUserInfo();
                    if (user != null) {
                        String url = "https://test-open.czb365.com/redirection/todo/?platformType=YOUR_PLATFORM_TYPE&platformCode=" +
                                user.getPhoneNumber();
                        Log.d(TAG, url);

                        // Only the refuel entry opens GasWebActivity; the other three entries open
                        // WebContentActivity with the same two extras.
                        intent = new Intent(getContext(), GasWebActivity.class);
                        // CLEAR_TOP reuses an existing instance of the target activity in the task
                        // and drops the activities above it, instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("webUrl", url);
                        intent.putExtra("thirdTitle", getResources().getString(R.string.func_service_title_1));
                        startActivity(intent);
                    } else {
                        MsgHelper.showToast(getContext(), "发生内部错误，请重新登录");
                    }
                    break;
                case R.string.func_service_title_2:
                    // A null URL for this entry leads to the toast branch instead of opening a
                    // screen; the paint and repair cases follow the same pattern.
                    String carWashUrl = AppUtils.getThridUrl(ThirdUrl.CarWash);
                    if (carWashUrl != null) {
                        intent = new Intent(getContext(), WebContentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("webUrl", carWashUrl);
                        intent.putExtra("thirdTitle", getResources().getString(R.string.func_service_title_2));
                        startActivity(intent);
                    } else {
                        MsgHelper.showToast(getContext(), "发生内部错误，请重新登录");
                    }
                    break;
                case R.string.func_service_title_3:
                    String paintUrl = AppUtils.getThridUrl(ThirdUrl.Paint);
                    if (paintUrl != null) {
                        intent = new Intent(getContext(), WebContentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("webUrl", paintUrl);
                        intent.putExtra("thirdTitle", getResources().getString(R.string.func_service_title_3));
                        startActivity(intent);
                    } else {
                        MsgHelper.showToast(getContext(), "发生内部错误，请重新登录");
                    }
                    break;
                case R.string.func_service_title_4:
                    String repairUrl = AppUtils.getThridUrl(ThirdUrl.Repair);
                    if (repairUrl != null) {
                        intent = new Intent(getContext(), WebContentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("webUrl", repairUrl);
                        intent.putExtra("thirdTitle", getResources().getString(R.string.func_service_title_4));
                        startActivity(intent);
                    } else {
                        MsgHelper.showToast(getContext(), "发生内部错误，请重新登录");
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
