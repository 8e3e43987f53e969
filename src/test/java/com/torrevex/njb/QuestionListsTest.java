package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrevex.njb.activity.MyQuestionAnswerActivity;
import com.torrevex.njb.activity.NJJD_ExpertlistActivity;
import com.torrevex.njb.activity.NJJD_GLYlistActivity;
import com.torrevex.njb.activity.NJJD_NHlistActivity;
import com.torrevex.njb.activity.NJJD_adminActivity;
import com.torrevex.njb.activity.QuestionActivity;
import com.torrevex.njb.activity.WTZLActivity;

import cytd.CytdServer;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7, 8, 9 and 12: the question lists of each role and the question overview. */
public class QuestionListsTest extends AppTestBase {

	private static String tab(Activity screen, int index) {
		RadioButton tab = (RadioButton) ((RadioGroup) screen.findViewById(R.id.rg_nav_content)).getChildAt(index);
		tab.setChecked(true);
		settle();
		return tab.getText().toString();
	}

	private static String firstRow(Activity screen) {
		return texts(dataRows(list(screen)).get(0));
	}

	private static String opened() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void expertSeesHisThreeListsAndAQuestionWithItsApprovedAnswers() {
		signIn(EXPERT, "专家", "1");
		CytdServer.Question toMe = ask("稻飞虱怎么防", FARMER, "1", EXPERT, "1");
		answer(toMe, CHIEF, "1", "<p>用吡蚜酮</p>");
		answer(toMe, FARMER, "0", "<p>不知道</p>");
		ask("小麦倒伏", EXPERT, "1", "", "0");
		answer(ask("番茄裂果", FARMER, "2", "", "1"), EXPERT, "1", "<p>控水</p>");

		NJJD_ExpertlistActivity screen = open(NJJD_ExpertlistActivity.class);
		Button tw = (Button) screen.findViewById(R.id.TW_bt);
		assertEquals("向我求助", tab(screen, 0));
		assertEquals(1, dataRows(list(screen)).size());
		assertTrue(firstRow(screen).startsWith("稻飞虱怎么防 | 张大山 | "));
		assertEquals("问题总览", tw.getText().toString());
		click(tw);
		assertEquals(".activity.WTZLActivity", opened());

		assertEquals("我的提问", tab(screen, 1));
		assertTrue(firstRow(screen).startsWith("小麦倒伏 | 陈志强"));
		assertEquals("我要提问", tw.getText().toString());
		click(tw);
		assertEquals(".activity.QuestionActivity", opened());

		assertEquals("我的回答", tab(screen, 2));
		assertTrue(firstRow(screen).startsWith("番茄裂果"));
		assertEquals(View.GONE, tw.getVisibility());

		tab(screen, 0);
		click(dataRows(list(screen)).get(0));
		MyQuestionAnswerActivity detail = next(MyQuestionAnswerActivity.class);
		ListView answers = (ListView) detail.findViewById(R.id.answer_listview);
		assertEquals("稻飞虱怎么防", ((TextView) detail.findViewById(R.id.answer_head_title)).getText().toString());
		assertEquals(1, dataRows(answers).size());
		assertTrue(texts(dataRows(answers).get(0)).startsWith("王建国 | 首席专家 | "));
		server.answers.removeIf(a -> a.userId.equals(CHIEF));
		new Instrumentation().callActivityOnResume(detail);
		settle();
		assertEquals(0, dataRows(answers).size());
		Button reply = (Button) detail.findViewById(R.id.id_bt_right);
		assertEquals("回复", reply.getText().toString());
		click(reply);
		assertEquals(".activity.NJJD_Expert_ReplyActivity", opened());
	}

	@Test
	public void farmerSeesHisQuestionsAndAnswersAndCanAskOrBrowse() {
		signIn(FARMER, "普通用户", "");
		ask("秧苗发黄", FARMER, "1", "", "0");
		NJJD_NHlistActivity screen = open(NJJD_NHlistActivity.class);
		assertEquals("我的提问", tab(screen, 0));
		assertTrue(firstRow(screen).startsWith("秧苗发黄 | 张大山"));
		assertEquals("我的回答", tab(screen, 1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_L).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.TW_bt).getVisibility());
		tab(screen, 0);
		click(screen, R.id.TW_bt);
		assertEquals(".activity.QuestionActivity", opened());
		Button overview = (Button) screen.findViewById(R.id.id_bt_right);
		assertEquals("问题总览", overview.getText().toString());
		click(overview);
		assertEquals(".activity.WTZLActivity", opened());
	}

	@Test
	public void liaisonSeesHisListsAndModeration() {
		signIn(LIAISON, "联络员", "1|2");
		ask("柑橘黄龙病", FARMER, "3", LIAISON, "1");
		NJJD_GLYlistActivity screen = open(NJJD_GLYlistActivity.class);
		assertEquals("向我求助", tab(screen, 0));
		assertTrue(firstRow(screen).startsWith("柑橘黄龙病"));
		assertEquals("我的提问", tab(screen, 1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_L).getVisibility());
		click(screen, R.id.TW_bt);
		assertEquals(".activity.QuestionActivity", opened());
		Button moderate = (Button) screen.findViewById(R.id.id_bt_right);
		assertEquals("审核", moderate.getText().toString());
		click(moderate);
		assertEquals(NJJD_adminActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens a list of first rows, reaches its bottom twice before the next page comes, then gets
	 * a broken next page and a broken first page from refresh.
	 */
	private Activity pageTwiceThenBreak(Class<? extends Activity> cls, int listId, int first, int second,
			Consumer<Activity> refresh) throws Exception {
		Activity screen = open(cls);
		ListView list = (ListView) screen.findViewById(listId);
		assertEquals(first, dataRows(list).size());
		scrollToEndTwice(list);
		assertEquals(second, dataRows(list).size());
		replyWith(BROKEN_PAGE);
		scrollToEnd(list);
		layoutChildren(list);
		assertEquals(second, dataRows(list).size());
		refresh.accept(screen);
		settle();
		layoutChildren(list);
		assertTrue(texts(dataRows(list).get(0)).contains("残页"));
		replyWith(null);
		return screen;
	}

	@Test
	public void eachPageIsAddedOnceAndWholeAndABrokenPageKeepsTheListShowing() throws Exception {
		for (int i = 1; i <= 45; i++) {
			ask("求助专家" + i, FARMER, "1", EXPERT, "1");
			ask("求助联络员" + i, FARMER, "1", LIAISON, "1");
		}
		signIn(EXPERT, "专家", "1");
		pageTwiceThenBreak(NJJD_ExpertlistActivity.class, R.id.listview, 20, 40, screen -> tab(screen, 1));
		signIn(FARMER, "普通用户", "");
		pageTwiceThenBreak(NJJD_NHlistActivity.class, R.id.listview, 20, 40, screen -> tab(screen, 1));
		signIn(LIAISON, "联络员", "1|2");
		pageTwiceThenBreak(NJJD_GLYlistActivity.class, R.id.listview, 20, 40, screen -> tab(screen, 1));
		pageTwiceThenBreak(NJJD_adminActivity.class, R.id.njjd_admin_listview, 10, 20,
				screen -> ((NJJD_adminActivity) screen).GetNewDATA());
		pageTwiceThenBreak(WTZLActivity.class, R.id.listview, 20, 40, screen -> click(screen, R.id.search_bt));
	}

	@Test
	public void overviewListsApprovedQuestionsByTeamAndTitle() {
		for (int i = 1; i <= 22; i++) {
			ask("水稻问题" + i, FARMER, "1", "", "1");
		}
		ask("番茄问题", FARMER, "2", "", "1");
		ask("待审核问题", FARMER, "1", "", "0");
		WTZLActivity screen = open(WTZLActivity.class);
		assertEquals(20, dataRows(list(screen)).size());
		assertTrue(firstRow(screen).startsWith("番茄问题"));
		scrollToEnd(list(screen));
		assertEquals(23, dataRows(list(screen)).size());

		assertEquals("蔬菜", tab(screen, 2));
		assertEquals(1, dataRows(list(screen)).size());
		assertTrue(firstRow(screen).startsWith("番茄问题"));

		tab(screen, 1);
		((EditText) screen.findViewById(R.id.id_search_edit)).setText("问题2");
		click(screen, R.id.search_bt);
		assertEquals(4, dataRows(list(screen)).size());
		assertFalse(firstRow(screen).contains("待审核"));
	}
}
