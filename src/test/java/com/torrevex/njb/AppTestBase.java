/*
 * Base for Robolectric UI checks. Before each test it starts a CytdServer on a free port with
 * DEFAULT_DATA and sets the JVM's http.proxyHost and http.proxyPort so every HTTP request of the
 * app reaches that server. It also swaps the AsyncTask executor for one that counts tasks.
 * settle() uses those counts to wait until every request has returned and its result has run on
 * the main looper; the open, click and list helpers all rely on it. started and running are static
 * and replaced at each start, signIn sets UserBean's static fields, and replyWith can send all
 * calls to a second server with a fixed reply.
 */
package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevex.njb.bean.UserBean;

import com.sun.net.httpserver.HttpServer;

import cytd.CytdServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the web service stand-in for each test and points the app at it with the JVM's proxy
 * settings; the app keeps its own addresses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String FARMER = "8305020", EXPERT = "8305003", CHIEF = "8305001", LIAISON = "8305010";
	/** A list page whose second row lacks its fields, as a faulty server could send. */
	protected static final String BROKEN_PAGE = "{\"ID\":\"x1\",\"TITLE\":\"残页\",\"ADDTIME\":\"2024-01-01 08:00:00\","
			+ "\"CREATEDATE\":\"2024-01-01 08:00:00\",\"STATE\":\"1\",\"REPLAYCOUNT\":\"0\",\"VIEWCOUNT\":\"0\","
			+ "\"USERNAME\":\"张大山\",\"COUNT\":\"99\"},{\"ID\":\"x2\"}";
	protected CytdServer server;
	/** A server that answers every call with faultyReply, as a faulty web service would. */
	private HttpServer faulty;
	/**
	 * Written on the test thread and read on the HttpServer's handler thread; volatile makes a new
	 * reply visible to the next request.
	 */
	private volatile String faultyReply;
	/** The app's requests (AsyncTasks) started so far, and those of them not yet done. */
	private static AtomicInteger started, running;

	@Before
	public void startServer() throws Exception {
		server = CytdServer.start(0, CytdServer.DEFAULT_DATA);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		// The app's AsyncTasks go on to their own serial executor, counted from the moment they are
		// handed in until they have run, so that settle() also sees those queued or on their way.
		final AtomicInteger startedHere = started = new AtomicInteger(), runningHere = running = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				startedHere.incrementAndGet();
				// Counting before the hand-off means a task queued behind another one already
				// counts as running.
				runningHere.incrementAndGet();
				// SERIAL_EXECUTOR runs the app's tasks one at a time, in order, on a background
				// thread.
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							runningHere.decrementAndGet();
						}
					}
				});
			}
		});
	}

	@After
	public void stopServer() {
		server.stop();
		if (faulty != null) {
			faulty.stop(0);
		}
	}

	/** From now on every call of the app gets text as its reply; null goes back to the stand-in. */
	protected void replyWith(String text) throws IOException {
		faultyReply = text;
		if (faulty == null) {
			faulty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			faulty.createContext("/", exchange -> {
				// The request body is read in full before the reply goes out.
				exchange.getRequestBody().readAllBytes();
				// faultyReply goes into Result without XML escaping, so text containing < or & is
				// read as markup. It is read again at each request, so a later replyWith changes
				// the next reply.
				byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<Response><Result>" + faultyReply + "</Result></Response></soap:Body></soap:Envelope>")
						.getBytes(StandardCharsets.UTF_8);
				// The length counts bytes of the UTF-8 body, not characters: 残页 is 2 characters
				// but 6 bytes.
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			faulty.start();
		}
		// null points the proxy back at server; faulty keeps running until stopServer.
		System.setProperty("http.proxyPort", "" + (text == null ? server.port() : faulty.getAddress().getPort()));
	}

	/** Signs in as a seed user, as MainActivity does from the portal's record. */
	protected static void signIn(String userId, String role, String teamId) {
		UserBean.USERID = userId;
		UserBean.USERROLE = role;
		UserBean.TEAMID = teamId;
		UserBean.AREAID = "33080035";
		// The split pattern is a regex, so | is escaped: "1|3" gives {"1", "3"}, while an
		// unescaped "|" would split between every character.
		UserBean.adminTeamID = teamId.split("\\|");
	}

	/**
	 * Idles the main looper until every request (an AsyncTask) has come back and nothing is left
	 * to run.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		// An AsyncTask posts its onPostExecute to the main looper before its run returns. So when
		// running drops to zero, the result is already queued and isIdle is still false. A result
		// that starts another request raises running again, so chained requests are waited for
		// too.
		while (running.get() > 0 || !main.isIdle()) {
			main.idle();
			// The 20-second limit turns a request that never returns into a failure instead of a
			// hang.
			if (System.currentTimeMillis() > end) {
				fail("requests did not come back");
			}
			try {
				// The short sleep gives the background thread time to run without this loop
				// spinning.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Requests the app has made so far. */
	protected static long requests() {
		// Counts every task handed in since startServer, finished or not. Comparing it before and
		// after an action shows whether the action sent anything.
		return started.get();
	}

	/** Builds, starts and settles the activity that the app started last, which must be a cls. */
	protected static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Comparing class names checks the intent's target; building from that same intent passes
		// its extras to the new activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible; settle
		// then waits for the requests its start-up sent.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Clicks v and waits for what it sends. */
	protected static void click(View v) {
		// performClick runs the listener at once on this thread; settle waits for whatever the
		// listener started.
		v.performClick();
		settle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** The rows of a list, laid out on a page tall enough for all of them; a header included. */
	protected static List<View> rows(AbsListView list) {
		// Measuring at exactly 480 x 20000 pixels makes the list create a child for every row that
		// fits, so callers see all rows, not one screenful; rows beyond that height are still left
		// out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/**
	 * Lays out a list's rows as a tap or a scroll does, without measuring it first; a list whose
	 * adapter changed without telling it throws here.
	 */
	protected static void layoutChildren(AbsListView list) {
		try {
			// layoutChildren is protected, so it is reached through reflection. Looking it up on
			// AbsListView still runs ListView's override, since invoke dispatches virtually.
			Method layoutChildren = AbsListView.class.getDeclaredMethod("layoutChildren");
			layoutChildren.setAccessible(true);
			layoutChildren.invoke(list);
		} catch (InvocationTargetException e) {
			// Reflection wraps the method's own exception. Unwrapping it lets a caller see
			// ListView's IllegalStateException for an adapter whose data changed without
			// notifyDataSetChanged.
			throw (RuntimeException) e.getCause();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The list of a screen built on R.id.listview. */
	protected static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listview);
	}

	/** The data rows of a ListView, its headers left out. */
	protected static List<View> dataRows(ListView list) {
		List<View> rows = rows(list);
		// At the top of the list, headers are the first children, so skipping getHeaderViewsCount
		// of them leaves the data rows.
		return rows.subList(list.getHeaderViewsCount(), rows.size());
	}

	/** Lays a list out and lets it settle after a scroll that ended with its last row shown. */
	protected static void scrollToEnd(AbsListView list) {
		rows(list);
		// The listener is called directly with SCROLL_STATE_IDLE, as at the end of a scroll. After
		// the layout above, the last row is among the list's children, so the list counts as
		// scrolled to its end.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** Like scrollToEnd, but the scroll ends twice before the first request comes back. */
	protected static void scrollToEndTwice(AbsListView list) {
		rows(list);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second end of scroll fires before settle, while the first page request is still out,
		// so the screen must ignore it for only one page to be added.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** Picks the entry at position in the choice dialog that is showing. */
	protected static void choose(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's rows are laid out first so the row at position exists; the click goes to
		// the RB view inside that row.
		click(rows((ListView) dialog.findViewById(R.id.formcustomspinner_list)).get(position).findViewById(R.id.RB));
	}

	/** The texts that a view shows, in order, joined by " | ". */
	protected static String texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return String.join(" | ", texts);
	}

	private static void collect(View view, List<String> texts) {
		// GONE and INVISIBLE views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView with text is taken whole and not looked into, and an empty one adds nothing;
		// a row holding a title and a date gives "title | date".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Calls the stand-in as the app would, with the Verify token; returns the reply TEXT. */
	protected String call(String method, String... namesAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Verify", "VERIFY_TOKEN");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// Names and values alternate, so an odd count throws ArrayIndexOutOfBoundsException; a
			// repeated name keeps its last value, Verify included.
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return server.call(method, params, "http://server.example");
	}

	/** A question of team teamId in the stand-in, asked by userId of expertId ("" for none). */
	protected CytdServer.Question ask(String title, String userId, String teamId, String expertId, String state) {
		// The question goes in through QuestionApi as the app would send it; isExpert is "1" only
		// when an expert is named.
		call("QuestionApi", "UserID", userId, "CATEGORYID", teamId, "CATEGORYNAME", "", "GroupID", "", "GroupName", "",
				"KINDID", "", "Title", title, "Content", "<p>" + title + "？</p>", "isExpert", expertId.isEmpty() ? "0" : "1",
				"isnm", "0", "expertID", expertId, "isSMS", "0");
		// The question just added is the last one in server.questions. Its state is then set
		// directly, for example "1", which njjd_state shows as 已通过, without going through
		// moderation.
		CytdServer.Question q = server.questions.get(server.questions.size() - 1);
		q.state = state;
		return q;
	}

	/** An answer in the stand-in. */
	protected CytdServer.Answer answer(CytdServer.Question q, String userId, String state, String content) {
		call("AnswerAPI", "QuestionID", q.id, "UserID", userId, "State", state, "Content", content);
		// As in ask, the answer just added is the last one in server.answers.
		return server.answers.get(server.answers.size() - 1);
	}
}
