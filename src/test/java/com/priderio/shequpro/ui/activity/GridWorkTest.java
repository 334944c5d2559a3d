/*
 * Walks the grid work screens against the server TestSupport starts, signed in as a grid member
 * before each test. It covers the work list and its tabs, search with paging, and publishing a
 * notice or a questionnaire. It also covers reviewing data collection submissions, reading
 * questionnaire answers, and a resident's grid work. Rows are read through this file's row helper,
 * which binds a fresh holder for any adapter position and lays it out 1080 pixels wide, so checks
 * do not depend on which rows are on screen. Screens are built from intents taken off the shadow
 * activity, and results are handed back by hand with receiveResult.
 */
package com.priderio.shequpro.ui.activity;

import static com.priderio.shequpro.TestSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.adapter.WorkQuestionnaireAdapter;
import com.priderio.shequpro.adapter.WorkSubmitHistoryAdapter;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.DataCollectionAuditListBean;
import com.priderio.shequpro.bean.QuestionnaireDataBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.ui.fragment.GridWorksFragment;
import com.priderio.shequpro.ui.fragment.HisReportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Grid work as a grid member meets it: the work list, publishing, data collection with review, questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class GridWorkTest {

    @Before
    public void setUp() {
        // Every test needs the token set here, both for the screens and for the direct
        // TestSupport.call requests.
        TestSupport.signIn("13800000001", "wgy");
    }

    @Test
    public void workListFromHomeFiltersByTabAndOpensANotice() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu position 1 is bound directly through row, and clicking it opens the grid work list.
        row(main.findViewById(R.id.rv_home_menu_list), 1).performClick();
        GridWorksListActivity list = TestSupport.next(main, GridWorksListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(rv) > 0);
        // each tab asks for its own type (tab 1 notices "1", tab 2 questionnaires "0", tab 3 data collection "2")
        int[] tabs = {R.id.tv_announcement, R.id.tv_questionnaire, R.id.tv_data_collection};
        int[] labels = {R.string.grid_notification, R.string.questionnaire_investigation, R.string.data_collection};
        // For each tab in turn, every row must carry that tab's type label, so a wrong filter
        // shows up as a row with another label.
        for (int i = 0; i < 3; i++) {
            // Without settling first, the tap could land while the previous load still holds the
            // tab lock.
            settle();
            tap(list.findViewById(tabs[i]));
            TestSupport.waitUntil(() -> count(rv) > 0);
            for (int p = 0; p < count(rv); p++) assertTrue(texts(rv, p).contains(list.getString(labels[i])));
        }
        // The list is still on the data collection tab. This row shows its deadline, and its last
        // text is a number followed by the not-done suffix.
        List<String> collection = texts(rv, find(rv, "电动自行车停放充电情况登记"));
        assertTrue(collection.contains("2024-12-08 14:00"));
        assertTrue(collection.get(collection.size() - 1).matches("\\d+人未完成"));

        settle();
        tap(list.findViewById(R.id.tv_announcement));
        TestSupport.waitUntil(() -> count(rv) > 0);
        row(rv, 0).performClick();
        // started consumes the next started intent and checks its target class before returning
        // it.
        Intent open = started(list, CommunityAnnouncementInfoActivity.class);
        // The expected id is the first record on page 1 of type "1" with an empty title, so row 0
        // of the notice tab must be that record.
        assertEquals(TestSupport.call("GET", "api/workList?type=1&page=1&title=", null, CommonData.getToken())
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString(), open.getStringExtra("work_id"));
        // Notices open the detail screen with type "1".
        assertEquals("1", open.getStringExtra("type"));
    }

    @Test
    public void searchPagesWithinItsResults() {
        // Eleven matching notices make one full page of 10 plus one on page two, so the search
        // results must page.
        for (int i = 0; i < 11; i++) {
            TestSupport.call("POST", "api/createWork", "type=1&content=x&title=" + TestSupport.encode("搜索分页通知" + i),
                    CommonData.getToken());
        }
        GridWorksListActivity list = Robolectric.buildActivity(GridWorksListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(rv) > 0);
        settle();
        tap(list.findViewById(R.id.iv_right));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_pop_search).getVisibility());
        tap(list.findViewById(R.id.tv_right_second));
        // Submitting an empty search only shows the search-empty toast.
        assertEquals(list.getString(R.string.search_empty), TestSupport.lastToast());

        ((EditText) list.findViewById(R.id.et_search)).setText("搜索分页通知");
        tap(list.findViewById(R.id.tv_right_second));
        assertEquals(View.GONE, list.findViewById(R.id.ll_pop_search).getVisibility());
        // The first page of the search returns 10 of the 11 matches.
        TestSupport.waitUntil(() -> count(rv) == 10);
        settle();
        // Scrolling far down loads page two of the search; it must keep the search term, because
        // exactly 11 rows come back and all of them start with the term.
        rv.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> count(rv) > 10);
        settle();
        assertEquals(11, count(rv));
        for (int p = 0; p < 11; p++) assertTrue(texts(rv, p).get(0).startsWith("搜索分页通知"));
    }

    @Test
    public void publishedNoticeShowsInTheList() {
        GridWorksListActivity list = Robolectric.buildActivity(GridWorksListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(rv) > 0);
        settle();
        // The create button opens a panel of work kinds, and the notice entry in it starts
        // ReleaseNoticeActivity.
        tap(list.findViewById(R.id.rl_create_work));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_create_work_all).getVisibility());
        tap(list.findViewById(R.id.tv_create_grid_notice));
        ReleaseNoticeActivity release = TestSupport.next(list, ReleaseNoticeActivity.class);
        assertEquals(list.getString(R.string.release_notice), text(release, R.id.tv_title));
        ((EditText) release.findViewById(R.id.et_title)).setText("关于清理楼道杂物的通知");
        ((EditText) release.findViewById(R.id.et_info)).setText("请于本周五前清理楼道内堆放的杂物。");
        tap(release.findViewById(R.id.tv_right_second));
        // Publishing finishes the release screen and shows the success toast.
        TestSupport.waitUntil(release::isFinishing);
        assertEquals(list.getString(R.string.create_success), TestSupport.lastToast());

        // Hands the release screen's own result code back to the list, then waits until the new
        // notice is row 0.
        shadowOf(list).receiveResult(release.getIntent(), shadowOf(release).getResultCode(), null);
        TestSupport.waitUntil(() -> count(rv) > 0 && texts(rv, 0).contains("关于清理楼道杂物的通知"));
        assertTrue(texts(rv, 0).contains(list.getString(R.string.grid_notification)));
    }

    @Test
    public void publishedQuestionnaireShowsInTheList() {
        GridWorksListActivity list = Robolectric.buildActivity(GridWorksListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(rv) > 0);
        settle();
        tap(list.findViewById(R.id.rl_create_work));
        tap(list.findViewById(R.id.tv_create_questionnaire_survey));
        CreateQuestionnaireActivity create = TestSupport.next(list, CreateQuestionnaireActivity.class);
        RecyclerView surveys = create.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(surveys) > 0);
        settle();
        // The survey picker lists 3 surveys, and selecting the third shows only that row's tag.
        assertEquals(3, count(surveys));
        row(surveys, 2).performClick();
        assertEquals(View.VISIBLE, row(surveys, 2).findViewById(R.id.questionnaire_tag).getVisibility());
        assertEquals(View.GONE, row(surveys, 0).findViewById(R.id.questionnaire_tag).getVisibility());
        // Submitting with a survey chosen finishes the screen; the list then shows the new
        // questionnaire work in row 0.
        tap(create.findViewById(R.id.tv_submit));
        TestSupport.waitUntil(create::isFinishing);

        shadowOf(list).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        TestSupport.waitUntil(() -> count(rv) > 0 && texts(rv, 0).contains("垃圾分类知晓情况调查"));
        assertTrue(texts(rv, 0).contains(list.getString(R.string.questionnaire_investigation)));
    }

    @Test
    public void dataCollectionSubmissionIsRejectedWithAReason() {
        GridWorksListActivity list = Robolectric.buildActivity(GridWorksListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(rv) > 0);
        settle();
        tap(list.findViewById(R.id.tv_data_collection));
        TestSupport.waitUntil(() -> count(rv) > 0);
        row(rv, find(rv, "独居老人基本情况信息采集")).performClick();
        PersonalGridWorksInfoActivity work = TestSupport.next(list, PersonalGridWorksInfoActivity.class);
        RecyclerView history = work.findViewById(R.id.rv_submit_history_list);
        // The submission history has 4 entries: row 2 carries the rejected label, row 3 the
        // approved label, and row 0 is not marked rejected.
        TestSupport.waitUntil(() -> count(history) == 4);
        assertEquals("独居老人基本情况信息采集", text(work, R.id.tv_work_title));
        assertEquals("东湖街道", text(work, R.id.tv_work_user_name));
        assertEquals(4, count(work.findViewById(R.id.rv_qa_list)));
        assertTrue(texts(history, 2).contains("未通过"));
        assertTrue(texts(history, 3).contains("已通过审核"));
        assertFalse(texts(history, 0).contains("未通过"));

        // Row 0 opens the review screen for collection 4, fetched here so the expected submitter
        // name comes from the server.
        row(history, 0).performClick();
        GridWorksInfoActivity review = TestSupport.next(work, GridWorksInfoActivity.class);
        JsonObject info = TestSupport.call("GET", "api/getCollectionInfo/4", null, CommonData.getToken());
        // The description text is used as the sign that the review reply has been applied.
        TestSupport.waitUntil(() -> text(review, R.id.tv_describe).startsWith("本人郑海涛"));
        assertEquals(info.getAsJsonObject("user").get("real_name").getAsString(), text(review, R.id.tv_user_name));
        assertEquals("独居老人基本情况信息采集", text(review, R.id.tv_date_title));
        assertEquals(0, count(review.findViewById(R.id.rv_img_list)));
        // tv_examine opens the review choices; picking not-passed switches the next button's label
        // to the not-approved text.
        tap(review.findViewById(R.id.tv_examine));
        tap(review.findViewById(R.id.tv_nopass_tag));
        assertEquals(review.getString(R.string.no_approved), text(review, R.id.tv_next));
        ((EditText) review.findViewById(R.id.et_failure_reasons_info)).setText("请补充紧急联系人关系");
        tap(review.findViewById(R.id.tv_next));
        TestSupport.waitUntil(review::isFinishing);
        assertEquals(review.getString(R.string.operation_success), TestSupport.lastToast());
        // Reading collection 4 back shows what the review stored: status "1", with the rejection
        // reason in previous.
        JsonObject kept = TestSupport.call("GET", "api/getCollectionInfo/4", null, CommonData.getToken())
                .getAsJsonArray("collection").get(0).getAsJsonObject();
        assertEquals("1", kept.get("status").getAsString());
        assertEquals("请补充紧急联系人关系", kept.get("previous").getAsString());

        // The review's result is handed back to the work screen, and the test waits until row 0 of
        // its history shows the rejected label.
        shadowOf(work).receiveResult(review.getIntent(), shadowOf(review).getResultCode(), null);
        TestSupport.waitUntil(() -> texts(history, 0).contains("未通过"));
    }

    @Test
    public void passingClearsTheReasonAndOnlyPendingOnesAreReviewed() {
        // Collection 1 comes back with its review button hidden, while collection 5 below comes
        // back with it shown.
        GridWorksInfoActivity done = open(GridWorksInfoActivity.class, "id", "1");
        TestSupport.waitUntil(() -> text(done, R.id.tv_describe).startsWith("本人陈建国"));
        assertEquals(0, count(done.findViewById(R.id.rv_img_list))); // it came with no image list
        assertEquals(View.GONE, done.findViewById(R.id.tv_examine).getVisibility());

        GridWorksInfoActivity review = open(GridWorksInfoActivity.class, "id", "5");
        TestSupport.waitUntil(() -> review.findViewById(R.id.tv_examine).getVisibility() == View.VISIBLE);
        // Tapping the expandable content switches its hint to the collapsed text.
        tap(review.findViewById(R.id.etv_content_info));
        assertEquals(review.getString(R.string.collapsed), text(review, R.id.expand_hint));
        tap(review.findViewById(R.id.tv_examine));
        // The reason field is enabled only while not-passed is picked; switching to passed
        // disables it and empties it.
        EditText reason = review.findViewById(R.id.et_failure_reasons_info);
        assertFalse(reason.isEnabled());
        tap(review.findViewById(R.id.tv_nopass_tag));
        assertTrue(reason.isEnabled());
        reason.setText("照片不清楚");
        tap(review.findViewById(R.id.tv_pass_tag));
        assertFalse(reason.isEnabled());
        assertEquals("", reason.getText().toString());
        assertEquals(review.getString(R.string.approved), text(review, R.id.tv_next));
        tap(review.findViewById(R.id.tv_next));
        TestSupport.waitUntil(review::isFinishing);
        // Passing finishes with result code 781 and stores status "2" with an empty previous
        // reason.
        assertEquals(781, shadowOf(review).getResultCode());
        JsonObject kept = TestSupport.call("GET", "api/getCollectionInfo/5", null, CommonData.getToken())
                .getAsJsonArray("collection").get(0).getAsJsonObject();
        assertEquals("2", kept.get("status").getAsString());
        assertEquals("", kept.get("previous").getAsString());
    }

    @Test
    public void offlineTheTabsComeBackAndSubmittingNoQuestionnaireDoesNothing() {
        Context c = RuntimeEnvironment.getApplication();
        // Clears the active network before the list screen is built, so the screen's first load
        // runs with no network.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridWorksListActivity list = Robolectric.buildActivity(GridWorksListActivity.class).setup().get();
        settle();
        // After the offline load settles, the announcement tab is enabled again.
        assertTrue(list.findViewById(R.id.tv_announcement).isEnabled());

        CreateQuestionnaireActivity create = Robolectric.buildActivity(CreateQuestionnaireActivity.class).setup().get();
        // With no survey chosen, submit leaves the screen open.
        tap(create.findViewById(R.id.tv_submit));
        assertFalse(create.isFinishing());
    }

    @Test
    public void recycledRowsKeepNoTitleOrPictureOfTheirFormerEntry() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        QuestionnaireDataBean asked = new QuestionnaireDataBean();
        asked.setTitle("您对社区环境卫生是否满意？");
        // One holder is bound first to a question with a title, then to one without; the title
        // view must end up empty instead of keeping the first title.
        WorkQuestionnaireAdapter qa = new WorkQuestionnaireAdapter(c, Arrays.asList(asked, new QuestionnaireDataBean()));
        RecyclerView.ViewHolder h = qa.createViewHolder(new FrameLayout(c), 0);
        qa.bindViewHolder(h, 0);
        qa.bindViewHolder(h, 1);
        assertEquals("", text(h.itemView, R.id.tv_qa_parent_title));

        BelongResidentBean resident = new BelongResidentBean();
        resident.setAvatar(TestSupport.picture());
        // Only pictured gets a resident with an avatar, a PNG on disk that Glide can load.
        DataCollectionAuditListBean pictured = new DataCollectionAuditListBean(), plain = new DataCollectionAuditListBean();
        pictured.setBelong_resident(resident);
        pictured.setStatus("2");
        plain.setStatus("1");
        WorkSubmitHistoryAdapter history = new WorkSubmitHistoryAdapter(c, Arrays.asList(pictured, plain));
        RecyclerView.ViewHolder row = history.createViewHolder(new FrameLayout(c), 0);
        ImageView top = row.itemView.findViewById(R.id.civ_top_icon), second = row.itemView.findViewById(R.id.civ_second_icon);
        history.bindViewHolder(row, 0);
        // Glide loads both images off the main thread, so the test waits until neither one shows
        // the launcher placeholder.
        TestSupport.waitUntil(() -> top.getDrawable() != null && !TestSupport.shows(top, R.mipmap.ic_launcher)
                && second.getDrawable() != null && !TestSupport.shows(second, R.mipmap.ic_launcher));
        history.bindViewHolder(row, 1);
        // After rebinding to the entry without a resident, both images are back on the
        // placeholder.
        assertTrue(TestSupport.shows(top, R.mipmap.ic_launcher) && TestSupport.shows(second, R.mipmap.ic_launcher));
    }

    @Test
    public void questionnaireWorkShowsQuestionsAndMarksEachAnswerByType() {
        GridWorksListActivity list = Robolectric.buildActivity(GridWorksListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        TestSupport.waitUntil(() -> count(rv) > 0);
        settle();
        tap(list.findViewById(R.id.tv_questionnaire));
        TestSupport.waitUntil(() -> count(rv) > 0);
        row(rv, find(rv, "社区居民满意度调查")).performClick();
        WorkQuestionnaireInfoActivity work = TestSupport.next(list, WorkQuestionnaireInfoActivity.class);
        RecyclerView answered = work.findViewById(R.id.rv_submit_history_list), questions = work.findViewById(R.id.rv_qa_list);
        // The questionnaire screen fills two lists, 2 answered submissions and 3 questions, and
        // the first question lists its four options.
        TestSupport.waitUntil(() -> count(answered) == 2 && count(questions) == 3);
        assertEquals("社区居民满意度调查", text(work, R.id.tv_work_title));
        assertTrue(texts(answered, 1).contains(work.getString(R.string.submitted)));
        assertTrue(texts(questions, 0).containsAll(List.of("您对社区环境卫生是否满意？", "非常满意", "满意", "一般", "不满意")));

        row(answered, 1).performClick(); // resident 101
        PersonalWorkQuestionnaireInfoActivity answers = TestSupport.next(work, PersonalWorkQuestionnaireInfoActivity.class);
        RecyclerView marked = answers.findViewById(R.id.rv_qa_list);
        TestSupport.waitUntil(() -> count(marked) == 3);
        assertEquals("社区居民满意度调查", text(answers, R.id.tv_work_title));
        // Each answer line carries the answer prefix; the multiple-choice question has one line
        // per chosen option, and the open question shows its written answer.
        assertEquals(List.of("您对社区环境卫生是否满意？", "答:满意"), texts(marked, 0));
        assertEquals(List.of("您希望社区增加哪些服务？（多选）", "答:老年食堂", "答:健身场地"), texts(marked, 1));
        assertEquals(List.of("您对社区工作还有什么建议？", "答:希望增加夜间照明"), texts(marked, 2));
    }

    @Test
    public void residentsGridWorkOpensEachReportedWork() {
        MailListInfoActivity resident = open(MailListInfoActivity.class, "id", "201");
        // The grid work entry may not respond until the resident's reply has arrived, so the tap
        // is repeated on each poll until it starts an activity.
        TestSupport.waitUntil(() -> {
            tap(resident.findViewById(R.id.ll_mail_info_grid_work_all));
            return shadowOf(resident).peekNextStartedActivity() != null;
        });
        MailListInfoEditActivity edit = TestSupport.next(resident, MailListInfoEditActivity.class);
        // The edit screen holds both fragments; the reports list is still empty while the grid
        // work list loads.
        RecyclerView rv = fragment(edit, GridWorksFragment.class).getView().findViewById(R.id.rv_list);
        assertEquals(0, count(fragment(edit, HisReportFragment.class).getView().findViewById(R.id.rv_list)));
        TestSupport.waitUntil(() -> count(rv) > 0);
        // Loads further pages by scrolling until the data collection work appears; each pass waits
        // for the count to grow, so a list that stops growing times out.
        while (find(rv, "独居老人基本情况信息采集") < 0) {
            int before = count(rv);
            settle();
            rv.scrollBy(0, 100000);
            TestSupport.waitUntil(() -> count(rv) > before);
        }
        // A row whose reported-state view is visible opens nothing when clicked.
        assertEquals(View.VISIBLE, row(rv, find(rv, "电动自行车停放充电情况登记")).findViewById(R.id.tv_report_state).getVisibility());
        row(rv, find(rv, "电动自行车停放充电情况登记")).performClick();
        assertEquals(null, shadowOf(edit).peekNextStartedActivity());

        // Each kind of work opens a different screen. Data collection opens the review screen by
        // id, and a notice opens the detail screen by work_id. A questionnaire opens the answers
        // screen with the work, survey and user ids.
        row(rv, find(rv, "独居老人基本情况信息采集")).performClick();
        assertEquals("1", started(edit, GridWorksInfoActivity.class).getStringExtra("id"));
        row(rv, find(rv, "关于开展冬季消防安全检查的通知")).performClick();
        assertEquals("1", started(edit, CommunityAnnouncementInfoActivity.class).getStringExtra("work_id"));
        row(rv, find(rv, "社区居民满意度调查")).performClick();
        Intent answers = started(edit, PersonalWorkQuestionnaireInfoActivity.class);
        assertEquals("3", answers.getStringExtra("work_id"));
        assertEquals("1", answers.getStringExtra("survey_id"));
        assertEquals("101", answers.getStringExtra("user_id"));

        // Built without extras, the report screen still sets its title, and its event photo list
        // has 8 items.
        ReportInfoActivity report = Robolectric.buildActivity(ReportInfoActivity.class).setup().get();
        assertEquals(report.getString(R.string.report_info), text(report, R.id.tv_title));
        assertEquals(8, count(report.findViewById(R.id.rv_event_photo)));
    }

    /**
     * Builds and sets up the activity with one string extra, skipping the screen that would
     * normally start it.
     */
    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent().putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Consumes the next started intent; it fails if the intent targets another class and throws if
     * nothing was started.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Fragment fragment(Activity a, Class<?> type) {
        // Returns the first fragment of that type in the support fragment manager.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the refresh layout's finishRefresh delay and the list's tab lock run out. */
    private static void settle() {
        // Only the main looper's clock moves; no real time passes, and other threads are not
        // waited for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A tap, spaced past BaseActivity's double-tap guard. */
    private static void tap(View v) {
        try {
            // Real time passes here, and 210 ms clears the 200 ms window that TestSupport notes.
            // Unlike TestSupport.tap, this neither checks that the view is clickable nor idles the
            // looper afterwards.
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    private static int count(RecyclerView rv) {
        // Reports 0 while no adapter is set, so waits for a list to fill can begin before the
        // first reply.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Row p as the list binds it, laid out (with any nested list) and wired to the list's click listener. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int p) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // A new holder is created on every call, with rv passed only as the parent; it is never
        // added to rv, so the list's own rows are left as they are.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(p));
        a.bindViewHolder(h, p);
        // Width is fixed at exactly 1080 px and height is left free, so a nested list inside the
        // row lays out its items and visibleTexts can see them.
        h.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        h.itemView.layout(0, 0, 1080, h.itemView.getMeasuredHeight());
        return h.itemView;
    }

    private static List<String> texts(RecyclerView rv, int p) {
        // The texts of row p in layout order, skipping views that are not visible.
        return TestSupport.visibleTexts(row(rv, p));
    }

    private static int find(RecyclerView rv, String text) {
        // Binds each position in turn until one shows the text and returns -1 when none does, so
        // the cost grows with the length of the list.
        for (int p = 0; p < count(rv); p++) if (texts(rv, p).contains(text)) return p;
        return -1;
    }
}
