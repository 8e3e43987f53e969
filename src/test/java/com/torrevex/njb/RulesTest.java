package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.torrevex.njb.adapter.PhotosAdapter;
import com.torrevex.njb.util.DataUtils;
import com.torrevex.njb.util.UIUtils;
import com.torrevex.njb.view.spinner.CustomerSpinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: dates, moderation words, the spinner, the photo tiles. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void datesShowInThreeFormsAndUnparsableTextAsItCame() {
		assertEquals("2024-03-05", UIUtils.GetDateYMD("2024-03-05 08:30:15"));
		assertEquals("2024-03-05 08:30", UIUtils.GetDateYMD1("2024-03-05 08:30:15"));
		assertEquals("2024年03月05日", UIUtils.GetDateYMD2("2024-03-05 08:30:15"));
		assertEquals("昨天", UIUtils.GetDateYMD1("昨天"));
		assertNull(UIUtils.GetDateYMD2(null));
	}

	@Test
	public void moderationLabelsGiveTheServicesWordsAndStatesTheirLabels() {
		String[] labels = { "通过", "不通过", "删除", "结束", "置顶" };
		String[] words = { "pass", "reject", "delete", "end", "top" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(words[i], DataUtils.SH_state(labels[i]));
		}
		String[] states = { "待审核", "已通过", "未通过", "已结束", "已转移" };
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], DataUtils.njjd_state("" + i));
		}
		assertEquals("9", DataUtils.njjd_state("9"));
	}

	@Test
	public void spinnerWithoutAListSaysSoAndOpensNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomerSpinner spinner = new CustomerSpinner(activity, null);
		assertFalse(spinner.performClick());
		assertEquals("未获取到列表", ShadowToast.getTextOfLatestToast());
		spinner.setList(new ArrayList<String>());
		assertFalse(spinner.performClick());
		assertNull(ShadowDialog.getLatestDialog());
		ShadowToast.reset();
		assertFalse(new CustomerSpinner(activity).performClick());
		assertEquals("未获取到列表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoTilesAreTheCentreSquareOfTheScaledPhoto() {
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				photo.setPixel(x, y, x < 50 ? Color.RED : x < 150 ? Color.GREEN : Color.BLUE);
			}
		}
		Bitmap tile = PhotosAdapter.centerSquareScaleBitmap(photo, 50);
		assertEquals(50, tile.getWidth());
		assertEquals(50, tile.getHeight());
		assertEquals(Color.GREEN, tile.getPixel(2, 25));
		assertEquals(Color.GREEN, tile.getPixel(47, 25));

		Bitmap shorter = PhotosAdapter.centerSquareScaleBitmap(photo, 1);
		assertEquals(100, shorter.getWidth());
		assertEquals(100, shorter.getHeight());
		assertEquals(Color.GREEN, shorter.getPixel(1, 50));
		assertEquals(Color.GREEN, shorter.getPixel(98, 50));
		assertNull(PhotosAdapter.centerSquareScaleBitmap(photo, 0));
		assertNull(PhotosAdapter.centerSquareScaleBitmap(null, 50));
	}

	@Test
	public void aRecycledPhotoTileOpensWhatItsNewPositionHolds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotosAdapter adapter = new PhotosAdapter(activity, Arrays.asList("/sdcard/njb/a.jpg"),
				activity.getWindow().getDecorView());
		View add = adapter.getView(1, adapter.getView(0, null, null), null);
		add.performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		adapter.getView(0, add, null).performClick();
		assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("ID", -1));
	}
}
