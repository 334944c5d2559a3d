/*
 * Drives the resident house screens end to end under Robolectric: the house list reached from a
 * resident's detail, swipe-to-delete with its confirm overlay, and the house form opened both from
 * that list and from the new-resident form. Each test moves through real activities, then acts
 * through private helpers. click spaces taps past the screens' click guard and drains the main
 * looper. pick and options read the newest bottom-sheet dialog, and swipeLeft and tap feed raw
 * MotionEvents to the activity. returnResult replays a finished form's result to its parent. The
 * static lastClick is shared by every test in the class, so click pacing carries over from one
 * test to the next.
 */
package com.priderio.shequpro.ui.activity;

import static com.priderio.shequpro.TestSupport.text;
import static com.priderio.shequpro.TestSupport.call;
import static com.priderio.shequpro.TestSupport.lastToast;
import static com.priderio.shequpro.TestSupport.next;
import static com.priderio.shequpro.TestSupport.visibleTexts;
import static com.priderio.shequpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.common.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** A resident's houses: the list from the resident detail, deleting, and the house form (tags 1-4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HouseTest {

    @Before
    public void setUp() {
        // Every test starts signed in as the same account, so the token from CommonData used in
        // the direct api calls below belongs to it.
        TestSupport.signIn("13800000001", "wgy");
        // Clearing the cached dictionaries makes openResidentForm wait for the address book to
        // load them again; a value left by an earlier test would otherwise end that wait at once.
        Constants.mailInfoDataDictionaries = null;
    }

    @Test
    public void houseListShowsTheResidentsHousesByQuarter() {
        HisHouseActivity houses = openHouses("201");
        assertEquals("他的房屋", text(houses, R.id.tv_title));
        assertEquals("陈建国", text(houses, R.id.tv_basic_info_name));
        assertEquals("幸福社区", text(houses, R.id.tv_basic_community));
        RecyclerView list = houses.findViewById(R.id.rv_his_house_list);
        // Each quarter's header texts are followed by its house rows, which gives this flat order
        // of two groups.
        assertEquals(Arrays.asList("阳光花园", "地址1", "默认", "阳光花园1号楼1单元101", "3人", "自住", "删除",
                "金色家园", "地址1", "金色家园5号楼1单元502", "0人", "出租", "删除"), visibleTexts(list));
        // Only the first group shows this view; the second group's copy is hidden.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_his_house_bracelet).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_his_house_bracelet).getVisibility());
    }

    @Test
    public void swipingAHouseRowRevealsDeleteAndTheOverlayConfirmsIt() {
        // Adds a house through the api first, so the list opened below has two groups and one can
        // be deleted while the other remains.
        call("POST", "api/addHisAddress", "user_id=109&json=" + TestSupport.encode("{\"village_id\":\"111\","
                + "\"building\":\"7号楼\",\"unit\":\"1单元\",\"house_name\":\"701\",\"property_type\":\"1\",\"identity_type\":\"1\"}"),
                CommonData.getToken());
        HisHouseActivity houses = openHouses("209");
        RecyclerView list = houses.findViewById(R.id.rv_his_house_list);
        assertEquals(2, list.getChildCount());
        View overlay = houses.findViewById(R.id.rl_dialog_del_house_all);
        // The row to swipe is the first house inside the first group's nested list; its delete
        // view lies past the row's right edge until the row is scrolled.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.rv_his_house_child_list)).getChildAt(0);
        View delete = row.findViewById(R.id.txt_delete);
        swipeLeft(houses, row);
        // A full swipe leaves the row scrolled left by exactly the delete view's width, so the
        // view is fully shown.
        assertEquals(delete.getWidth(), row.getScrollX());

        // The delete view gets touch events dispatched through the activity rather than
        // performClick, so the swiped row's own touch handling sees them.
        tap(houses, delete);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(houses.findViewById(R.id.tv_dialog_del_house_cancle));
        assertEquals(View.GONE, overlay.getVisibility());
        tap(houses, delete);
        // Back while the overlay is shown only closes the overlay; the activity must stay open.
        houses.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(houses.isFinishing());

        tap(houses, delete);
        click(houses.findViewById(R.id.tv_dialog_del_house_del));
        // Deletion finishes asynchronously; the list drops to one group only after the reply is
        // handled.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("删除成功", lastToast());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("光明新村", text(list.getChildAt(0), R.id.tv_his_house_title));
        // With the overlay closed, back now finishes the screen.
        houses.onBackPressed();
        assertTrue(houses.isFinishing());
    }

    @Test
    public void addingAndEditingAHousePostsItAndTheListShowsIt() {
        HisHouseActivity houses = openHouses("212");
        RecyclerView list = houses.findViewById(R.id.rv_his_house_list);
        click(houses.findViewById(R.id.tv_add_house));
        AddHouseActivity add = openForm(houses);
        fill(add, "东湖街道", "幸福社区", "阳光花园", "9", "2", "902", "商品房", "业主");
        pick(add, R.id.ll_housing_status_title_all, "自住");
        pick(add, R.id.ll_families_number_title_all, "2");
        click(add.findViewById(R.id.tv_save_add));
        // Saving posts the house and finishes the form; the list refreshes only after returnResult
        // hands the result back.
        waitUntil(add::isFinishing);
        assertEquals("保存成功", lastToast());
        returnResult(houses, add);
        waitUntil(() -> visibleTexts(list).contains("阳光花园9号楼2单元902"));
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("2人", "自住")));

        // The test expects the first house of the first group to be the one just added.
        click(((ViewGroup) list.getChildAt(0).findViewById(R.id.rv_his_house_child_list)).getChildAt(0)
                .findViewById(R.id.ll_his_house_all));
        AddHouseActivity edit = openForm(houses);
        // The house passed to the form is kept so that its id can be deleted through the api at
        // the end, removing what this test added.
        HouseInfoBean house = (HouseInfoBean) edit.getIntent().getSerializableExtra("houseInfo");
        // In edit mode every field comes back filled, including status and family count, which
        // were picked before the first save.
        assertEquals(Arrays.asList("东湖街道", "幸福社区", "阳光花园", "9", "2", "902", "商品房", "自住", "2", "业主"),
                formTexts(edit));
        ((EditText) edit.findViewById(R.id.et_room_number_name)).setText("903");
        click(edit.findViewById(R.id.tv_save_add));
        waitUntil(edit::isFinishing);
        returnResult(houses, edit);
        waitUntil(() -> visibleTexts(list).contains("阳光花园9号楼2单元903"));
        // The edit replaces the house instead of adding one: the old address is gone and the group
        // count stays at two.
        assertFalse(visibleTexts(list).contains("阳光花园9号楼2单元902"));
        assertEquals(2, list.getChildCount());
        call("POST", "api/delHisHouse", "my_house_id=" + house.getId(), CommonData.getToken());
    }

    @Test
    public void residentFormAddsAndEditsAHouseThroughTheFormResult() {
        // The resident form is never saved here, so houses shown in it come only from the house
        // form's result.
        AddResidentsActivity residents = openResidentForm();
        RecyclerView houses = residents.findViewById(R.id.rv_address_list);
        AddHouseActivity add = openForm(residents);
        fill(add, "西城街道", "光明社区", "光明新村", "3", "1", "301", "公租房", "家属");
        click(add.findViewById(R.id.tv_save_add));
        waitUntil(add::isFinishing);
        // The form finishes with result code 799, which returnResult then passes to the resident
        // form.
        assertEquals(799, shadowOf(add).getResultCode());
        returnResult(residents, add);
        waitUntil(() -> visibleTexts(houses).contains("光明新村3号楼1单元301"));

        click(houses.getChildAt(0).findViewById(R.id.ll_his_house_all));
        AddHouseActivity edit = openForm(residents);
        assertEquals("2", edit.getIntent().getStringExtra("tag"));
        // Status and family count were never picked in this flow, so they come back empty.
        assertEquals(Arrays.asList("西城街道", "光明社区", "光明新村", "3", "1", "301", "公租房", "", "", "家属"), formTexts(edit));
        ((EditText) edit.findViewById(R.id.et_building_name)).setText("4");
        click(edit.findViewById(R.id.tv_save_add));
        waitUntil(edit::isFinishing);
        returnResult(residents, edit);
        waitUntil(() -> visibleTexts(houses).contains("光明新村4号楼1单元301"));
        // The edit replaced the single entry instead of appending a second one.
        assertEquals(1, houses.getChildCount());
    }

    @Test
    public void formRulesRequiredFieldsCascadingPickersAndTenantDates() {
        // The form opened from the new-resident screen starts empty, so saving at once is refused
        // with a toast and the form stays open.
        AddHouseActivity form = openForm(openResidentForm());
        click(form.findViewById(R.id.tv_save_add));
        assertEquals("请完善房屋信息", lastToast());
        assertFalse(form.isFinishing());

        // Community offers no sheet until a street is chosen; options returns an empty list when
        // no dialog opens.
        assertEquals(Arrays.asList(), options(form, R.id.ll_community_title_all));
        assertEquals(Arrays.asList("东湖街道", "西城街道"), options(form, R.id.ll_street_title_all));
        pick(form, R.id.ll_street_title_all, "东湖街道");
        assertEquals(Arrays.asList("幸福社区", "和平社区"), options(form, R.id.ll_community_title_all));
        pick(form, R.id.ll_community_title_all, "和平社区");
        assertEquals(Arrays.asList("和平里小区"), options(form, R.id.ll_residential_quarters_title_all));
        pick(form, R.id.ll_residential_quarters_title_all, "和平里小区");
        // Changing the street clears community and quarter, narrows community choices to the new
        // street, and leaves quarter with no choices until a community is picked again.
        pick(form, R.id.ll_street_title_all, "西城街道");
        assertEquals("", text(form, R.id.tv_community_name));
        assertEquals("", text(form, R.id.tv_residential_quarters_name));
        assertEquals(Arrays.asList("光明社区"), options(form, R.id.ll_community_title_all));
        assertEquals(Arrays.asList(), options(form, R.id.ll_residential_quarters_title_all));

        View dates = form.findViewById(R.id.ll_date_all);
        // The validity dates stay hidden unless the tenant identity is picked.
        assertEquals(View.GONE, dates.getVisibility());
        pick(form, R.id.ll_identity_type_title_all, "租房户");
        assertEquals(View.VISIBLE, dates.getVisibility());
        // An end date cannot be chosen before a start date exists.
        click(form.findViewById(R.id.ll_validity_end_time_all));
        assertEquals("请先设置有效开始时间", lastToast());
        // Years come from the current year so the test holds on any date; in year Y the start is
        // set to Y+1, an end in Y is refused as earlier, and Y+2 is accepted.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pickDate(form, R.id.ll_validity_start_time, year + 1);
        String start = text(form, R.id.tv_validity_start_time_name);
        assertTrue(start, start.startsWith((year + 1) + "-"));
        pickDate(form, R.id.ll_validity_end_time_all, year);
        assertEquals("结束时间须晚于开始时间", lastToast());
        // A refused end date leaves the field blank.
        assertEquals("", text(form, R.id.tv_validity_end_time_name));
        pickDate(form, R.id.ll_validity_end_time_all, year + 2);
        assertTrue(text(form, R.id.tv_validity_end_time_name).startsWith((year + 2) + "-"));
        // Switching back to owner hides the dates and clears the start value.
        pick(form, R.id.ll_identity_type_title_all, "业主");
        assertEquals(View.GONE, dates.getVisibility());
        assertEquals("", text(form, R.id.tv_validity_start_time_name));
    }

    @Test
    public void theHouseFormOpenedWithoutExtrasOffersTheMembersStreets() {
        AddHouseActivity form = Robolectric.buildActivity(AddHouseActivity.class).setup().get();
        waitUntil(form.findViewById(R.id.tv_save_add)::hasOnClickListeners);
        // Without extras the form still loads its street choices for the signed-in member, here a
        // single street.
        assertEquals(Arrays.asList("东湖街道"), options(form, R.id.ll_street_title_all));
    }

    /** The resident detail (address book row my_house_id), then its "his/her houses" row. */
    private static HisHouseActivity openHouses(String myHouseId) {
        MailListInfoActivity detail = Robolectric.buildActivity(MailListInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailListInfoActivity.class).putExtra("id", myHouseId)).setup().get();
        // The visit level is filled only once the detail has loaded, so a non-empty value shows
        // that the row can be clicked.
        waitUntil(() -> !text(detail, R.id.tv_visit_level).isEmpty());
        click(detail.findViewById(R.id.ll_his_house));
        HisHouseActivity houses = next(detail, HisHouseActivity.class);
        RecyclerView list = houses.findViewById(R.id.rv_his_house_list);
        // Waits for at least one group row, so callers can index child 0 straight away.
        waitUntil(() -> list.getChildCount() > 0);
        return houses;
    }

    /** Address book, its "+" (add resident), the form's house section. */
    private static AddResidentsActivity openResidentForm() {
        MailListActivity book = Robolectric.buildActivity(MailListActivity.class).setup().get();
        // setUp cleared the dictionaries, so a non-null value here comes from this address book's
        // own load.
        waitUntil(() -> Constants.mailInfoDataDictionaries != null);
        click(book.findViewById(R.id.iv_right_second));
        AddResidentsActivity residents = next(book, AddResidentsActivity.class);
        View add = residents.findViewById(R.id.tv_add_house);
        // The add-house view gets its listener only after loading, so waiting for it keeps the
        // click from failing.
        waitUntil(add::hasOnClickListeners);
        // This click starts the house form; the caller picks it up with openForm.
        click(add);
        return residents;
    }

    private static AddHouseActivity openForm(Activity from) {
        AddHouseActivity form = next(from, AddHouseActivity.class);
        // The save button's listener is the readiness signal, because click asserts that a
        // listener exists.
        waitUntil(form.findViewById(R.id.tv_save_add)::hasOnClickListeners);
        return form;
    }

    private static void fill(AddHouseActivity form, String street, String community, String quarter, String building,
                             String unit, String room, String property, String identity) {
        // Order matters: each sheet's choices depend on the pick before it, and a later street
        // change clears community and quarter.
        pick(form, R.id.ll_street_title_all, street);
        pick(form, R.id.ll_community_title_all, community);
        pick(form, R.id.ll_residential_quarters_title_all, quarter);
        ((EditText) form.findViewById(R.id.et_building_name)).setText(building);
        ((EditText) form.findViewById(R.id.et_unit_name)).setText(unit);
        ((EditText) form.findViewById(R.id.et_room_number_name)).setText(room);
        pick(form, R.id.ll_property_right_title_all, property);
        pick(form, R.id.ll_identity_type_title_all, identity);
    }

    private static List<String> formTexts(AddHouseActivity form) {
        List<String> out = new ArrayList<>();
        // The ten fields are read in a fixed order, text views and edit texts alike, so a whole
        // form can be compared as one list.
        for (int id : new int[]{R.id.tv_street_name, R.id.tv_community_name, R.id.tv_residential_quarters_name,
                R.id.et_building_name, R.id.et_unit_name, R.id.et_room_number_name, R.id.tv_property_right_name,
                R.id.tv_housing_status_name, R.id.tv_families_number_name, R.id.tv_identity_type_name}) {
            out.add(text(form, id));
        }
        return out;
    }

    /** Opens a picker row and returns the names offered (none when no sheet opens), then closes it. */
    private static List<String> options(Activity form, int row) {
        // A click that opens no sheet leaves the latest dialog unchanged, which is how an empty
        // choice list is told apart.
        Dialog before = ShadowDialog.getLatestDialog();
        click(form.findViewById(row));
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet == before) return new ArrayList<>();
        List<String> names = visibleTexts(sheet.findViewById(R.id.rv_bottom_menu));
        // Dismissing the sheet keeps it from covering the form for the next click.
        sheet.dismiss();
        return names;
    }

    private static void pick(Activity form, int row, String name) {
        click(form.findViewById(row));
        // Relies on the click having opened a new sheet, which becomes the latest dialog.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each menu child is taken to be a single TextView holding one choice's name.
            if (name.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                click(menu.getChildAt(i));
                return;
            }
        }
        // The error names the missing choice, for example a quarter picked before its community.
        throw new AssertionError(name + " not offered");
    }

    /** Opens the date-time picker from the row, turns the year wheel and confirms. */
    private static void pickDate(Activity form, int row, int year) {
        click(form.findViewById(row));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // The picker's whole view tree is flattened so the wheel and the confirm button can be
        // found without knowing the layout.
        collect(picker.getWindow().getDecorView(), views);
        for (View v : views) {
            // The first NumberPicker in tree order is treated as the year wheel; any other wheels
            // keep their values.
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(year);
                break;
            }
        }
        for (View v : views) {
            // Every text view that reads the confirm label is clicked, each one paced by click.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) click(v);
        }
    }

    /**
     * Depth-first with each parent listed before its children, so the list follows view-tree
     * order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Hands the finished screen's result to the one that started it, as the system does. */
    private static void returnResult(Activity parent, Activity child) {
        // The child's own start intent is passed so that the parent can match the result to its
        // request; idling then runs the parent's handling of it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wall-clock time of the last click made through click, shared by every test in the class.
     */
    private static long lastClick;

    /** BaseActivity drops a click that comes within 200 ms (wall clock) of the last one. */
    private static void click(View v) {
        // A 210 ms gap leaves 10 ms over the 200 ms guard; with the last click at 1000 and now at
        // 1050, the wait is 1000 + 210 - 1050 = 160 ms.
        long wait = lastClick + 210 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // performClick returns false when the view has no click listener, so a view that is not
        // ready fails the test here.
        assertTrue(v.performClick());
        lastClick = System.currentTimeMillis();
        // Idling runs whatever the click posted before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a row from its right part to the left, as a finger does. */
    private static void swipeLeft(Activity a, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The start point is 20 px inside the row's right edge and halfway down, in window
        // coordinates, matching the activity's dispatchTouchEvent.
        float y = at[1] + row.getHeight() / 2f, x = at[0] + row.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        touch(a, t, MotionEvent.ACTION_DOWN, x, y);
        // Moves go left in 40 px steps from 20 to 300 px, eight moves in all, then the finger
        // lifts 300 px left of the start.
        for (int dx = 20; dx <= 300; dx += 40) touch(a, t, MotionEvent.ACTION_MOVE, x - dx, y);
        touch(a, t, MotionEvent.ACTION_UP, x - 300, y);
    }

    /** A finger tap in the middle of the view. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Down and up share one down time and one point, so the pair reads as a tap and not as a
        // drag.
        long t = SystemClock.uptimeMillis();
        touch(a, t, MotionEvent.ACTION_DOWN, x, y);
        touch(a, t, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(Activity a, long downTime, int action, float x, float y) {
        // The down time stays fixed for the whole gesture while the event time is the current
        // uptime; the meta state is 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        a.dispatchTouchEvent(e);
        // Events from obtain are pooled, so each one is recycled after dispatch.
        e.recycle();
        // Idling after every event lets scrolls and clicks posted by the touch handling run before
        // the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
