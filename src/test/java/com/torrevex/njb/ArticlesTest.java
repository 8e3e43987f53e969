/*
 * Robolectric checks of the knowledge base screen (NJZSActivity, kind "jszl") and the industry
 * news screen (CYDTActivity, kind "cyzx"), run against the local CytdServer. browse drives both
 * screens through one script and adds 21 articles so paging runs past two pages. The other tests
 * check the team tabs of three list screens, where paging stops, and how server errors and network
 * failures are shown. Each test starts from DEFAULT_DATA, because AppTestBase restarts the server
 * every time.
 */
package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrevex.njb.activity.CYDTActivity;
import com.torrevex.njb.activity.NJZSActivity;
import com.torrevex.njb.activity.NJZS_CYDetailActivity;
import com.torrevex.njb.activity.WTZLActivity;
import com.torrevex.njb.bean.PaperBean;

import cytd.CytdServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the knowledge base and industry news, and the paging they rest on. */
public class ArticlesTest extends AppTestBase {

	private static int rowCount(Activity screen) {
		// The ListView's adapter counts header rows too; these screens have one, so subtracting 1
		// leaves the data rows.
		return list(screen).getAdapter().getCount() - 1;
	}

	/** Searches, with the list laid out again while the search runs. */
	private static void search(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.id_search_edit)).setText(text);
		screen.findViewById(R.id.search_bt).performClick();
		// The layout runs while the search request is still out, so a screen that changed its
		// adapter's data without telling the list throws here.
		layoutChildren(list(screen));
		settle();
	}

	/**
	 * Tabs, the first page, a broken next page, the next pages (each asked for twice), a team,
	 * search, the empty row and an article.
	 */
	private void browse(Class<? extends Activity> cls, String kind) throws Exception {
		// The 21 extra articles of the kind, all in team "3", each with a later time the higher
		// its number, push the list past two pages.
		for (int i = 1; i <= 21; i++) {
			CytdServer.Article a = new CytdServer.Article();
			a.kind = kind;
			a.id = kind + "-extra-" + i;
			a.teamId = "3";
			a.date = String.format("2023-01-01 08:%02d:00", i);
			a.authorId = "";
			a.picture = "";
			a.title = "柑橘修剪" + i;
			a.content = "<p>柑橘</p>";
			server.articles.add(a);
		}
		// total also counts the articles of this kind already in DEFAULT_DATA.
		int total = (int) server.articles.stream().filter(a -> a.kind.equals(kind)).count();
		Activity screen = open(cls);
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_nav_content);
		// Nine tabs: 全部 first, then one per team, with 水果 fourth.
		assertEquals(9, tabs.getChildCount());
		assertEquals("全部", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("水果", ((RadioButton) tabs.getChildAt(3)).getText().toString());
		assertEquals(20, rowCount(screen));

		// The broken reply must leave the 20 rows as they were. The loop below still expects page
		// 2 to reach 40 rows, so a broken page must not move the page count on either.
		replyWith(BROKEN_PAGE);
		scrollToEnd(list(screen));
		assertEquals(20, rowCount(screen));
		replyWith(null);
		for (int page = 2; page <= 3; page++) {
			scrollToEndTwice(list(screen));
			// Each double end of scroll adds exactly one page; with 45 articles of the kind, page
			// 2 gives 40 rows and page 3 gives 45.
			assertEquals(Math.min(total, page * 20), rowCount(screen));
		}

		((RadioButton) tabs.getChildAt(3)).setChecked(true);
		settle();
		// All 21 added articles fall under this tab, so it fills a first page of 20 with the
		// latest, number 21, on top; the row shows the date without its time.
		assertEquals(20, rowCount(screen));
		assertEquals("柑橘修剪21 | 2023-01-01", texts(dataRows(list(screen)).get(0)));

		// Of the 21 titles, only 柑橘修剪17 contains 修剪17, since none runs to 170.
		search(screen, "修剪17");
		assertEquals(1, rowCount(screen));
		View empty = screen.findViewById(R.id.no_L);
		// A search with a hit hides the empty row no_L; a search with no hit shows it.
		assertEquals(View.GONE, empty.getVisibility());
		search(screen, "没有这篇");
		assertEquals(0, rowCount(screen));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	private static NJZS_CYDetailActivity openFirst(Activity screen) {
		click(dataRows(list(screen)).get(0));
		return next(NJZS_CYDetailActivity.class);
	}

	@Test
	public void knowledgeBaseBrowsesSearchesAndOpensArticles() throws Exception {
		browse(NJZSActivity.class, "jszl");
		// A fresh screen starts on the 全部 tab with no search, unlike the screen browse left
		// behind; none of the added articles comes first there.
		NJZSActivity screen = open(NJZSActivity.class);
		NJZS_CYDetailActivity article = openFirst(screen);
		assertEquals("J122", ((PaperBean) article.getIntent().getSerializableExtra("paper")).ID);
		assertEquals("小麦赤霉病防治要点", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.WEB)).getLastLoadDataWithBaseURL().data
				.contains("抽穗扬花期遇雨"));
		assertNotNull(((ImageView) article.findViewById(R.id.paper_pic)).getDrawable());
		// The server's view count for J122 went up once when the article was opened.
		assertEquals(1, server.articles.stream().filter(a -> a.id.equals("J122")).findFirst().get().views);
	}

	@Test
	public void industryNewsBrowsesSearchesAndOpensNews() throws Exception {
		browse(CYDTActivity.class, "cyzx");
		CYDTActivity screen = open(CYDTActivity.class);
		assertEquals("粮食生产功能区建设现场会召开 | 2024-04-10", texts(dataRows(list(screen)).get(0)));
		NJZS_CYDetailActivity news = openFirst(screen);
		assertEquals("粮食生产功能区建设现场会召开", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) news.findViewById(R.id.WEB)).getLastLoadDataWithBaseURL().data
				.contains("现场会在龙游召开"));
	}

	@Test
	public void teamTabsAskForTheirOwnTeamEvenWithOneTeam() {
		// Only team "2" remains, so each screen shows 全部 plus one team tab. The question in team
		// "1" checks that the tab asks for team "2" and not for everything.
		server.teams.removeIf(t -> !t.id.equals("2"));
		ask("番茄问题", FARMER, "2", "", "1");
		ask("水稻问题", FARMER, "1", "", "1");
		List<Class<? extends Activity>> screens = List.of(NJZSActivity.class, CYDTActivity.class, WTZLActivity.class);
		String[] firstRows = { "番茄设施栽培要点3 | 2024-02-15", "春季蔬菜供应充足价格平稳 | 2024-04-05", "番茄问题 | 张大山" };
		// NJZSActivity has 3 articles under that team and CYDTActivity 1; WTZLActivity shows only
		// the team "2" question, since 水稻问题 sits in team "1".
		int[] counts = { 3, 1, 1 };
		for (int i = 0; i < screens.size(); i++) {
			Activity screen = open(screens.get(i));
			RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_nav_content);
			assertEquals(2, tabs.getChildCount());
			((RadioButton) tabs.getChildAt(1)).setChecked(true);
			settle();
			assertEquals("蔬菜", ((RadioButton) tabs.getChildAt(1)).getText().toString());
			assertEquals(counts[i], rowCount(screen));
			assertTrue(texts(dataRows(list(screen)).get(0)).startsWith(firstRows[i]));
		}
	}

	@Test
	public void pagingStopsAtTheTotalAndWhileTheEmptyRowShows() {
		NJZSActivity screen = open(NJZSActivity.class);
		scrollToEnd(list(screen));
		// The default tab holds 25 articles: the first page gave 20 and this scroll gave the
		// remaining 5.
		assertEquals(25, rowCount(screen));
		long before = requests();
		scrollToEnd(list(screen));
		// Once the total is reached, another end of scroll sends no request.
		assertEquals(before, requests());

		// While the empty row shows, reaching the end asks for nothing either.
		search(screen, "没有这篇");
		before = requests();
		scrollToEnd(list(screen));
		assertEquals(before, requests());
	}

	@Test
	public void serverErrorsAndNetworkFailuresAreToastedAndOpenNothing() {
		NJZSActivity screen = open(NJZSActivity.class);
		// The rows stay on screen but the server no longer has the articles, so opening one gets a
		// logical-error reply and no detail screen.
		server.articles.clear();
		click(dataRows(list(screen)).get(0));
		assertEquals("服务器返回逻辑错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With the server stopped, the request fails outright and the network toast shows.
		server.stop();
		click(dataRows(list(screen)).get(0));
		assertEquals("网络异常或者服务器异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
