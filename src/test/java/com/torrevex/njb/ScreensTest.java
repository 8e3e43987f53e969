package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevex.njb.activity.CYDTDetailActivity;
import com.torrevex.njb.activity.GetAppActivity;
import com.torrevex.njb.activity.NJJDActivity;
import com.torrevex.njb.activity.WebActivity;
import com.torrevex.njb.view.Dialog_Alert;
import com.torrevex.njb.view.spinner.SpinnerTestActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 19: the agricultural apps and the fixed screens. */
public class ScreensTest extends AppTestBase {

	@Test
	public void appsShowInAGridAndOpenInTheWebView() {
		GetAppActivity screen = open(GetAppActivity.class);
		GridView grid = (GridView) screen.findViewById(R.id.App_GV);
		assertEquals(2, grid.getAdapter().getCount());
		View tile = rows(grid).get(1);
		settle();
		assertEquals("农资价格", texts(tile));
		assertNotNull(((ImageView) tile.findViewById(R.id.app_icon)).getDrawable());
		click(tile);
		WebActivity web = next(WebActivity.class);
		assertEquals("http://server.example/apps/prices.html", shadowOf(web.webView).getLastLoadedUrl());
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void fixedScreensShowTheirContent() {
		CYDTDetailActivity news = open(CYDTDetailActivity.class);
		assertEquals("水稻种植技术研究", title(news));
		assertEquals(View.GONE, news.findViewById(R.id.id_bt_right).getVisibility());
		assertEquals("水稻种植技术研究", title(open(NJJDActivity.class)));

		SpinnerTestActivity spinnerScreen = open(SpinnerTestActivity.class);
		((ViewGroup) spinnerScreen.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
		assertEquals(14, choices.getAdapter().getCount());

		AtomicBoolean confirmed = new AtomicBoolean();
		Dialog_Alert alert = new Dialog_Alert(news).setTitleText("提示").setMessageText(null)
				.setNegativeButton("确定", v -> confirmed.set(true));
		assertEquals("提示", ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
		assertEquals("", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
		assertEquals(View.GONE, alert.findViewById(R.id.cancel).getVisibility());
		Button confirm = (Button) alert.findViewById(R.id.confirm);
		assertEquals("确定", confirm.getText().toString());
		confirm.performClick();
		assertTrue(confirmed.get());
	}
}
