/*
 * Drives the question-and-answer screens under Robolectric against a local CytdServer, checking
 * what each screen sends and what it refuses. The helpers write real PNG files, feed album results
 * back into a screen, and turn a server question into the bean that the detail and reply screens
 * take in their intent. Each test signs a role in and clicks through validation in the order the
 * screen checks it. It then reads the server's recorded questions, answers and files. Activity
 * results are routed by hand with receiveResult or callOnActivityResult, because no real activity
 * stack runs.
 */
package com.torrevex.njb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrevex.njb.activity.ChoosePhotos;
import com.torrevex.njb.activity.NJJD_Expert_DetailActivity;
import com.torrevex.njb.activity.NJJD_Expert_ReplyActivity;
import com.torrevex.njb.activity.QuestionActivity;
import com.torrevex.njb.activity.QuestionDetailActivity;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.net.ImageUpload;
import com.torrevex.njb.view.takepic.PhotoActivity;

import cytd.CytdServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 11, 16, 17 and 20: asking, answering, a question's detail, photos and uploads. */
public class AskingTest extends AppTestBase {

	/**
	 * The folder is created first because ImageIO does not create missing parents. The image is 40
	 * by 30 and all black, since a new BufferedImage starts zeroed, which gives a valid PNG to
	 * anything that reads it as a picture.
	 */
	private static File photo(File dir, String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Hands the screen photos picked from the album (request code 2). */
	private static void pick(Activity screen, File... photos) {
		// Uses request code 2 and the "list" extra, the same code and extra the album chooser
		// returns in the photo test, so the screen handles this as it would a real album pick. The
		// photos keep their order.
		ArrayList<String> paths = new ArrayList<String>();
		for (File photo : photos) {
			paths.add(photo.getPath());
		}
		shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list", paths));
	}

	private static QuertionBean bean(CytdServer.Question q) {
		QuertionBean bean = new QuertionBean();
		bean.ID = q.id;
		bean.Title = q.title;
		// Content is Base64 over GBK bytes. The detail test expects the WebView to receive the
		// plain HTML, so the screen has to undo both steps.
		bean.Content = Base64.encodeToString("<p>叶片发黄</p>".getBytes(java.nio.charset.Charset.forName("GBK")), Base64.DEFAULT);
		return bean;
	}

	private static String uploaded(String html) {
		// Cuts out the stored file name. Start points at the upload-folder prefix, and the result
		// runs from the end of that prefix to the first double quote after it. For example, prefix
		// followed by abc.png and a quote gives abc.png. The text must contain the prefix.
		int start = html.indexOf("http://server.example/UploadFiles/");
		return html.substring(start + "http://server.example/UploadFiles/".length(), html.indexOf('"', start));
	}

	/**
	 * The first screen validates the industry first and the variety second. Only when both are set
	 * does submitting start the form for a result instead of showing a toast.
	 */
	@Test
	public void askingTakesIndustryVarietyExpertAndAPhoto() throws Exception {
		signIn(FARMER, "普通用户", "");
		QuestionActivity start = open(QuestionActivity.class);
		click(start, R.id.commit_Bt);
		assertEquals("未选择产业", ShadowToast.getTextOfLatestToast());
		click(start, R.id.choose_industry);
		choose(0);
		assertEquals("粮油产业", ((Button) start.findViewById(R.id.choose_industry)).getText().toString());
		click(start, R.id.commit_Bt);
		assertEquals("未选择品种", ShadowToast.getTextOfLatestToast());
		click(start, R.id.choose_variety);
		choose(1);
		click(start, R.id.commit_Bt);
		// Kept so the form can be opened with the same extras, and so its result code can later be
		// handed back to the first screen.
		ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();

		QuestionDetailActivity form = open(QuestionDetailActivity.class, asked.intent);
		EditText title = (EditText) form.findViewById(R.id.question_detail_title);
		EditText content = (EditText) form.findViewById(R.id.question_detail_Content);
		click(form, R.id.id_bt_right);
		assertEquals("请填写标题", title.getError().toString());
		title.setText("小麦叶片发黄");
		click(form, R.id.id_bt_right);
		assertEquals("请填写问题内容", content.getError().toString());
		content.setText("叶尖<发黄>");
		click(form, R.id.question_choose_expert);
		choose(0);
		((CheckBox) form.findViewById(R.id.question_isSMS)).setChecked(true);
		pick(form, photo(RuntimeEnvironment.getApplication().getCacheDir(), "wheat.png"));
		// Picking the photo sends nothing; the question reaches the server only on submit.
		assertTrue(server.questions.isEmpty());

		click(form, R.id.id_bt_right);
		assertEquals("提问成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// The first screen finishes once it receives the form's result.
		shadowOf(start).receiveResult(asked.intent, shadowOf(form).getResultCode(), null);
		assertTrue(start.isFinishing());

		CytdServer.Question q = server.questions.get(0);
		assertEquals("小麦叶片发黄", q.title);
		// Team 1 and group 102 come from picking the first industry and the second variety in the
		// server's default data.
		assertEquals("1", q.teamId);
		assertEquals("102", q.groupId);
		assertEquals(EXPERT, q.expertId);
		// isSms is 1 because the SMS box was ticked, and a new question is stored with state 0.
		assertEquals("1", q.isSms);
		assertEquals("0", q.state);
		// The angle brackets typed into the content are stored as HTML entities, so user text
		// cannot turn into markup in the question's HTML.
		assertTrue(q.content.contains("叶尖&lt;发黄&gt;"));
		// The photo is uploaded along with the question, and its stored name appears in the
		// content.
		assertTrue(server.files.containsKey(uploaded(q.content)));
	}

	/**
	 * A form opened from an expert's card takes the industry and the expert from its extras
	 * instead of from choices made on the form.
	 */
	@Test
	public void askingAnExpertFromHisCardSendsItToHimAndACancelledSubmitSendsNothing() throws Exception {
		signIn(FARMER, "普通用户", "");
		// Stopping the server first makes the form's startup request fail. The form must answer
		// with the network-error toast and stay usable.
		server.stop();
		Intent card = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
				.putExtra("industry", new contacts_type("2", "蔬菜产业")).putExtra("ExpertID", "8305004").putExtra("ExpertName", "赵丽");
		QuestionDetailActivity form = open(QuestionDetailActivity.class, card);
		assertEquals("网络异常或者服务器异常", ShadowToast.getTextOfLatestToast());
		// Port 0 lets the server pick any free port, and the proxy-port property is updated to
		// match, since the restarted server no longer listens where the old one did.
		server = CytdServer.start(0, CytdServer.DEFAULT_DATA);
		System.setProperty("http.proxyPort", "" + server.port());
		((EditText) form.findViewById(R.id.question_detail_title)).setText("番茄卷叶");
		((EditText) form.findViewById(R.id.question_detail_Content)).setText("叶片上卷");
		pick(form, photo(RuntimeEnvironment.getApplication().getCacheDir(), "tomato.png"));

		// performClick is called and the dialog it shows is cancelled before settle, so the cancel
		// comes before any sending. The server must then still hold nothing, and the form stays
		// open.
		form.findViewById(R.id.id_bt_right).performClick();
		ShadowDialog.getLatestDialog().cancel();
		settle();
		assertTrue(server.questions.isEmpty());
		assertFalse(form.isFinishing());

		click(form, R.id.id_bt_right);
		assertEquals("提问成功.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.questions.size());
		// The expert id and team 2 come straight from the card's extras.
		assertEquals("8305004", server.questions.get(0).expertId);
		assertEquals("2", server.questions.get(0).teamId);
	}

	/**
	 * An answer's state follows the role of whoever sends it: 1 for an expert and 0 for a farmer,
	 * as the two submits below show.
	 */
	@Test
	public void answeringSendsTheRolesStateWithItsPhotos() throws Exception {
		CytdServer.Question q = ask("稻瘟病", FARMER, "1", "", "1");
		signIn(EXPERT, "专家", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NJJD_Expert_ReplyActivity.class).putExtra("QuertionBean", bean(q));
		NJJD_Expert_ReplyActivity reply = open(NJJD_Expert_ReplyActivity.class, intent);
		EditText text = (EditText) reply.findViewById(R.id.njjd_expert_reply_txt);
		// An empty answer is refused with an error on the text field, and nothing is sent.
		click(reply, R.id.id_bt_right);
		assertEquals("请填写回答", text.getError().toString());
		assertTrue(server.answers.isEmpty());
		pick(reply, photo(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.png"));
		text.setText("喷三环唑");
		click(reply, R.id.id_bt_right);
		assertEquals("回答成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		CytdServer.Answer answer = server.answers.get(0);
		assertEquals("1", answer.state);
		assertEquals(EXPERT, answer.userId);
		assertTrue(answer.content.contains("喷三环唑"));
		assertTrue(server.files.containsKey(uploaded(answer.content)));

		signIn(FARMER, "普通用户", "");
		// Reuses the same intent, so the second answer goes to the same question under a different
		// role.
		reply = open(NJJD_Expert_ReplyActivity.class, intent);
		((EditText) reply.findViewById(R.id.njjd_expert_reply_txt)).setText("我也遇到了");
		click(reply, R.id.id_bt_right);
		assertEquals("0", server.answers.get(1).state);
	}

	@Test
	public void questionDetailShowsTheQuestionAndOpensTheReply() {
		QuertionBean bean = bean(ask("稻瘟病", FARMER, "1", "", "1"));
		NJJD_Expert_DetailActivity detail = open(NJJD_Expert_DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NJJD_Expert_DetailActivity.class).putExtra("QuertionBean", bean));
		assertEquals("稻瘟病", ((TextView) detail.findViewById(R.id.njjd_expert_detail_txt)).getText().toString());
		// The title shows as plain text, while the Base64 content built by bean() reaches the
		// WebView decoded back to its HTML.
		assertEquals("<p>叶片发黄</p>", shadowOf((android.webkit.WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data);
		click(detail, R.id.id_bt_right);
		// The reply screen is started with the same question, which is checked by its ID.
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NJJD_Expert_ReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(bean.ID, ((QuertionBean) reply.getSerializableExtra("QuertionBean")).ID);
	}

	@Test
	public void photosComeFromTheCameraAndTheAlbumAndCanBeDropped() throws Exception {
		// Photos reach the form three ways: the camera (request 1), the album chooser (request 2)
		// and the preview (request 3), where a photo can be deleted. External storage is reported
		// as mounted before the form opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionDetailActivity form = open(QuestionDetailActivity.class);
		GridView grid = (GridView) form.findViewById(R.id.photos_gv);
		click(form, R.id.question_add_pic);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(R.id.item_popupwindows_camera));
		assertFalse(popup.isShowing());
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		// No camera runs here, so the test writes an image itself to the path the capture intent
		// asked for, then reports success.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(shot.getParentFile(), shot.getName());
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// One photo gives two grid cells, because the grid keeps one cell beyond its photos. The
		// later clicks on that last cell open the picker popup again.
		assertEquals(2, grid.getAdapter().getCount());

		File other = photo(new File(ChoosePhotos.PIC_PATH), "zz_other.png");
		click(rows(grid).get(1));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo));
		ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(2, album.requestCode);
		ChoosePhotos chooser = open(ChoosePhotos.class, album.intent);
		ListView images = (ListView) chooser.findViewById(R.id.lvImageList);
		assertEquals(2, images.getAdapter().getCount());
		// The test does not rely on the chooser's order; it finds the row whose imageName is the
		// album photo's path.
		int row = chooser.allList.get(0).get("imageName").equals(other.getPath()) ? 0 : 1;
		images.performItemClick(rows(images).get(row), row, row);
		click(chooser, R.id.btn_confirm);
		assertEquals(1, shadowOf(chooser).getResultIntent().getStringArrayListExtra("list").size());
		shadowOf(form).receiveResult(album.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// The album photo is added after the camera shot, which leaves the extra cell last.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(other.getPath(), grid.getAdapter().getItem(1));

		click(rows(grid).get(0));
		ShadowActivity.IntentForResult preview = shadowOf(form).getNextStartedActivityForResult();
		// Clicking a photo cell opens the preview with request code 3. Deleting there and
		// confirming returns the list without the shot.
		assertEquals(3, preview.requestCode);
		PhotoActivity photos = open(PhotoActivity.class, preview.intent);
		click(photos, R.id.photo_bt_del);
		click(photos, R.id.photo_bt_enter);
		shadowOf(form).receiveResult(preview.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());
		// Only the album photo is left, now at index 0.
		assertEquals(other.getPath(), grid.getAdapter().getItem(0));

		click(rows(grid).get(1));
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.item_popupwindows_cancel));
		assertFalse(popup.isShowing());
		// Cancelling the popup starts no screen.
		assertEquals(null, shadowOf(form).getNextStartedActivityForResult());

		// Forty extra images check that listing the folder does not hold one file handle open per
		// image. The count of entries in /proc/self/fd, Linux's list of this process's open
		// descriptors, must grow by fewer than 40.
		for (int i = 0; i < 40; i++) {
			photo(new File(ChoosePhotos.PIC_PATH), "many" + i + ".png");
		}
		int openFiles = new File("/proc/self/fd").list().length;
		open(ChoosePhotos.class);
		assertTrue(new File("/proc/self/fd").list().length - openFiles < 40);
	}

	@Test
	public void uploadsPostTheBytesAndReturnTheStandInsReply() throws Exception {
		byte[] bytes = { 1, 2, 3, 4 };
		ImageUpload upload = new ImageUpload("", bytes, "a.jpg");
		upload.execute();
		settle();
		// get() returns the task's result once settle has let it finish. A reply such as
		// {"url":"../UploadFiles/x.jpg"} yields x.jpg, the text between the last slash and the
		// closing quote and brace, which keys the stored bytes.
		String reply = upload.get();
		assertTrue(reply.startsWith("{\"url\":\"../UploadFiles/"));
		assertArrayEquals(bytes, server.files.get(reply.substring(reply.lastIndexOf('/') + 1, reply.indexOf("\"}"))));

		// uploadImg returns its reply directly and gives the same shape of JSON as the task.
		reply = QuestionActivity.uploadImg("http://server.example/WebServers/UploadImg.aspx", bytes);
		assertTrue(reply.startsWith("{\"url\":\"../UploadFiles/"));
		assertEquals(2, server.files.size() - 4);
	}
}
