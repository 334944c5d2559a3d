/*
 * Exercises a grid member's resident screens against the test server: the address book, resident
 * detail, tabbed editor, supplementing and adding residents, labels and the face photo. Screens
 * are chained by taking each started intent with next and building its activity with open, so
 * every hop also checks the target class. tap, settle and pull stand in for user input and the
 * passage of time. pick and choosePhoto answer the bottom sheets and the photo chooser, and
 * several tests read results back from the server with call.
 */
package com.priderio.shequpro.ui.activity;

import static com.priderio.shequpro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.service.MailInfoEditListenerManager;
import com.priderio.shequpro.ui.fragment.BasicInfoFragment;
import com.priderio.shequpro.utils.AppSetting;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The resident jobs of a grid member: address book, detail, editing, labels, adding a resident, the face photo. */
@RunWith(RobolectricTestRunner.class)
public class ResidentTest {

    @Before
    public void setUp() {
        // Every test runs as the same grid member.
        TestSupport.signIn("13800000001", "wgy");
        // Granted for all tests, because choosePhoto's camera branch expects an image-capture
        // intent to have been started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void addressBookPagesSearchesDialsAndOpensRows() {
        // Cleared so the wait below also shows that the list screen loads the dictionaries again.
        Constants.mailInfoDataDictionaries = null;
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The first page holds ten rows.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 10 && Constants.mailInfoDataDictionaries != null);
        settle();
        // Scrolling far past the end loads the next page, which can only raise the item count.
        rv.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > 10);
        settle();
        rv.scrollToPosition(0);
        settle();
        // Dragging the refresh layout down 400 px reloads from the first page, so the list is back
        // to ten rows.
        pull(list.findViewById(R.id.srl_refresh), 400);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        settle();

        ((EditText) list.findViewById(R.id.et_mail_list_search)).setText("陈建国");
        // The search leaves two adapter items and two bound children; the resident is the second
        // child.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        List<String> row = TestSupport.visibleTexts(rv.getChildAt(1));
        assertEquals("陈建国", row.get(0));
        assertEquals("幸福社区", row.get(1));
        // The third text joins the address and the role with one space.
        assertEquals("阳光花园1号楼1单元101 业主", row.get(2));

        // The phone icon starts a dial intent carrying a tel: URI, which does not place the call
        // itself.
        rv.getChildAt(1).findViewById(R.id.iv_mail_call_phone).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());
        rv.getChildAt(1).findViewById(R.id.rl_mail_list_all).performClick();
        // Tapping the row passes the record's "id" extra, here 201.
        assertEquals("201", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        // The title bar's second right icon opens the add-resident screen.
        tap(list.findViewById(R.id.iv_right_second));
        assertEquals(AddResidentsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheCardAndOpensItsRows() {
        // openDetail returns once the name shows; the visit level arrives separately, hence its
        // own wait.
        MailListInfoActivity detail = openDetail("陈建国").get();
        TestSupport.waitUntil(() -> text(detail, R.id.tv_visit_level).length() > 0);
        assertEquals("一级走访", text(detail, R.id.tv_visit_level));
        // Each label shows with a "#" in front, separated by spaces; trim drops the spacing at the
        // ends.
        assertEquals("#独居老人 #高血压", text(detail, R.id.tv_label_info).trim());
        assertEquals("13900000101", text(detail, R.id.tv_basic_phone));
        assertEquals("幸福社区", text(detail, R.id.tv_basic_community));
        assertEquals("陈建国", text(detail, R.id.tv_title));
        // The address line ends with two spaces and then the role.
        assertTrue(text(detail, R.id.tv_basic_address).endsWith("  业主"));

        // The three tab rows open the same editor with page 0, 1 and 2; the label and
        // house-history rows pass the record as "info".
        tap(detail.findViewById(R.id.rl_user_info_all));
        assertEquals(0, next(detail, MailListInfoEditActivity.class).getIntExtra("page", -1));
        tap(detail.findViewById(R.id.ll_mail_info_report_all));
        assertEquals(1, next(detail, MailListInfoEditActivity.class).getIntExtra("page", -1));
        tap(detail.findViewById(R.id.ll_mail_info_grid_work_all));
        assertEquals(2, next(detail, MailListInfoEditActivity.class).getIntExtra("page", -1));
        tap(detail.findViewById(R.id.ll_mail_info_label_all));
        assertTrue(next(detail, LabelActivity.class).hasExtra("info"));
        tap(detail.findViewById(R.id.ll_his_house));
        assertTrue(next(detail, HisHouseActivity.class).hasExtra("info"));
        tap(detail.findViewById(R.id.ll_face_recognition));
        // The face row passes the resident's user id, not the record id.
        assertEquals("101", next(detail, FaceRecognitionActivity.class).getStringExtra("userId"));
        tap(detail.findViewById(R.id.tv_send_msg));
        // The chat id is the user id with "user_" in front.
        assertEquals("user_101", ((ChatInfo) next(detail, ChatActivity.class).getSerializableExtra("chatInfo")).getId());
        tap(detail.findViewById(R.id.tv_call_phone));
        assertEquals("tel:13900000101", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void editorSwitchesTabsAndOffersChatAndPhone() {
        MailListInfoActivity detail = openDetail("吴丽华").get();
        tap(detail.findViewById(R.id.rl_user_info_all));
        MailListInfoEditActivity edit = open(detail, MailListInfoEditActivity.class).get();
        assertEquals("吴丽华", text(edit, R.id.tv_basic_info_name));
        // The editor's header puts the address and the role on two lines.
        assertEquals("金色家园3号楼2单元301\n业主", text(edit, R.id.tv_basic_address));
        ViewPager vp = edit.findViewById(R.id.mail_list_vp);
        View callBar = edit.findViewById(R.id.ll_call_all);
        // The call bar is hidden on the basic-info page and shown on the other pages.
        assertEquals(View.GONE, callBar.getVisibility());
        assertTrue(edit.findViewById(R.id.tv_mail_info_basic_title).isSelected());

        tap(edit.findViewById(R.id.tv_mail_info_report_title));
        assertEquals(1, vp.getCurrentItem());
        assertTrue(edit.findViewById(R.id.tv_mail_info_report_title).isSelected());
        assertEquals(View.VISIBLE, callBar.getVisibility());
        // Paging the ViewPager directly, without tapping a title, must still move the title
        // selection.
        vp.setCurrentItem(2);
        settle();
        assertTrue(edit.findViewById(R.id.tv_mail_info_grid_work_title).isSelected());
        assertFalse(edit.findViewById(R.id.tv_mail_info_report_title).isSelected());

        // Chat and call use this resident's user id and phone.
        tap(edit.findViewById(R.id.tv_send_msg));
        Intent chat = shadowOf(edit).getNextStartedActivity();
        assertEquals("user_104", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        tap(edit.findViewById(R.id.tv_call_phone));
        assertEquals("tel:13900000104", shadowOf(edit).getNextStartedActivity().getDataString());
        // Going back to page 0 hides the call bar again.
        tap(edit.findViewById(R.id.tv_mail_info_basic_title));
        assertEquals(0, vp.getCurrentItem());
        assertEquals(View.GONE, callBar.getVisibility());
    }

    @Test
    public void supplementingBasicInfoSendsTheFormAndTheDetailShowsIt() throws IOException {
        ActivityController<MailListInfoActivity> detail = openDetail("孙美玲");
        tap(detail.get().findViewById(R.id.rl_user_info_all));
        MailListInfoEditActivity edit = open(detail.get(), MailListInfoEditActivity.class).get();
        // Form fields are looked up from the root view that holds the submit button.
        View form = edit.findViewById(R.id.tv_basic_info_submit).getRootView();
        EditText phone = form.findViewById(R.id.et_basic_phone);
        // The stored phone appearing is taken as the sign that the form has been filled.
        TestSupport.waitUntil(() -> "13900000106".equals(phone.getText().toString()));
        // The name and house rows are only for adding, and stay hidden when editing.
        assertEquals(View.GONE, form.findViewById(R.id.rl_user_name_all).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_house_info_all).getVisibility());
        assertEquals("常住人口", text(form, R.id.tv_population_structure));
        assertEquals("本科", text(form, R.id.tv_culture));
        assertEquals("满族", text(form, R.id.tv_nation));
        assertEquals("护士", text(form, R.id.et_occupation));

        // Sheet indices are saved as codes one higher: culture index 6 is stored as education "7",
        // and marital index 2 as marriage "3".
        pick(form, R.id.ll_population_structure_all, 0);
        pick(form, R.id.ll_marital_status_all, 2);
        pick(form, R.id.ll_culture_all, 6);
        pick(form, R.id.ll_nation_all, 0);
        assertEquals("硕士及以上", text(form, R.id.tv_culture));
        assertEquals("汉族", text(form, R.id.tv_nation));
        // The front ID photo comes from the album branch of the chooser.
        tap(form.findViewById(R.id.iv_id_card_front));
        choosePhoto(edit, 1);
        // The changed phone is checked later on the detail screen.
        phone.setText("13900002106");
        tap(form.findViewById(R.id.tv_basic_info_submit));
        // The editor finishes after a successful save.
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("修改成功", TestSupport.lastToast());

        // The saved fields are read back from the server record for house 206.
        JsonObject res = TestSupport.call("GET", "api/mailDetail?my_house_id=206", null, CommonData.getToken())
                .getAsJsonObject("belongResident");
        assertEquals("7", res.get("education").getAsString());
        assertEquals("汉族", res.get("nation").getAsString());
        // The uploaded ID photo is stored as a URL.
        assertTrue(res.get("id_photo_front").getAsString().startsWith("http"));
        assertEquals("3", TestSupport.call("GET", "api/mailDetail?my_house_id=206", null, CommonData.getToken())
                .getAsJsonObject("belongResidentOther").get("marriage").getAsString());
        // Pausing and resuming the detail makes it reload, so the new phone shows there.
        detail.pause().resume();
        TestSupport.waitUntil(() -> "13900002106".equals(text(detail.get(), R.id.tv_basic_phone)));
    }

    @Test
    public void facePhotoIsChosenReChosenUploadedAndHandedBackToTheForm() throws IOException {
        MailListInfoActivity detail = openDetail("刘秀英").get();
        tap(detail.findViewById(R.id.rl_user_info_all));
        MailListInfoEditActivity edit = open(detail, MailListInfoEditActivity.class).get();
        View faceRow = edit.findViewById(R.id.ll_face_recognition);
        // The face row gets its click listener only after the record has loaded.
        TestSupport.waitUntil(faceRow::hasOnClickListeners);
        tap(faceRow);
        // peek leaves the intent in the queue for open below and keeps it to deliver the face
        // result to later.
        Intent started = shadowOf(edit).peekNextStartedActivity();
        FaceRecognitionActivity face = open(edit, FaceRecognitionActivity.class).get();
        // With no face photo yet, the button offers an upload.
        assertEquals("上传照片", text(face, R.id.bt_choice_imgs));

        tap(face.findViewById(R.id.bt_choice_imgs));
        // Choosing from the album shows the success hint.
        choosePhoto(face, 1);
        assertEquals(View.VISIBLE, face.findViewById(R.id.ll_choice_success_hint).getVisibility());
        // Re-uploading clears the chosen photo and brings back the upload hint.
        tap(face.findViewById(R.id.bt_reupload_img));
        assertEquals(View.VISIBLE, face.findViewById(R.id.ll_upload_hint).getVisibility());
        assertEquals(View.GONE, face.findViewById(R.id.iv_choice_success).getVisibility());
        // With no photo chosen, upload does nothing and the screen stays open.
        tap(face.findViewById(R.id.bt_load_img));
        assertFalse(face.isFinishing());
        // Tapping the face area opens the chooser again, this time answered through the camera
        // branch.
        tap(face.findViewById(R.id.rl_face_all));
        byte[] photo = choosePhoto(face, 0);
        assertEquals(View.VISIBLE, face.findViewById(R.id.iv_choice_success).getVisibility());
        tap(face.findViewById(R.id.bt_load_img));
        TestSupport.waitUntil(face::isFinishing);
        assertEquals("上传成功", TestSupport.lastToast());
        // Result code 113 carries the uploaded photo's URL under "setImag".
        assertEquals(113, shadowOf(face).getResultCode());
        String url = shadowOf(face).getResultIntent().getStringExtra("setImag");
        // The photo bytes differ on every call, so matching content shows that this very photo was
        // uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(new String(photo, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Delivering the result as the editor's answer to its face request stores the URL in the
        // form.
        shadowOf(edit).receiveResult(started, 113, shadowOf(face).getResultIntent());
        tap(faceRow);
        FaceRecognitionActivity again = open(edit, FaceRecognitionActivity.class).get();
        // The stored URL comes back as "defaultIcon", and the button now offers a re-upload.
        assertEquals(url, again.getIntent().getStringExtra("defaultIcon"));
        assertEquals("重新上传", text(again, R.id.bt_choice_imgs));
    }

    @Test
    public void labelsAreSelectedDeletedAddedAndSaved() {
        // The device-wide list of all labels, as a JSON array; the all-labels view shows them in
        // this order.
        AppSetting.putString("user_label", "[\"低保户\",\"独居老人\",\"行动不便\",\"志愿者\"]");
        ActivityController<MailListInfoActivity> detail = openDetail("郑海涛");
        LabelActivity label = openLabels(detail);
        ViewGroup chips = label.findViewById(R.id.id_flowlayout);
        ViewGroup all = label.findViewById(R.id.id_flowlayout_two);
        // chips holds the resident's labels plus one input field; all holds every label as a
        // checkable view, checked where the resident has that label.
        assertEquals("[独居老人, 行动不便]", chipTexts(chips).toString());
        assertEquals("[1, 2]", checked(all).toString());

        TextView walking = (TextView) chips.getChildAt(1);
        // The first tap marks a chip with "×"; a second tap on the marked chip removes it and
        // unchecks it in all.
        walking.performClick();
        assertEquals("行动不便×", walking.getText().toString());
        walking.performClick();
        assertEquals("[独居老人]", chipTexts(chips).toString());
        assertEquals("[1]", checked(all).toString());

        EditText input = findInput(chips);
        // A typed label that already exists is refused with a toast, and the input is cleared.
        input.setText("低保户");
        chips.performClick();
        assertEquals("该标签已存在,请在所有标签中选择", TestSupport.lastToast());
        assertEquals("", input.getText().toString());
        input.setText("需要关注");
        // Tapping the chip area adds the typed new label as a chip.
        chips.performClick();
        // Index 3 adds its label; index 1, still checked, is unselected and removed. The new label
        // does not shift the indices in all.
        all.getChildAt(3).performClick();
        all.getChildAt(1).performClick();
        assertEquals("[需要关注, 志愿者]", chipTexts(chips).toString());
        assertEquals("[3]", checked(all).toString());

        // Saving puts the new label in front of the device's list, and the detail shows only the
        // resident's two labels.
        saveLabels(label, detail, "[\"需要关注\",\"低保户\",\"独居老人\",\"行动不便\",\"志愿者\"]", "#需要关注 #志愿者");
    }

    @Test
    public void markedLabelsAreSavedWithoutTheMarkAndDeletingOneUnselectsOnlyItself() {
        AppSetting.putString("user_label", "[\"老人\",\"独居老人\",\"低保户\"]");
        ActivityController<MailListInfoActivity> detail = openDetail("谢桂芳");
        LabelActivity label = openLabels(detail);
        ViewGroup chips = label.findViewById(R.id.id_flowlayout);
        ViewGroup all = label.findViewById(R.id.id_flowlayout_two);
        // Label 0 is appended after the resident's two labels.
        all.getChildAt(0).performClick();
        assertEquals("[独居老人, 低保户, 老人]", chipTexts(chips).toString());
        // Marks the first chip, then marks and deletes the third.
        chips.getChildAt(0).performClick();
        chips.getChildAt(2).performClick();
        chips.getChildAt(2).performClick();
        assertEquals("[独居老人×, 低保户]", chipTexts(chips).toString());
        // Removing the third label unchecks only index 0; index 1, whose text contains that label,
        // stays checked.
        assertEquals("[1, 2]", checked(all).toString());

        // The mark is not saved, and the device list is unchanged because no new label was typed.
        saveLabels(label, detail, "[\"老人\",\"独居老人\",\"低保户\"]", "#独居老人 #低保户");
    }

    @Test
    public void addingAResidentWithPhotoAndHousesShowsItInTheAddressBook() throws IOException {
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class).setup().get();
        tap(list.findViewById(R.id.iv_right_second));
        AddResidentsActivity add = open(list, AddResidentsActivity.class).get();
        View form = add.findViewById(R.id.tv_basic_info_submit).getRootView();
        // The add-house button gets its listener once the form is ready.
        TestSupport.waitUntil(() -> form.findViewById(R.id.tv_add_house).hasOnClickListeners());
        // The name and house rows appear only when adding.
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_user_name_all).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_house_info_all).getVisibility());

        ((EditText) form.findViewById(R.id.et_basic_phone)).setText("13912340001");
        // An unknown phone is looked up and answered with a not-found toast, leaving the form to
        // be filled in.
        TestSupport.waitUntil(() -> "未找到该居民，请填写居民信息".equals(TestSupport.lastToast()));
        ((EditText) form.findViewById(R.id.et_user_name)).setText("赵新民");
        pick(form, R.id.ll_population_structure_all, 2);
        tap(form.findViewById(R.id.ll_face_recognition));
        // The face photo comes from the camera branch.
        choosePhoto(add, 0);

        RecyclerView houses = form.findViewById(R.id.rv_address_list);
        // Each house comes back through the add-address request; see addHouse.
        addHouse(add, form, "101");
        addHouse(add, form, "102");
        assertEquals(2, houses.getAdapter().getItemCount());
        // Deleting the second of the two houses leaves one.
        houses.getChildAt(1).findViewById(R.id.txt_delete).performClick();
        settle();
        assertEquals(1, houses.getAdapter().getItemCount());
        // Tapping a house opens it for editing with request code 798 and tag "2"; the answer,
        // returned here with result code 799, replaces that row.
        houses.getChildAt(0).findViewById(R.id.ll_his_house_all).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(798, started.requestCode);
        Intent edit = started.intent;
        assertEquals("2", edit.getStringExtra("tag"));
        HouseInfoBean house = (HouseInfoBean) edit.getSerializableExtra("houseInfo");
        house.getAddress().setH_name("808");
        shadowOf(add).receiveResult(edit, 799, new Intent().putExtra("addAddressInfo", house));
        settle();
        // The title joins the estate, building, unit and room names with no spaces.
        assertEquals("光明新村9号楼2单元808", text(houses.getChildAt(0), R.id.tv_basic_add_list_title));

        tap(form.findViewById(R.id.tv_basic_info_submit));
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("添加成功", TestSupport.lastToast());
        // A fresh list screen must find the new resident by name.
        MailListActivity again = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView rv = again.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        settle();
        ((EditText) again.findViewById(R.id.et_mail_list_search)).setText("赵新民");
        TestSupport.waitUntil(() -> rv.getChildCount() == 1 && text(rv.getChildAt(0), R.id.tv_mail_user_name).equals("赵新民"));
        // The row shows the house address and then the identity set in addHouse.
        assertEquals("光明新村9号楼2单元808 租客", text(rv.getChildAt(0), R.id.tv_mail_add_info));
    }

    @Test
    public void aKnownPhoneFillsTheNewResidentFormWithWhatIsOnFile() {
        AddResidentsActivity add = Robolectric.buildActivity(AddResidentsActivity.class).setup().get();
        View form = add.findViewById(R.id.tv_basic_info_submit).getRootView();
        TestSupport.waitUntil(() -> form.findViewById(R.id.tv_add_house).hasOnClickListeners());
        ((EditText) form.findViewById(R.id.et_basic_phone)).setText("13900000107");
        TestSupport.waitUntil(() -> "马国强".equals(text(form, R.id.et_user_name)));
        assertEquals("个体经营", text(form, R.id.et_occupation));
        assertEquals("离异", text(form, R.id.tv_marital_status));
        RecyclerView houses = form.findViewById(R.id.rv_address_list);
        settle();
        assertEquals(1, houses.getAdapter().getItemCount());
        assertEquals("阳光花园2号楼2单元402", text(houses.getChildAt(0), R.id.tv_basic_add_list_title));
    }

    @Test
    public void quickTypingShowsTheLastSearchAndARecycledRowKeepsNothingOfItsContact() {
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        EditText search = list.findViewById(R.id.et_mail_list_search);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        settle();
        // The first search is let through by idling before the second replaces it; only the last
        // term's results may remain.
        search.setText("国");
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("国强");
        TestSupport.waitUntil(() -> rv.getChildCount() == 1 && "马国强".equals(text(rv.getChildAt(0), R.id.tv_mail_user_name)));
        settle();
        assertEquals(1, rv.getAdapter().getItemCount());

        // A phone search hits a record with no name or address; the recycled row must show empty
        // text there.
        search.setText("13900000113");
        TestSupport.waitUntil(() -> rv.getChildCount() == 1 && "业主".equals(text(rv.getChildAt(0), R.id.tv_mail_add_info).trim()));
        assertEquals("", text(rv.getChildAt(0), R.id.tv_mail_user_name));
        assertEquals("", text(rv.getChildAt(0), R.id.tv_mail_add));
    }

    @Test
    public void detailsWithoutAResidentOrItsOtherInfoOpenTheirRows() {
        // Cleared so the detail screen must load the dictionaries itself.
        Constants.mailInfoDataDictionaries = null;
        // Opened directly by record id; record 215 has no other-info part.
        MailListInfoActivity noOther = detail("215");
        TestSupport.waitUntil(() -> Constants.mailInfoDataDictionaries != null);
        // Without other info, the visit level stays empty and the label screen opens with no
        // chips.
        assertEquals("", text(noOther, R.id.tv_visit_level));
        tap(noOther.findViewById(R.id.ll_mail_info_label_all));
        assertEquals("[]", chipTexts(open(noOther, LabelActivity.class).get().findViewById(R.id.id_flowlayout)).toString());

        // Record 216 has no resident attached.
        MailListInfoActivity noResident = detail("216");
        // The click is retried inside the wait because the row starts nothing until the record has
        // loaded; peek leaves the intent for next.
        TestSupport.waitUntil(() -> {
            noResident.findViewById(R.id.ll_face_recognition).performClick();
            return shadowOf(noResident).peekNextStartedActivity() != null;
        });
        // Even without a resident, the face screen opens, with user id 199.
        assertEquals("199", next(noResident, FaceRecognitionActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aFoundPhoneChangedToAnUnknownOneAddsANewResidentAndLeavesTheFoundOne() {
        AddResidentsActivity add = Robolectric.buildActivity(AddResidentsActivity.class).setup().get();
        View form = add.findViewById(R.id.tv_basic_info_submit).getRootView();
        TestSupport.waitUntil(() -> form.findViewById(R.id.tv_add_house).hasOnClickListeners());
        EditText phone = form.findViewById(R.id.et_basic_phone);
        phone.setText("13900000107");
        TestSupport.waitUntil(() -> "马国强".equals(text(form, R.id.et_user_name)));
        ((EditText) form.findViewById(R.id.et_id_card_no)).setText("");
        phone.setText("13912340002");
        TestSupport.waitUntil(() -> "未找到该居民，请填写居民信息".equals(TestSupport.lastToast()));
        ((EditText) form.findViewById(R.id.et_user_name)).setText("钱立新");
        settle();
        ((RecyclerView) form.findViewById(R.id.rv_address_list)).getChildAt(0).findViewById(R.id.txt_delete).performClick();
        addHouse(add, form, "909");
        tap(form.findViewById(R.id.tv_basic_info_submit));
        TestSupport.waitUntil(add::isFinishing);
        // The found resident's record at house 207 keeps its name and phone, so the submit added a
        // new resident.
        JsonObject found = TestSupport.call("GET", "api/mailDetail?my_house_id=207", null, CommonData.getToken())
                .getAsJsonObject("belongResident");
        assertEquals("马国强", found.get("real_name").getAsString());
        assertEquals("13900000107", found.get("tel").getAsString());
    }

    @Test
    public void anEditSavedAfterItsScreenClosedAndAFormWithoutATagDoNotCrash() {
        ActivityController<MailListInfoActivity> detail = openDetail("何静");
        tap(detail.get().findViewById(R.id.rl_user_info_all));
        ActivityController<MailListInfoEditActivity> edit = open(detail.get(), MailListInfoEditActivity.class);
        View form = edit.get().findViewById(R.id.tv_basic_info_submit).getRootView();
        TestSupport.waitUntil(() -> "13900000110".equals(text(form, R.id.et_basic_phone)));
        // The submit is clicked without tap, then the editor is destroyed at once; the save's
        // toast still arrives after the screen is gone.
        form.findViewById(R.id.tv_basic_info_submit).performClick();
        edit.pause().stop().destroy();
        TestSupport.waitUntil(() -> "修改成功".equals(TestSupport.lastToast()));

        // A BasicInfoFragment added with no arguments to the add-resident container must still set
        // its submit listener and settle without throwing.
        BasicInfoFragment bare = new BasicInfoFragment();
        Robolectric.buildActivity(AddResidentsActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_add_residents_all, bare).commitNow();
        TestSupport.waitUntil(() -> bare.getView().findViewById(R.id.tv_basic_info_submit).hasOnClickListeners());
        settle();
    }

    @Test
    public void aListenerLeavingKeepsTheOthersHearingEdits() {
        // A new manager on its own, with no screen involved.
        MailInfoEditListenerManager manager = new MailInfoEditListenerManager();
        List<String> heard = new ArrayList<>();
        MailInfoEditListenerManager.MailInfoEditListener leaving = heard::add;
        manager.registerListtener(leaving);
        manager.registerListtener(name -> heard.add("staying " + name));
        // One of the two listeners is removed; the other must still hear the broadcast.
        manager.unRegisterListener(leaving);
        manager.sendBroadCast("何静");
        assertEquals("[staying 何静]", heard.toString());
    }

    /**
     * Builds the detail directly from a record id, without going through the list.
     */
    private static MailListInfoActivity detail(String myHouseId) {
        return Robolectric.buildActivity(MailListInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MailListInfoActivity.class).putExtra("id", myHouseId)).setup().get();
    }

    /**
     * Searches the list for the name and opens the last bound row that shows it. The detail is
     * returned as a controller so callers can pause and resume it.
     */
    private static ActivityController<MailListInfoActivity> openDetail(String name) {
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        settle();
        ((EditText) list.findViewById(R.id.et_mail_list_search)).setText(name);
        // The last child is used because a search can bind other rows ahead of the resident's.
        TestSupport.waitUntil(() -> rv.getChildCount() > 0 && text(rv.getChildAt(rv.getChildCount() - 1), R.id.tv_mail_user_name).equals(name));
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.rl_mail_list_all).performClick();
        ActivityController<MailListInfoActivity> detail = open(list, MailListInfoActivity.class);
        TestSupport.waitUntil(() -> name.equals(text(detail.get(), R.id.tv_basic_info_name)));
        return detail;
    }

    /**
     * Taps the detail's label row and builds the label screen from the intent it started.
     */
    private static LabelActivity openLabels(ActivityController<MailListInfoActivity> detail) {
        tap(detail.get().findViewById(R.id.ll_mail_info_label_all));
        return open(detail.get(), LabelActivity.class).get();
    }

    /** Saves the labels, then checks the device's all-labels list and the detail's label line. */
    private static void saveLabels(LabelActivity label, ActivityController<MailListInfoActivity> detail, String userLabels, String shown) {
        // After the screen finishes, pausing and resuming the detail makes it reload its label
        // line.
        tap(label.findViewById(R.id.tv_right_second));
        TestSupport.waitUntil(label::isFinishing);
        assertEquals(userLabels, AppSetting.getString("user_label"));
        detail.pause().resume();
        TestSupport.waitUntil(() -> shown.equals(text(detail.get(), R.id.tv_label_info).trim()));
    }

    /**
     * Answers the add-address request as that screen would, with a house in the given room under a
     * fixed estate, building and unit, fixed types and a two-year term.
     */
    private void addHouse(Activity add, View form, String room) {
        tap(form.findViewById(R.id.tv_add_house));
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // Adding uses request code 799 with tag "1".
        assertEquals(799, started.requestCode);
        Intent intent = started.intent;
        assertEquals("1", intent.getStringExtra("tag"));
        AddressBean a = new AddressBean();
        a.setS_id("2");
        a.setC_id("21");
        a.setV_id("211");
        a.setV_name("光明新村");
        a.setB_name("9号楼");
        a.setU_name("2单元");
        a.setH_name(room);
        HouseInfoBean house = new HouseInfoBean();
        house.setAddress(a);
        house.setProperty_type("1");
        house.setIdentity_type("3");
        house.setExpire_type("1");
        house.setStart_time("2025-01-01 00:00");
        house.setEnd_time("2027-01-01 00:00");
        // The answer carries result code 799 and the house under "addAddressInfo".
        shadowOf(add).receiveResult(intent, 799, new Intent().putExtra("addAddressInfo", house));
        settle();
    }

    /** Picks the entry at index in the bottom sheet that the row opens. */
    private static void pick(View form, int row, int index) {
        tap(form.findViewById(row));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView menu = sheet.findViewById(R.id.rv_bottom_menu);
        // Scrolls so the entry at index is bound, then clicks only the child whose adapter
        // position matches.
        menu.scrollToPosition(index);
        settle();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAdapterPosition(menu.getChildAt(i)) == index) menu.getChildAt(i).performClick();
        }
        // Picking an entry closes the sheet.
        assertFalse(sheet.isShowing());
    }

    /** Answers ImageChoose's choice (0 camera, 1 album) as the system screen would; returns the photo's bytes. */
    private static byte[] choosePhoto(Activity activity, int which) throws IOException {
        // The chooser is the latest alert dialog shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The uptime makes every photo's bytes different.
        byte[] photo = ("photo " + SystemClock.uptimeMillis()).getBytes(StandardCharsets.UTF_8);
        File file;
        Intent result = new Intent();
        if (which == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            // The camera branch writes to the cache-dir file named by EXTRA_OUTPUT; the album
            // branch returns a temp file's URI as the result data.
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            file = new File(activity.getCacheDir(), out.getLastPathSegment());
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            file = File.createTempFile("album", ".jpg");
            result.setData(Uri.fromFile(file));
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(photo);
        }
        // Delivered as RESULT_OK against the request the activity started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        settle();
        return photo;
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Builds the target activity from the very intent the source started, after checking its
        // class.
        return Robolectric.buildActivity(type, next(from, type)).setup();
    }

    private static Intent next(Activity from, Class<?> type) {
        // Consumes the next started intent, so each call sees a new one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap, spaced past the screens' 200 ms double-tap guard. */
    private static void tap(View view) {
        try {
            // The wait is in real time; settle then runs the work the click posted.
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        settle();
    }

    /** A finger drag on the view from y=10 down by dy (negative: up), released at the end. */
    private static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // For dy 400, y runs 10, 60, 410, 410: two move steps, then the release at the end, 20 ms
        // apart at x 50.
        int[] ys = {10, 10 + dy / 8, 10 + dy, 10 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        settle();
    }

    /** Lets delayed work (the list's 2 s refresh finish, layout) run. */
    private static void settle() {
        // 2100 ms leaves 100 ms beyond the 2 s refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static EditText findInput(ViewGroup chips) {
        // Returns the first EditText among the chips, the field for typing new labels, and fails
        // if there is none.
        for (int i = 0; i < chips.getChildCount(); i++) if (chips.getChildAt(i) instanceof EditText) return (EditText) chips.getChildAt(i);
        throw new AssertionError("no input");
    }

    private static List<String> chipTexts(ViewGroup chips) {
        List<String> out = new ArrayList<>();
        // Texts of every chip except the input field, in view order.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (!(chips.getChildAt(i) instanceof EditText)) out.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static List<Integer> checked(ViewGroup all) {
        List<Integer> out = new ArrayList<>();
        // Indices of the checked views in all; every child is cast to Checkable.
        for (int i = 0; i < all.getChildCount(); i++) if (((Checkable) all.getChildAt(i)).isChecked()) out.add(i);
        return out;
    }
}
