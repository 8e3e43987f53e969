/*
 * Drives the liaison's moderation screens against the local server. It covers the question list
 * with its pass, reject, end and delete buttons and a team switch, the question transfer form, and
 * the answer list with pass, reject, pin and delete. Each action is checked both on the server's
 * records and on the row it changes. The helpers find a row's visible button by its label, submit
 * the rejection dialog, and run a list's refresh, which must return at once before its delayed
 * work is let run.
 */
package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.torrevex.njb.activity.NJJD_adminActivity;
import com.torrevex.njb.activity.NJJD_adminDetailActivity;
import com.torrevex.njb.activity.TransAnswerActivity;
import com.torrevex.njb.adapter.AnswerContentListAdapter;
import com.torrevex.njb.adapter.DSHProblemListAdapter;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.QuertionBean;

import cytd.CytdServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13, 14 and 15: moderating questions, transferring them and moderating answers. */
public class ModerationTest extends AppTestBase {

	/** The rows of a moderation list. */
	private static List<View> rows(NJJD_adminActivity screen) {
		return dataRows((ListView) screen.findViewById(R.id.njjd_admin_listview));
	}

	/** The visible buttons of a row, by label. */
	private static Button button(View row, String label) {
		// Covers the button ids of both question rows and answer rows, so one helper serves both
		// lists. Hidden buttons are skipped, so only the actions a row currently shows can be
		// found.
		for (int id : new int[] { R.id.njjd_admin_button1, R.id.njjd_admin_button2, R.id.njjd_admin_button3,
				R.id.njjd_admin_button4, R.id.answer_item_agree, R.id.answer_item_disagree, R.id.answer_item_del }) {
			Button button = (Button) row.findViewById(id);
			if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equals(label)) {
				return button;
			}
		}
		// Fails with the row's text, so a missing label shows what the row offered instead.
		throw new AssertionError("no button " + label + " in " + texts(row));
	}

	/** Answers 不通过's dialog, which sends the rejection. */
	private static void rejectInDialog() {
		// The rejection is sent only from this dialog: right after the reject button is clicked,
		// the state is still unchanged.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
	}

	@Test
	public void liaisonModeratesTheQuestionsOfHisTeams() {
		// The liaison is signed in for teams 1 and 2. The list starts on team 1, so the team-2
		// question stays hidden until the switch.
		signIn(LIAISON, "联络员", "1|2");
		CytdServer.Question ended = ask("问题丁", FARMER, "1", "", "0");
		CytdServer.Question deleted = ask("问题丙", FARMER, "1", "", "0");
		CytdServer.Question rejected = ask("问题乙", FARMER, "1", "", "0");
		// The questions are asked in reverse because the list shows the latest question first.
		// Rows 0 to 3 are therefore the passed, rejected, deleted and ended ones.
		CytdServer.Question passed = ask("问题甲", FARMER, "1", "", "0");
		ask("蔬菜问题", FARMER, "2", "", "0");
		NJJD_adminActivity screen = open(NJJD_adminActivity.class);
		assertEquals(4, rows(screen).size());
		assertTrue(texts(rows(screen).get(0)).startsWith("待审核 | 问题甲 | "));
		// Strips everything up to and including the asker's name, leaving only the row's buttons.
		// A new question offers all four.
		assertEquals("通过 | 不通过 | 结束 | 删除", texts(rows(screen).get(0)).replaceAll(".*张大山 \\| ", ""));

		click(button(rows(screen).get(0), "通过"));
		assertEquals("1", passed.state);
		// The passed row stays in place and shows its new status.
		assertTrue(texts(rows(screen).get(0)).startsWith("已通过 | "));
		click(button(rows(screen).get(1), "不通过"));
		assertEquals("0", rejected.state);
		rejectInDialog();
		// State codes are 1 for passed, 2 for rejected and 3 for ended. A deleted question leaves
		// the server, and its row leaves the list.
		assertEquals("2", rejected.state);
		assertEquals("审核不通过成功.", ShadowToast.getTextOfLatestToast());
		click(button(rows(screen).get(3), "结束"));
		assertEquals("3", ended.state);
		click(button(rows(screen).get(2), "删除"));
		assertFalse(server.questions.contains(deleted));
		assertEquals(3, rows(screen).size());

		Button teams = (Button) screen.findViewById(R.id.id_bt_right);
		assertEquals("切换团队", teams.getText().toString());
		click(teams);
		// Choosing the second team reloads the list with that team's one question.
		choose(1);
		assertEquals(1, rows(screen).size());
		assertTrue(texts(rows(screen).get(0)).contains("蔬菜问题"));

		// Clicking a row's text opens the detail screen with that question.
		click(rows(screen).get(0).findViewById(R.id.DSHP_txtL));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NJJD_adminDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("蔬菜问题", ((QuertionBean) detail.getSerializableExtra("QuertionBean")).Title);
	}

	/** Calls the list's fresh(), which must come back at once, then lets its 3 seconds pass. */
	private static void fresh(Runnable fresh) {
		// A refresh that blocked on the network would break the 3-second bound. Afterwards the
		// main looper is moved 3 seconds on, so work the refresh posted with a delay runs, and
		// settle lets its requests finish.
		long start = System.currentTimeMillis();
		fresh.run();
		assertTrue(System.currentTimeMillis() - start < 3000);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		settle();
	}

	@Test
	public void repliesChangeTheRowThatWasClickedAndRefreshesLeaveTheScreenFree() {
		signIn(LIAISON, "联络员", "1|2");
		ask("问题丁", FARMER, "1", "", "0");
		CytdServer.Question passed = ask("问题丙", FARMER, "1", "", "0");
		ask("问题乙", FARMER, "1", "", "0");
		ask("问题甲", FARMER, "1", "", "0");
		NJJD_adminActivity screen = open(NJJD_adminActivity.class);
		ListView questions = (ListView) screen.findViewById(R.id.njjd_admin_listview);
		// The delete starts with a bare performClick, and the pass is clicked while the list still
		// holds the deleted row. The pass reply must update the third question, the row clicked at
		// index 2, not the fourth one that sits there after the delete. The asserts below show the
		// newest question gone and the passed one at index 1.
		button(rows(screen).get(0), "删除").performClick();
		click(button(rows(screen).get(2), "通过"));
		assertEquals("1", passed.state);
		assertTrue(texts(rows(screen).get(0)).startsWith("待审核 | 问题乙"));
		assertTrue(texts(rows(screen).get(1)).startsWith("已通过 | 问题丙"));
		assertTrue(texts(rows(screen).get(2)).startsWith("待审核 | 问题丁"));
		// Changing the record on the server directly shows that a refresh picks up the new state;
		// 3 is displayed as ended.
		passed.state = "3";
		fresh(((DSHProblemListAdapter) ((HeaderViewListAdapter) questions.getAdapter()).getWrappedAdapter())::fresh);
		assertTrue(texts(rows(screen).get(1)).startsWith("已结束 | 问题丙"));

		CytdServer.Question q = ask("稻瘟病", FARMER, "1", "", "1");
		CytdServer.Answer removed = answer(q, FARMER, "0", "<p>甲</p>");
		answer(q, FARMER, "0", "<p>乙</p>");
		CytdServer.Answer approved = answer(q, FARMER, "0", "<p>丙</p>");
		QuertionBean bean = new QuertionBean();
		bean.ID = q.id;
		bean.Content = "";
		NJJD_adminDetailActivity detail = open(NJJD_adminDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NJJD_adminDetailActivity.class).putExtra("QuertionBean", bean));
		ListView answers = (ListView) detail.findViewById(R.id.answer_listview);
		// The same race on the answer list: the first answer is deleted, the third is passed, and
		// the third is the one approved.
		button(dataRows(answers).get(0), "删除").performClick();
		click(button(dataRows(answers).get(2), "通过"));
		assertFalse(server.answers.contains(removed));
		assertEquals("1", approved.state);
		assertEquals(2, dataRows(answers).size());
		// Looking up the pin button checks that the passed answer now offers it; button() throws
		// if it does not.
		button(dataRows(answers).get(1), "置顶");
		// With the server's answers gone, a refresh must empty the list.
		server.answers.clear();
		fresh(((AnswerContentListAdapter) ((HeaderViewListAdapter) answers.getAdapter()).getWrappedAdapter())::fresh);
		assertEquals(0, dataRows(answers).size());
	}

	@Test
	public void transferMovesTheQuestionToTheChosenExpert() {
		signIn(LIAISON, "联络员", "1|2");
		CytdServer.Question q = ask("番茄卷叶", FARMER, "1", "", "1");
		DSHProblemBean bean = new DSHProblemBean();
		bean.ID = q.id;
		TransAnswerActivity screen = open(TransAnswerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TransAnswerActivity.class).putExtra("DSHProblem", bean));
		// The transfer form checks the industry first and the expert second, each with its own
		// toast.
		click(screen, R.id.trans_Bt);
		assertEquals("未选择产业", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.choose_industry);
		choose(1);
		click(screen, R.id.trans_Bt);
		assertEquals("未选择专家", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.choose_expert);
		choose(0);
		assertEquals("赵丽", ((Button) screen.findViewById(R.id.choose_expert)).getText().toString());
		// Ticking the SMS box sets isSms to 1 on the moved question.
		screen.findViewById(R.id.isSMS).performClick();
		click(screen, R.id.trans_Bt);
		assertEquals("转移成功.", ShadowToast.getTextOfLatestToast());
		// A transfer rewrites the team and the expert from the choices made and sets state 4.
		assertEquals("2", q.teamId);
		assertEquals("8305004", q.expertId);
		assertEquals("4", q.state);
		assertEquals("1", q.isSms);
	}

	@Test
	public void liaisonModeratesTheAnswersOfAQuestion() {
		// Four answers: the second comes from an expert with state 1, the rest from the farmer
		// with state 0.
		CytdServer.Question q = ask("稻瘟病", FARMER, "1", "", "1");
		CytdServer.Answer first = answer(q, FARMER, "0", "<p>甲</p>");
		CytdServer.Answer second = answer(q, EXPERT, "1", "<p>乙</p>");
		CytdServer.Answer third = answer(q, FARMER, "0", "<p>丙</p>");
		CytdServer.Answer fourth = answer(q, FARMER, "0", "<p>丁</p>");
		QuertionBean bean = new QuertionBean();
		bean.ID = q.id;
		bean.Title = q.title;
		bean.Content = "";
		NJJD_adminDetailActivity screen = open(NJJD_adminDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NJJD_adminDetailActivity.class).putExtra("QuertionBean", bean));
		ListView list = (ListView) screen.findViewById(R.id.answer_listview);
		assertEquals(4, dataRows(list).size());
		// An expert's row leads with his name and role, and each answer's HTML goes to its own
		// WebView.
		assertTrue(texts(dataRows(list).get(1)).startsWith("陈志强 | 专家 | "));
		assertTrue(shadowOf((android.webkit.WebView) dataRows(list).get(0).findViewById(R.id.answer_item_Web))
				.getLastLoadDataWithBaseURL().data.contains("甲"));

		click(button(dataRows(list).get(0), "通过"));
		assertEquals("1", first.state);
		click(button(dataRows(list).get(2), "不通过"));
		rejectInDialog();
		assertEquals("2", third.state);
		// Pinning flags the answer and moves it to the front of the server's list and to the top
		// row. The order becomes second, first, third, fourth, so row 3 is the fourth answer.
		click(button(dataRows(list).get(1), "置顶"));
		assertTrue(second.pinned);
		assertEquals(second, server.answers.get(0));
		assertTrue(texts(dataRows(list).get(0)).startsWith("陈志强"));
		click(button(dataRows(list).get(3), "删除"));
		assertFalse(server.answers.contains(fourth));
		assertEquals(3, dataRows(list).size());
	}
}
