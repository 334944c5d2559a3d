/*
 * Exercises the booking screens reached from Home's menu against the server TestSupport starts,
 * signed in as a grid member before each test. open reaches the two-tab list, and list finds each
 * tab's RecyclerView through its fragment. booking builds a BookingActivity from the
 * intent-for-result the list started, so results can be handed back with receiveResult. Expected
 * texts come straight from the server through bookings, which pages until it gets an empty page.
 * The last two tests cover a BookingActivity opened with no extras and the adapter's avatar
 * handling on a reused row.
 */
package com.priderio.shequpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.adapter.CloudOneMouthAdapter;
import com.priderio.shequpro.bean.BookingBean;
import com.priderio.shequpro.common.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Resident bookings (from Home's menu): the untreated and processed tabs, and handling one booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class BookingTest {

    @Before
    public void setUp() {
        // Each test needs the token: the screens and the direct calls in bookings both read it
        // from CommonData.
        TestSupport.signIn("13800000001", "wgy");
    }

    @Test
    public void homeMenuShowsBookingsInTwoTabsAndAProcessedOneCannotBeHandledAgain() {
        CloudOneMouthActivity tabs = open();
        RecyclerView untreated = list(tabs, 0);
        TestSupport.waitUntil(() -> untreated.getChildCount() > 0);
        // Pages through every untreated booking (handle "0") and takes the last record, which is
        // matched against the last laid-out child of the list.
        JsonObject oldest = last(bookings("0"));
        assertEquals(Arrays.asList(str(oldest, "options"), str(oldest, "real_name"), str(oldest, "village"),
                str(oldest, "house_snapshot")), TestSupport.visibleTexts(untreated.getChildAt(untreated.getChildCount() - 1)));
        // Untreated rows carry the untreated tag icon; icon reports which resource the row's
        // drawable was made from.
        assertEquals(R.mipmap.untreated_tag_icon, icon(untreated.getChildAt(0), R.id.iv_title_icon));

        ((ViewPager) tabs.findViewById(R.id.vp)).setCurrentItem(1);
        // Switching the pager page also moves the selection from the untreated label to the
        // processed one.
        assertTrue(tabs.findViewById(R.id.tv_processed).isSelected());
        assertFalse(tabs.findViewById(R.id.tv_untreated).isSelected());
        RecyclerView processed = list(tabs, 1);
        TestSupport.waitUntil(() -> processed.getChildCount() > 0);
        JsonObject done = last(bookings("1"));
        View row = processed.getChildAt(processed.getChildCount() - 1);
        // A processed row shows one more text than an untreated row, the processed label, placed
        // right after the matter.
        assertEquals(Arrays.asList(str(done, "options"), "已处理", str(done, "real_name"), str(done, "village"),
                str(done, "house_snapshot")), TestSupport.visibleTexts(row));
        assertEquals(R.mipmap.processed_icon, icon(row, R.id.iv_title_icon));
        // The gender icon follows the record: "1" gives the man icon, and any other value gives
        // the woman icon.
        assertEquals("1".equals(str(done, "gender")) ? R.mipmap.man_icon : R.mipmap.woman_icon, icon(row, R.id.iv_gender));

        row.performClick();
        BookingActivity booking = booking(tabs);
        assertEquals(Arrays.asList("预约详情", "预约时间", str(done, "sign_up_time"), "办理事项", str(done, "options"),
                "地址", str(done, "house_snapshot"), "联系电话", str(done, "tel"), "申请人", str(done, "real_name"),
                str(done, "content"), "已处理"), TestSupport.visibleTexts(booking.getWindow().getDecorView()));
        // For a processed booking both the finish button and the date row are disabled, so it
        // cannot be handled again.
        assertFalse(booking.findViewById(R.id.tv_finish).isEnabled());
        assertFalse(booking.findViewById(R.id.ll_set_booking_date).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.findViewById(R.id.tv_untreated).performClick();
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(tabs.findViewById(R.id.tv_untreated).isSelected());
    }

    @Test
    public void handlingAnUntreatedBookingKeepsTheNewDateAndRemarksAndMovesItToProcessed() {
        CloudOneMouthActivity tabs = open();
        RecyclerView untreated = list(tabs, 0);
        TestSupport.waitUntil(() -> untreated.getChildCount() > 0);
        String matter = ((TextView) untreated.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        untreated.getChildAt(0).performClick();
        // The intent is peeked here, before booking consumes it, because receiveResult later needs
        // the exact intent that was started for a result.
        ShadowActivity.IntentForResult started = shadowOf(tabs).peekNextStartedActivityForResult();
        BookingActivity booking = booking(tabs);
        TextView finish = booking.findViewById(R.id.tv_finish);
        assertEquals("处理完成", finish.getText().toString());

        booking.findViewById(R.id.ll_set_booking_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // Using next year keeps the chosen date after today whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // The wheels are taken in year, month, day, hour, minute order, so these values give 09:30
        // on 15 March of that year, matching the date string below.
        int[] values = {year, 3, 15, 9, 30};
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        // Finds the confirm button by its text and clicks it, which writes the formatted date into
        // the booking screen.
        clickText(picker.getWindow().getDecorView(), "确定");
        String date = year + "-03-15 09:30";
        assertEquals(date, ((TextView) booking.findViewById(R.id.tv_booking_date)).getText().toString());
        ((TextView) booking.findViewById(R.id.et_remarks_info)).setText("已电话联系，改约上门");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // tap sleeps past the 200 ms double-tap guard and fails if the finish button does not take
        // taps.
        TestSupport.tap(finish);
        TestSupport.waitUntil(booking::isFinishing);
        // Finishing sets result code 1101; handing that result back to the tabs screen is followed
        // by a wait for the matter to leave the untreated list.
        assertEquals(1101, shadowOf(booking).getResultCode());
        shadowOf(tabs).receiveResult(started.intent, 1101, null);
        // Rows are found by their matter text rather than by position, because positions shift
        // once a booking moves between tabs.
        TestSupport.waitUntil(() -> row(untreated, matter) == null);

        tabs.findViewById(R.id.tv_processed).performClick();
        RecyclerView processed = list(tabs, 1);
        TestSupport.waitUntil(() -> row(processed, matter) != null);
        row(processed, matter).performClick();
        BookingActivity done = booking(tabs);
        // Reopening the booking from the processed tab shows that the date and remarks were kept,
        // and the button now reads as processed.
        assertEquals(date, ((TextView) done.findViewById(R.id.tv_booking_date)).getText().toString());
        assertEquals("已电话联系，改约上门", ((TextView) done.findViewById(R.id.et_remarks_info)).getText().toString());
        assertEquals("已处理", ((TextView) done.findViewById(R.id.tv_finish)).getText().toString());
    }

    @Test
    public void openedWithoutABookingItShowsTheTitleAndClosesCleanly() {
        // Built without any booking extra; the test passes if setup and destroy throw nothing and
        // the title is set.
        ActivityController<BookingActivity> booking = Robolectric.buildActivity(BookingActivity.class).setup();
        assertEquals("预约详情", TestSupport.text(booking.get(), R.id.tv_title));
        booking.destroy();
    }

    @Test
    public void aRecycledRowForABookingWithoutAvatarShowsThePlaceholder() throws Exception {
        // Only the first bean has an avatar, a real PNG on disk that Glide can load.
        BookingBean pictured = new BookingBean(), plain = new BookingBean();
        pictured.setAvatar(TestSupport.picture());
        Context c = RuntimeEnvironment.getApplication();
        CloudOneMouthAdapter adapter = new CloudOneMouthAdapter(c, Arrays.asList(pictured, plain));
        // One holder is bound twice, as RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(c), 0);
        ImageView avatar = row.itemView.findViewById(R.id.civ_user_icon);
        adapter.bindViewHolder(row, 0);
        // Glide loads off the main thread, so the test waits until the avatar shows something
        // other than the launcher placeholder.
        TestSupport.waitUntil(() -> avatar.getDrawable() != null && !TestSupport.shows(avatar, R.mipmap.ic_launcher));
        adapter.bindViewHolder(row, 1);
        // Rebinding the holder to the bean without an avatar must put the launcher icon back in
        // place of the first picture.
        assertTrue(TestSupport.shows(avatar, R.mipmap.ic_launcher));
    }

    private static CloudOneMouthActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_home_menu_list);
        // Home's menu comes from a reply; position 6 is the entry that opens the bookings tabs.
        TestSupport.waitUntil(() -> menu.findViewHolderForAdapterPosition(6) != null);
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();
        CloudOneMouthActivity tabs = TestSupport.next(main, CloudOneMouthActivity.class);
        assertTrue(tabs.findViewById(R.id.tv_untreated).isSelected());
        return tabs;
    }

    /** The list of the tab's page: the pager's child whose fragment asked with handle "0" or "1". */
    private static RecyclerView list(CloudOneMouthActivity tabs, int tab) {
        ViewPager vp = tabs.findViewById(R.id.vp);
        // Both pages must be attached before their fragments' views exist; getFragments().get(tab)
        // relies on the fragments being in the same order as the tabs.
        TestSupport.waitUntil(() -> vp.getChildCount() == 2);
        return tabs.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rv_list);
    }

    private static BookingActivity booking(CloudOneMouthActivity tabs) {
        // Consumes the started intent, so each call takes the next booking screen the tabs screen
        // opened; it fails if that intent targets another activity.
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(BookingActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookingActivity.class, started.intent).setup().get();
    }

    /**
     * Matches on any visible text of a child and returns null when no laid-out row shows the
     * matter.
     */
    private static View row(RecyclerView rv, String matter) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (TestSupport.visibleTexts(rv.getChildAt(i)).contains(matter)) return rv.getChildAt(i);
        }
        return null;
    }

    private static int icon(View row, int id) {
        // Returns the resource id the image's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static JsonArray bookings(String handle) {
        JsonArray all = new JsonArray();
        // Requests pages 1, 2 and onward until the server returns an empty data array. Rows are
        // appended in page order, so the last element is the final record of the last non-empty
        // page.
        for (int page = 1; ; page++) {
            JsonArray rows = TestSupport.call("POST", "api/wgyMicroCloudSignUp", "handle=" + handle + "&page=" + page,
                    CommonData.getToken()).getAsJsonArray("data");
            if (rows.size() == 0) return all;
            all.addAll(rows);
        }
    }

    private static JsonObject last(JsonArray rows) {
        // Throws on an empty array, so callers need at least one booking with that handle.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static void collect(View v, List<NumberPicker> out) {
        // Searches depth-first, so the wheels come out in layout order; a NumberPicker's own
        // children are not searched.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void clickText(View v, String text) {
        // Clicks every TextView whose text matches exactly, in depth-first order; the children of
        // a matching view are not searched.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }
}
