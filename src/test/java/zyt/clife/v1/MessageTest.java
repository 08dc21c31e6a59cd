/*
 * Checks unread counts and the alarm and system message lists against the stub server's seed data.
 * Screens are reached from the home screen's message button through MsgCenterActivity, and each
 * list is a RecyclerView with id list_view. Later pages load when scrollToEnd drags the list past
 * its last row, and pull-to-refresh is triggered by calling onRefresh on the screen. Tapping an
 * item marks it read on the server, which the tests confirm by reopening a screen.
 */
package zyt.clife.v1;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmerix.icondottextview.IconDotTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.AlarmListActivity;
import zyt.clife.v1.ui.AlarmMsgsActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.ui.MsgCenterActivity;
import zyt.clife.v1.ui.SystemMsgsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages: unread counts, alarm messages, system messages. */
public class MessageTest extends AppTestBase {

    /** 种子里没有车辆的用户 */
    private static final String NEW_USER_ID = "a1f0c6d2-3b4e-4f5a-9c8d-000000000002";
    /**
     * Stored with NEW_USER_ID as the signed-in user so requests go out as the seed user without a
     * vehicle.
     */
    private static final String NEW_USER_PWD_HASH = "c33367701511b4f6020ec61ded352059";

    // 种子用户：位移报警 37 条（7 条未读），断电报警 4 条（2 条未读）；系统消息 6 条（2 条已读）

    private static MsgCenterActivity openMsgCenter() {
        // Signs in the seed user and idles one second so the home screen has loaded before the
        // message button is tapped.
        storeUser();
        MainActivity main = startApp();
        Host.idle(1000);
        main.findViewById(R.id.btn_msg).performClick();
        return (MsgCenterActivity) Host.next();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.list_view);
    }

    /** Drags the list up to its end with a finger, as a user does to get the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // Brings the last row into view first, so the drag that follows starts at the end of the
        // list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.idle(200);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // Synthesised drag from the centre: five moves 40 px further up every 20 ms, then release
        // 200 px above the start at 200 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Leaves time for the next page request to finish and be appended.
        Host.idle(1500);
    }

    @Test
    public void unreadCountsShowDotsAndMessageCenter() {
        storeUser();
        MainActivity main = startApp();
        Host.idle(1000);
        // The alarm count is the unread total of both alarm kinds, 7 + 2 = 9; the message count is
        // the unread system messages, 6 - 2 = 4.
        assertEquals(9, (int) DataHelper.getDataByKey("alarmCount", 0));
        assertEquals(4, (int) DataHelper.getDataByKey("messageCount", 0));
        assertTrue(((IconDotTextView) main.findViewById(R.id.btn_msg)).isDotVisible());
        RecyclerView grid = main.findViewById(R.id.list_home_func);
        // The home grid tile at position 2 carries the alarm unread dot.
        IconDotTextView alarmTile = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_icon);
        assertTrue(alarmTile.isDotVisible());

        main.findViewById(R.id.btn_msg).performClick();
        MsgCenterActivity center = (MsgCenterActivity) Host.next();
        assertEquals("9", ((IconDotTextView) center.findViewById(R.id.img_alarm)).getDotText());
        assertEquals("4", ((IconDotTextView) center.findViewById(R.id.img_system)).getDotText());
        center.findViewById(R.id.msg_alarm).performClick();
        assertTrue(Host.next() instanceof AlarmMsgsActivity);
        center.findViewById(R.id.msg_system).performClick();
        assertTrue(Host.next() instanceof SystemMsgsActivity);
    }

    @Test
    public void alarmListPagesAndReadMarkDropsTheCount() {
        MsgCenterActivity center = openMsgCenter();
        center.findViewById(R.id.msg_alarm).performClick();
        AlarmMsgsActivity types = (AlarmMsgsActivity) Host.next();
        Host.idle(1000);
        assertEquals("7", ((IconDotTextView) types.findViewById(R.id.icon_ydsf)).getDotText());
        assertEquals("2", ((IconDotTextView) types.findViewById(R.id.icon_ddbj)).getDotText());

        types.findViewById(R.id.item_ydsf).performClick();
        AlarmListActivity alarms = (AlarmListActivity) Host.next();
        Host.idle(1000);
        RecyclerView list = list(alarms);
        // The first page holds 30 rows; dragging to the end appends the remaining 7, giving 37.
        assertEquals(30, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(37, list.getAdapter().getItemCount());

        // 下拉刷新回到第一页
        ((SwipeRefreshLayout.OnRefreshListener) alarms).onRefresh();
        Host.idle(1000);
        assertFalse(((SwipeRefreshLayout) alarms.findViewById(R.id.swipe_refresh_widget)).isRefreshing());
        // Refresh reloads only the first page, dropping back from 37 to 30 rows.
        assertEquals(30, list.getAdapter().getItemCount());

        // 点最新一条（未读）标记已读；再进报警消息页，位移报警少一条
        list.scrollToPosition(0);
        Host.idle(200);
        // Tapping the newest alarm, which is unread, marks it read, so reopening the alarm types
        // shows 6 instead of 7.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(1000);
        center.findViewById(R.id.msg_alarm).performClick();
        types = (AlarmMsgsActivity) Host.next();
        Host.idle(1000);
        assertEquals("6", ((IconDotTextView) types.findViewById(R.id.icon_ydsf)).getDotText());
    }

    @Test
    public void systemMessagesPageAndTapMarksRead() {
        MsgCenterActivity center = openMsgCenter();
        center.findViewById(R.id.msg_system).performClick();
        SystemMsgsActivity msgs = (SystemMsgsActivity) Host.next();
        Host.idle(1000);
        RecyclerView list = list(msgs);
        assertEquals(6, list.getAdapter().getItemCount());
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_title);
        assertEquals("客服时间调整", newest.getText().toString());
        int unread = msgs.getResources().getColor(R.color.colorAccent);
        // Unread titles are drawn in the accent colour.
        assertEquals(unread, newest.getCurrentTextColor());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(1000);

        // 再打开列表：服务器已记为已读
        center.findViewById(R.id.msg_system).performClick();
        msgs = (SystemMsgsActivity) Host.next();
        Host.idle(1000);
        newest = list(msgs).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_title);
        // After the tap the server reports the message as read, and the title shows in the default
        // font colour.
        assertEquals(msgs.getResources().getColor(R.color.app_font_default_color), newest.getCurrentTextColor());
    }

    /** Paging: the next page appends, a page past the end says so, an empty first page says there is none. */
    @Test
    public void pagingEndsAndEmptyFirstPage() {
        MsgCenterActivity center = openMsgCenter();
        center.findViewById(R.id.msg_system).performClick();
        SystemMsgsActivity msgs = (SystemMsgsActivity) Host.next();
        Host.idle(1000);
        scrollToEnd(list(msgs));
        // All 6 messages fit on the first page, so dragging for more yields the no-more toast and
        // the count stays 6.
        assertEquals("没有更多的系统消息", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list(msgs).getAdapter().getItemCount());

        // 没有车辆的用户：报警列表第一页为空
        UserEntity user = new UserEntity();
        user.setUserId(NEW_USER_ID);
        user.setUserPwd(NEW_USER_PWD_HASH);
        // Switches the signed-in user to the one without a vehicle before opening the alarm list.
        DataHelper.saveData("userInfo", user);
        AlarmListActivity alarms = Host.launch(AlarmListActivity.class, null);
        Host.idle(1000);
        // An empty first page shows the nothing-found toast and leaves the list with no rows.
        assertEquals("没有查询到报警消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(alarms).getAdapter().getItemCount());
    }
}
