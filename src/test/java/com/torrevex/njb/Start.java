package com.torrevex.njb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrevex.njb.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the portal app's part in the app's host, Robolectric. It starts the web service
 * stand-in, starts MainActivity with the extras type and info, follows the screen that
 * MainActivity opens, waits for its requests and prints it. Not a test (mvn test skips it):
 *
 *   mvn -q test -Dtest=Start -Dnjb.type=3 -Dnjb.info='{"USERID":...}'
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("type", Integer.getInteger("njb.type", 0)).putExtra("info", System.getProperty("njb.info"));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
		StringBuilder out = new StringBuilder("\n==== ");
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n==== ");
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			System.out.println(out.append("no screen opened\n"));
			return;
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		settle();
		out.append(screen.getClass().getSimpleName());
		TextView title = (TextView) screen.findViewById(R.id.tv_title);
		out.append(": ").append(title.getText()).append('\n');
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.rg_nav_content);
		if (tabs != null) {
			out.append("tabs:");
			for (int i = 0; i < tabs.getChildCount(); i++) {
				CompoundButton tab = (CompoundButton) tabs.getChildAt(i);
				out.append(tab.isChecked() ? " [" + tab.getText() + "]" : " " + tab.getText());
			}
			out.append('\n');
		}
		print(screen.getWindow().getDecorView(), out);
		System.out.println(out);
		settle();
	}

	/** The rows of every list on the screen, each as the texts it shows. */
	private static void print(View view, StringBuilder out) {
		if (view instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) view;
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				out.append("- ").append(texts(adapter.getGroupView(g, false, null, list))).append('\n');
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					out.append("    - ").append(texts(adapter.getChildView(g, c, false, null, list))).append('\n');
				}
			}
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			ListAdapter adapter = (ListAdapter) list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				String row = texts(adapter.getView(i, null, list));
				if (!row.isEmpty()) {
					out.append("- ").append(row).append('\n');
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
