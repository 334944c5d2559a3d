/*
 * Drives the announcement screens under Robolectric against the server that TestSupport starts,
 * signed in as a grid member before each test. Each test builds a screen, then waits with
 * TestSupport.waitUntil for replies that arrive off the main thread. It then reads what a person
 * would see, through visibleTexts or view ids. Every detail screen passes through shown, which
 * waits until the read count has text, so assertions never run on a half-filled screen. The list
 * test also drives paging by scrolling and drives a pull-to-refresh with synthetic touch events.
 */
package com.priderio.shequpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.common.CommonData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** Community announcements (from Home's menu) and one announcement of either type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AnnouncementTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with a token and an identity in CommonData;
        // signIn also starts the server the first time it is called.
        TestSupport.signIn("13800000001", "wgy");
    }

    @Test
    public void homeMenuListsTheAnnouncementsAndEachReadIsCounted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_home_menu_list);
        // The menu is filled from a reply, so the holder at position 7 is null until the menu
        // arrives and is laid out; clicking before then would throw.
        TestSupport.waitUntil(() -> menu.findViewHolderForAdapterPosition(7) != null);
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();
        // next waits for the intent that the menu click sent and builds the list screen from it,
        // so the list runs with exactly the extras Home gave it.
        CommunityAnnouncementListActivity list = TestSupport.next(main, CommunityAnnouncementListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> rv.getChildCount() > 0);
        // Row 0 is the newest notice, and its only visible texts are the title, the street and the
        // time, in layout order.
        assertEquals(Arrays.asList("元旦期间社区服务中心值班安排", "东湖街道", "2024-12-18 15:45"),
                TestSupport.visibleTexts(rv.getChildAt(0)));

        rv.getChildAt(0).performClick();
        CommunityAnnouncementInfoActivity info = shown(TestSupport.next(list, CommunityAnnouncementInfoActivity.class));
        assertEquals(Arrays.asList("社区公告", "元旦期间社区服务中心值班安排", "东湖街道", "2024-12-18 15:45", "阅读",
                "7", "元旦假期每日9:00-17:00有人值班。"), TestSupport.visibleTexts(info.getWindow().getDecorView()));
        // Opening the same notice a second time shows that each read is counted: the first detail
        // screen showed 7 and the second shows 8.
        rv.getChildAt(0).performClick();
        assertEquals("8", readCount(shown(TestSupport.next(list, CommunityAnnouncementInfoActivity.class))));
    }

    @Test
    public void aGridNoticeReadsTheWorkDetailUnderItsOwnTitle() {
        // Fetches the first grid notice straight from the server, so the expected texts come from
        // the same record the screen will load.
        JsonObject work = TestSupport.call("GET", "api/workList?type=1&page=1", null, CommonData.getToken())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityAnnouncementInfoActivity.class)
                .putExtra("work_id", work.get("id").getAsString()).putExtra("type", "1");
        CommunityAnnouncementInfoActivity info = shown(Robolectric.buildActivity(
                CommunityAnnouncementInfoActivity.class, intent).setup().get());
        // The screen's own fetch counts one more read, so the shown count is the fetched read_num
        // plus one; for example, 5 becomes 6.
        int read = Integer.parseInt(work.get("read_num").getAsString()) + 1;
        // Only the first six texts are compared; with type "1" the header shows the grid notice
        // label instead of the community label from the first test.
        assertEquals(Arrays.asList("网格公告", work.get("title").getAsString(), work.get("street_name").getAsString(),
                work.get("create_time").getAsString(), "阅读", String.valueOf(read)),
                TestSupport.visibleTexts(info.getWindow().getDecorView()).subList(0, 6));
    }

    @Test
    public void loadMoreAddsTheNextPageWhoseOldestNoticeHasNoStreetAndAPullStartsAgainFromPageOne() {
        CommunityAnnouncementListActivity list = Robolectric.buildActivity(CommunityAnnouncementListActivity.class)
                .setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The first page holds 10 notices; the two-second idle then lets the refresh layout settle
        // before the list is scrolled.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Scrolling far past the end triggers load-more, and the count going from 10 to 12 shows
        // that page two carries 2 notices.
        rv.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        // Position 11 is the last and oldest notice; scrolling to it and idling makes its view
        // holder exist before it is read.
        rv.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        View oldest = rv.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("社区新冠疫苗加强针接种安排", TestSupport.text(oldest, R.id.tv_title));
        oldest.performClick();
        CommunityAnnouncementInfoActivity info = shown(TestSupport.next(list, CommunityAnnouncementInfoActivity.class));
        assertEquals("社区新冠疫苗加强针接种安排", TestSupport.text(info, R.id.tv_info_title));
        // That oldest notice has no street, so the address view on its detail screen is empty.
        assertEquals("", TestSupport.text(info, R.id.tv_address));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        SmartRefreshLayout srl = list.findViewById(R.id.srl_refresh);
        // All four events share one down time and stay at x 100 while y goes from 50 to 400, a
        // 350-pixel downward drag that the refresh layout takes as a pull.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // A refresh starts again from page one, so the count drops from 12 back to 10 and row 0 is
        // the newest notice again.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("元旦期间社区服务中心值班安排", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText());
    }

    /**
     * Waits until the read-count view has non-empty text, the sign used here that the detail reply
     * has been shown. It returns the same activity so calls can be chained.
     */
    private static CommunityAnnouncementInfoActivity shown(CommunityAnnouncementInfoActivity info) {
        TestSupport.waitUntil(() -> readCount(info).length() > 0);
        return info;
    }

    /**
     * Returns the count as the screen shows it, as a string, so assertions compare text such as
     * "8".
     */
    private static String readCount(CommunityAnnouncementInfoActivity info) {
        return ((TextView) info.findViewById(R.id.tv_read_count)).getText().toString();
    }
}
