/*
 * Checks past calls through an AppDriver: the call-record list with its paging, refresh and edit
 * mode, a call's transcript read from the phone's store, and the picture viewer. Tests seed the
 * server's history with finishedCalls, which adds each flow id to calls, and tearDown deletes them
 * all in one request. Transcript messages are written locally through ImModelIml under the chat
 * key that CallSteps.transcriptKey gives for the translator. openCallRecords navigates to the list
 * and waits until the newest seeded call shows. pull makes the swipes that load the next page or
 * refresh, and ids, rowView and serverIds read the state the assertions compare.
 */
package com.dorraria.onemini.im;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.bean.CallHistoryBean;
import com.dorraria.onemini.account.view.CallRecordActivity;
import com.dorraria.onemini.account.view.ImChatRecordsActivity;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.im.model.ImModelIml;
import com.dorraria.onemini.im.view.PictureWatchActivity;
import com.dorraria.onemini.im.widgt.TouchImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Past calls: the call list (pages, refresh, delete in edit mode), a call's chat transcript from the phone's
 * store, the picture viewer. Calls reach the server's history only through the app's /callHistory/stopCall,
 * which follows the translator library's hang-up on its hidden path; the tests send that request themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallHistoryTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Every flow id seeded by the test, kept so tearDown can delete them; finishedCalls adds its
     * ids once its loop has finished.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        try {
            // A test that seeded nothing sends no delete request.
            if (!calls.isEmpty()) {
                Map<String, String> form = new HashMap<>();
                // Joins the ids with commas so one request deletes all of them.
                form.put("flowId", String.join(",", calls));
                api().deleCallHistory(form).blockingFirst();
            }
        } finally {
            driver.close();
        }
    }

    private static OMServiceApi api() {
        return ServiceFactory.getInstance().createService(OMServiceApi.class);
    }

    /** Calls with a translator, Japanese to English, as the app reports a finished call; oldest first. */
    private List<String> finishedCalls(String translatorId, int count) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The translator id plus nanoTime gives a flow id not used before, which matters
            // because the server keeps its history between runs.
            String flowId = translatorId + "-" + System.nanoTime();
            Map<String, String> form = new HashMap<>();
            form.put("flowId", flowId);
            form.put("translatorId", translatorId);
            // Language 3 to 2; the list later shows this pair as "Japanese/English".
            form.put("sourceLanguageId", "3");
            form.put("targetLanguageId", "2");
            form.put("duration", "60");
            // Call i is dated day i+1, so each call is newer than the one before it and index 0 is
            // the oldest. %02d turns i = 0 into "01".
            form.put("startTime", String.format("2026-01-%02d 10:00:00", i + 1));
            form.put("endTime", String.format("2026-01-%02d 10:01:00", i + 1));
            form.put("callbackType", "FinishCall");
            BaseResponse<?> answer = api().teServiceHangeup(form).blockingFirst();
            // On failure, the assertion message is the server's message.
            assertTrue(answer.msg, answer.isSuccess());
            ids.add(flowId);
        }
        calls.addAll(ids);
        return ids;
    }

    /** Home's person tab, then its call records, until the newest of the given calls is listed. */
    private CallRecordActivity openCallRecords(List<String> mine) {
        driver.step("tap:@rb_home_person");
        driver.step("tap:Call records");
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof CallRecordActivity));
        CallRecordActivity screen = (CallRecordActivity) driver.top();
        // The list is newest first, so the last seeded call is the one that appears on the first
        // page.
        assertTrue(driver.waitFor(10, () -> ids(screen).contains(mine.get(mine.size() - 1))));
        return screen;
    }

    private static List<String> ids(CallRecordActivity screen) {
        List<String> ids = new ArrayList<>();
        // The adapter's data in the order the list shows it.
        for (CallHistoryBean bean : screen.getCallRecordAdapter().getData()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    /** A finger pull on the refresh layout: dy < 0 pulls up (more), dy > 0 pulls down (refresh). */
    private void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // A pull up starts at 80% of the height and a pull down at 20%, leaving room for the move.
        // With dy = -400 on a layout 1000 pixels high, the finger starts at 800 and ends at 400.
        float y = dy < 0 ? layout.getHeight() * 0.8f : layout.getHeight() * 0.2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, then the up at 200 ms; the pump lets the refresh layout start its
        // request.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        driver.pump(300);
    }

    /**
     * The list shows ten calls a page, newest first; a pull up adds the next page, a pull down starts again; in
     * edit mode picked calls are deleted; a call's "Rate" opens the rating page for that call.
     */
    @Test
    public void callListPagesRefreshesAndDeletesInEditMode() throws Exception {
        CallSteps.startToHome(driver);
        // With 11 calls, the first page holds the ten newest, and the oldest, mine.get(0), arrives
        // only with the second page.
        List<String> mine = finishedCalls("trH", 11);
        CallRecordActivity screen = openCallRecords(mine);
        List<String> newestFirst = new ArrayList<>(mine);
        java.util.Collections.reverse(newestFirst);
        assertEquals(newestFirst.subList(0, 10), ids(screen));
        assertNotNull(driver.find("Japanese/English"));

        RecyclerView list = screen.findViewById(R.id.my_callrecord_list);
        View layout = screen.findViewById(R.id.smart_layout);
        // Scrolls to the tenth row so the pull up reaches the end of the list, where loading the
        // next page starts.
        list.scrollToPosition(9);
        driver.pump(300);
        pull(layout, -400);
        assertTrue("no second page", driver.waitFor(5, () -> ids(screen).contains(mine.get(0))));
        list.scrollToPosition(0);
        driver.pump(300);
        pull(layout, 400);
        // A refresh starts again from page one, so the second page's row is gone and ten remain.
        assertTrue("no refresh", driver.waitFor(5, () -> ids(screen).size() == 10));
        assertEquals(newestFirst.subList(0, 10), ids(screen));

        driver.step("tap:Edit");
        // In edit mode, picking a row marks it for deletion instead of opening it.
        driver.step("pick:0");
        driver.step("pick:1");
        driver.step("tap:Delete");
        // After the two newest calls are deleted, the list reloads and starts at the third newest.
        // At least nine rows are expected because nine of the seeded calls remain.
        assertTrue(driver.waitFor(10, () -> ids(screen).size() >= 9 && ids(screen).get(0).equals(newestFirst.get(2))));
        assertFalse(ids(screen).contains(newestFirst.get(0)) || ids(screen).contains(newestFirst.get(1)));
        // A delete ends edit mode: the title button reads Edit again and the bottom bar is hidden.
        assertEquals("Edit", CallSteps.text(driver, "tv_right"));
        assertEquals(View.GONE, screen.findViewById(R.id.lin_bottom).getVisibility());

        // The Rate tap is expected to act on this first row, whose id the rating address must
        // carry.
        String first = ids(screen).get(0);
        driver.step("tap:Rate");
        assertTrue(driver.waitFor(10, () -> driver.top() instanceof CommonWebActivity));
        String url = driver.top().getIntent().getStringExtra("web_url");
        assertTrue(url, url.endsWith("#/comment") && url.contains("flowId=" + first) && url.matches(".*[?&]token=[0-9a-f]+.*"));
    }

    /**
     * A call's row opens its chat transcript from the phone's store: the translator's and the user's messages as
     * the call kept them (a pull for older ones finds none). A picture in it opens the viewer among the chat's
     * pictures; a long press saves a picture to the album, a tap closes the viewer.
     */
    @Test
    public void transcriptFromThePhoneAndItsPicturesInTheViewer() throws Exception {
        CallSteps.startToHome(driver);
        // A new translator id gives a chat key that holds only this test's messages.
        String translatorId = "trT" + System.nanoTime();
        List<String> calls = finishedCalls(translatorId, 1);
        String call = calls.get(0);
        String key = CallSteps.transcriptKey(translatorId);
        File theirs = picture("theirs.png");
        File ours = picture("ours.png");
        // Starts a minute in the past and adds 1 ms per message, which fixes their order and keeps
        // every key+time message id different.
        long t = System.currentTimeMillis() - 60_000;
        // Direction 2 marks the translator's messages and direction 1 the user's; the kinds are
        // checked below in order.
        keep(message(1, 2, key, t, m -> m.setTextContent("Hello, this is Tom")));
        keep(message(2, 2, key, t + 1, m -> {
            m.setImageLocalUrl(theirs.getPath());
            m.setImageSercviceUrl("http://files.storage.example/theirs.png");
        }));
        keep(message(4, 2, key, t + 2, m -> {
            m.setSrcMeesageContent("こんにちは");
            m.setTextContent("Good afternoon");
        }));
        keep(message(10, 1, key, t + 3, m -> m.setTextContent("Thank you")));
        keep(message(11, 1, key, t + 4, m -> {
            m.setImageLocalUrl(ours.getPath());
            m.setImageSercviceUrl("http://files.storage.example/ours.png");
        }));
        // Stored under another translator's key, this message must not appear in this call's
        // transcript.
        keep(message(1, 2, CallSteps.transcriptKey("trOther"), t + 5, m -> m.setTextContent("not this chat")));

        CallRecordActivity records = openCallRecords(calls);
        int row = ids(records).indexOf(call);
        assertTrue(row >= 0);
        driver.step("pick:" + row);
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof ImChatRecordsActivity));
        ImChatRecordsActivity transcript = (ImChatRecordsActivity) driver.top();
        // The wait's result is not asserted here; the next line's assertion checks the five
        // messages instead.
        driver.waitFor(5, () -> transcript.getMImAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList(1, 2, 4, 10, 11), CallSteps.kinds(transcript.getMImAdapter().getDatas()));
        RecyclerView list = transcript.findViewById(R.id.im_records_crcv);
        StringBuilder shown = new StringBuilder();
        for (View rowView : CallSteps.rows(driver, list)) {
            // Rows without a view add nothing to the text collected.
            shown.append(rowView == null ? "" : texts(rowView));
        }
        for (String part : new String[]{"Hello, this is Tom", "こんにちは", "Good afternoon", "Thank you"}) {
            assertTrue(part + " not in " + shown, shown.toString().contains(part));
        }
        assertFalse(shown.toString().contains("not this chat"));
        list.scrollToPosition(0);
        driver.pump(300);
        // A pull down at the top asks for older messages; there are none, so a toast shows and the
        // count stays at 5.
        pull(transcript.findViewById(R.id.im_records_srv), 400);
        assertTrue(driver.waitFor(3, () -> "No more records".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(5, transcript.getMImAdapter().getItemCount());

        list.scrollToPosition(4);
        driver.pump(200);
        // Row 4 is the user's picture message, so its right-side image is clicked. The viewer
        // opens on it as the second of the chat's two pictures.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.im_rl_right_image).performClick();
        assertTrue(driver.waitFor(3, () -> driver.top() instanceof PictureWatchActivity));
        assertEquals("2/2", CallSteps.text(driver, "picture_watch_tv_picture_index"));

        ViewPager pager = driver.top().findViewById(R.id.picture_watch_vp);
        // The page on screen is the child whose left edge lines up with the pager's scroll.
        TouchImageView page = (TouchImageView) currentPage(pager);
        page.performLongClick();
        driver.step("tap:Save to album");
        assertTrue(driver.waitFor(3, () -> "Saved to the album".equals(ShadowToast.getTextOfLatestToast())));
        // A tap on the picture closes the viewer and returns to the transcript.
        page.performClick();
        assertTrue(driver.waitFor(3, () -> driver.top() instanceof ImChatRecordsActivity));
    }

    /**
     * Edit mode on the call list: check boxes replace the rate links; delete with nothing picked sends nothing;
     * "select all" picks every call and picks none when pressed again; dropping one call clears "select all"
     * and picking it back sets it; leaving edit mode brings the rate links back and clears "select all", so the
     * list a refresh brings has nothing picked.
     */
    @Test
    public void editModeSelection() throws Exception {
        CallSteps.startToHome(driver);
        List<String> mine = finishedCalls("trE", 3);
        CallRecordActivity screen = openCallRecords(mine);
        RecyclerView list = screen.findViewById(R.id.my_callrecord_list);
        // Outside edit mode, rows show the rate link and hide the check box.
        assertEquals(View.VISIBLE, rowView(list, 0, R.id.go_evaluate).getVisibility());
        assertEquals(View.GONE, rowView(list, 0, R.id.cb).getVisibility());

        driver.step("tap:Edit");
        assertEquals("Cancel", CallSteps.text(driver, "tv_right"));
        assertEquals(View.VISIBLE, rowView(list, 0, R.id.cb).getVisibility());
        assertEquals(View.GONE, rowView(list, 0, R.id.go_evaluate).getVisibility());
        driver.step("tap:Delete");
        // Delete with nothing picked leaves all three calls on the server.
        assertTrue(serverIds().containsAll(mine));

        CheckBox all = screen.findViewById(R.id.sele_all_cb);
        driver.step("tap:Select all");
        assertTrue(all.isChecked());
        assertTrue(screen.getCallRecordAdapter().getData().stream().allMatch(CallHistoryBean::getIsselector));
        assertTrue(((CheckBox) rowView(list, 0, R.id.cb)).isChecked());
        // Unpicking row 0 clears "select all", and picking it again on the next step sets it back.
        driver.step("pick:0");
        assertFalse(screen.getCallRecordAdapter().getData().get(0).getIsselector());
        assertFalse(all.isChecked());
        driver.step("pick:0");
        assertTrue(all.isChecked());
        driver.step("tap:Select all");
        assertFalse(all.isChecked());
        assertTrue(screen.getCallRecordAdapter().getData().stream().noneMatch(CallHistoryBean::getIsselector));

        driver.step("tap:Cancel");
        assertEquals("Edit", CallSteps.text(driver, "tv_right"));
        assertEquals(View.GONE, screen.findViewById(R.id.lin_bottom).getVisibility());
        assertEquals(View.VISIBLE, rowView(list, 0, R.id.go_evaluate).getVisibility());
        assertEquals(View.GONE, rowView(list, 0, R.id.cb).getVisibility());

        driver.step("tap:Edit");
        driver.step("tap:Select all");
        driver.step("tap:Cancel");
        assertFalse(all.isChecked());
        // Leaves edit mode, refreshes the list, then enters edit mode again to check that no row
        // from the new list is picked.
        pull(screen.findViewById(R.id.smart_layout), 400);
        driver.pump(1000);
        driver.step("tap:Edit");
        assertTrue(screen.getCallRecordAdapter().getData().stream().noneMatch(CallHistoryBean::getIsselector));
    }

    /**
     * The first page of the server's history, read directly to see what a delete actually reached.
     */
    private List<String> serverIds() {
        Map<String, String> form = new HashMap<>();
        form.put("pageNum", "1");
        List<String> ids = new ArrayList<>();
        for (CallHistoryBean bean : api().getCallHistory(form).blockingFirst().data) {
            ids.add(bean.getId());
        }
        return ids;
    }

    /**
     * Scrolls first so that a view holder exists for the position, then pumps 100 ms for layout.
     */
    private View rowView(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        driver.pump(100);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Returns null when no child lines up with the scroll.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) {
                return child;
            }
        }
        return null;
    }

    /**
     * A 40×30 PNG of one colour, written to the app's external files directory.
     */
    private File picture(String name) throws Exception {
        File file = new File(driver.app().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A message as the call screen keeps it (ImPresenter: kind, direction, the chat's key, sent). */
    private static IMMessage message(int kind, int direction, String key, long time, java.util.function.Consumer<IMMessage> content) {
        // The message id is the key plus the time, so it is unique only while the times differ.
        // Send state 1 and percent 100 are set for every message.
        IMMessage message = new IMMessage();
        message.setMessageID(key + "-" + time);
        message.setMessageType(kind);
        message.setMsgDirict(direction);
        message.setChatId(key);
        message.setSendState(1);
        message.setImageSendPercent(100);
        message.setCreatTime(time);
        content.accept(message);
        return message;
    }

    /**
     * Stores the message through the app's own model, where the transcript screen reads messages.
     */
    private void keep(IMMessage message) {
        new ImModelIml().daoAddMessage(driver.app(), message);
    }

    /**
     * Collects the text of visible TextViews depth-first, each followed by '|'. Only each
     * TextView's own visibility is checked, not its parents'.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
