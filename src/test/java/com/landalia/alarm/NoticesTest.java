/*
 * Feeds server notices, feedback replies and share invites into the P2P setting listener, then
 * checks what DataManager stores for the active user and what NotificationCenterActivity shows for
 * each kind. A second test inserts notices directly and checks the thirty-day purge. A third opens
 * FeedBackResultActivity. notice builds notice rows for the purge test, and text reads a
 * TextView's string by ID.
 */
package com.landalia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.activity.NotificationCenterActivity;
import com.landalia.activity.feedback.FeedBackResultActivity;
import com.landalia.data.DataManager;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.rendador.BaseMessgeList;
import com.rendador.FeedBackMessage;
import com.rendador.SystemMesgCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends AlarmTestBase {
    /**
     * Milliseconds in a day, as a long: 31 × DAY = 2,678,400,000, which is above Integer.MAX_VALUE
     * (2,147,483,647) and would overflow as an int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** A server notice (cmd 4101) as the camera link builds it. */
    private SystemMesgCenter notice(String id, long time) {
        SystemMesgCenter m = new SystemMesgCenter("1", "0", "0", "0", "", user);
        m.setTopicType("1");
        m.setTitle("Maintenance " + id);
        m.setSummary("Service pause");
        m.setContent("The cloud pauses tonight.");
        m.setIsRead(0);
        m.setRecieveTime(time);
        m.setMesgId(id);
        m.setIsShow(1);
        m.setMsgType(1);
        return m;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesAndFeedbackRepliesAreStoredAndShown() throws Exception {
        long now = System.currentTimeMillis();
        // Calling this listener's callbacks directly delivers the messages with no device
        // connected.
        com.p2p.core.P2PInterface.ISetting link = com.p2p.core.P2PHandler.getInstance().getSettingListener();
        byte[] notice = ("{\"topicVersion\":\"1\",\"showOption\":\"0\",\"optOption\":\"0\",\"pageIndex\":\"0\",\"url\":\"\","
                + "\"topicType\":\"1\",\"title\":\"Maintenance 9001\",\"summary\":\"Service pause\","
                + "\"content\":\"The cloud pauses tonight.\"}").getBytes("UTF-8");
        // The stored notice's receive time is taken on arrival, not from the JSON, as the >= now
        // check below shows.
        link.vRetSystemMsgNotify(9001, 4101, notice, notice.length);
        byte[] reply = ("{\"cmd\":301,\"userId\":\"" + user + "\",\"feedbackInfo\":\"app\",\"type\":\"1\","
                + "\"title\":\"Re: video\",\"content\":\"Fixed in 2.1\",\"url\":\"\",\"createTime\":\"2026-01-01\"}").getBytes("UTF-8");
        // The reply (cmd 301) and the share (cmd 201) come through the same callback; the
        // assertions show each one lands in its own store.
        link.vRetAuthManageMsgNotify(9002, (byte) 0, reply, reply.length);
        byte[] share = "{\"cmd\":201,\"masterName\":\"Ann\",\"msg\":\"Ann shares Yard\",\"InviteCode\":\"K7Q2\",\"extension\":\"\"}"
                .getBytes("UTF-8");
        link.vRetAuthManageMsgNotify(9003, (byte) 0, share, share.length);
        assertEquals("Ann shares Yard", DataManager.findShareMessageByActiveUser(MyApp.app, user).get(0).getMsg());
        List<SystemMesgCenter> notices = DataManager.findSysMessageByActiveUser(MyApp.app, user);
        assertEquals(1, notices.size());
        SystemMesgCenter n = notices.get(0);
        assertTrue(n.getRecieveTime() >= now);
        List<FeedBackMessage> replies = DataManager.findFeedbackMessageByActiveUser(MyApp.app, user);
        assertEquals("Fixed in 2.1", replies.get(0).getContent());

        NotificationCenterActivity a = Robolectric.buildActivity(NotificationCenterActivity.class,
                new Intent().putExtra("systemMesgCenter", n)).setup().get();
        assertEquals("Maintenance 9001", text(a, R.id.tx_title));
        // Notices show their time with ConvertTimeByLong and feedback replies with
        // ConvertDateByLong, so the expected strings differ by message kind.
        assertEquals(Utils.ConvertTimeByLong(n.getRecieveTime()), text(a, R.id.tx_time));
        assertEquals("The cloud pauses tonight.", text(a, R.id.tx_content));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());

        NotificationCenterActivity f = Robolectric.buildActivity(NotificationCenterActivity.class,
                new Intent().putExtra("feedBackMessage", replies.get(0))).setup().get();
        assertEquals("Re: video", text(f, R.id.tx_title));
        assertEquals(Utils.ConvertDateByLong(replies.get(0).getRecieveTime()), text(f, R.id.tx_time));
    }

    @Test
    public void messagesOlderThanThirtyDaysArePurged() {
        long now = System.currentTimeMillis();
        // Only this notice is more than 30 days old; the other is 29 days old.
        DataManager.insertSysMessage(MyApp.app, notice("9101", now - 31 * DAY));
        DataManager.insertSysMessage(MyApp.app, notice("9102", now - 29 * DAY));
        // After the list is read, both the list and the database hold only the 29-day notice.
        List<?> cached = new BaseMessgeList().getList();
        assertEquals(1, cached.size());
        List<SystemMesgCenter> stored = DataManager.findSysMessageByActiveUser(MyApp.app, user);
        assertEquals(1, stored.size());
        assertEquals("9102", stored.get(0).getMesgId());
    }

    @Test
    public void feedbackResultOpensWithItsText() {
        FeedBackResultActivity a = Robolectric.buildActivity(FeedBackResultActivity.class).setup().get();
        assertTrue(text(a, R.id.result_tv).startsWith(str(R.string.raltara_qr_code)));
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }
}
