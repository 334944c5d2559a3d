/*
 * Checks incident reporting for a signed-in grid member. The fourth Home menu entry only shows a
 * toast and starts nothing. The incident list and info screens, built directly, still display
 * their content and respond to taps.
 */
package com.priderio.shequpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Incident reporting: Home's menu says it is not open yet; its placeholder screens open when started. */
@RunWith(RobolectricTestRunner.class)
public class IncidentReportTest {

    @Test
    public void homeMenuSaysNotOpenYetAndThePlaceholderScreensOpen() {
        TestSupport.signIn("13800000001", "wgy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_home_menu_list);
        // Position 3 is the fourth menu entry; the wait lets the adapter bind that holder before
        // it is clicked.
        TestSupport.waitUntil(() -> menu.findViewHolderForAdapterPosition(3) != null);
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("该功能暂未开放，敬请期待", TestSupport.lastToast());
        // peek leaves the started-activity queue as it is, so null here means the click started no
        // screen at all.
        assertNull(shadowOf(main).peekNextStartedActivity());

        IncidentReportingListActivity list = Robolectric.buildActivity(IncidentReportingListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_incident_reporting_list);
        // Once four rows are bound, the window's visible texts are five equal strings.
        TestSupport.waitUntil(() -> rv.getChildCount() == 4);
        assertEquals(Collections.nCopies(5, "事件上报"), TestSupport.visibleTexts(list.getWindow().getDecorView()));
        rv.getChildAt(2).performClick();
        IncidentInfoActivity info = TestSupport.next(list, IncidentInfoActivity.class);
        // The right-hand title action is tapped and must not start another screen.
        info.findViewById(R.id.tv_right_second).performClick();
        assertEquals(Arrays.asList("事件上报", "提交"), TestSupport.visibleTexts(info.getWindow().getDecorView()));
        assertNull(shadowOf(info).peekNextStartedActivity());
    }
}
