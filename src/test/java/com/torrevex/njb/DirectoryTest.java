/*
 * Checks the expert directory. It groups the experts of the signed-in user's area under their
 * teams in an expandable list, filters that list by a name typed into the search field, and opens
 * an expert's card. From the card, a question form opens with that expert fixed. Assertions read
 * the adapter directly, so they hold whether or not a group is expanded. counts() renders every
 * team's expert count as one string, so the whole list is compared at once.
 */
package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torrevex.njb.activity.ContactsDetailActivity;
import com.torrevex.njb.activity.ContactsListActivity;
import com.torrevex.njb.activity.MainActivity;
import com.torrevex.njb.activity.QuestionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2 and 3: the expert directory, its search by name, and an expert's card. */
public class DirectoryTest extends AppTestBase {

	@Test
	public void directoryListsTheTeamsOfTheAreaWithTheirExperts() {
		signIn(FARMER, "普通用户", "");
		ContactsListActivity screen = open(ContactsListActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contactslistview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// There are eight teams, listed even when empty, like the third one. A child row reads as
		// the name, then the role.
		assertEquals(8, adapter.getGroupCount());
		assertEquals("粮油产业技术团队", texts(adapter.getGroupView(0, false, null, list)));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals("陈志强 | 专家", texts(adapter.getChildView(0, 2, false, null, list)));
		assertEquals("赵丽 | 专家", texts(adapter.getChildView(1, 0, false, null, list)));
		assertEquals(0, adapter.getChildrenCount(2));
	}

	/** How many experts each team shows. */
	private static String counts(ExpandableListAdapter adapter) {
		// One digit per team in list order. For example, "31000000" means three experts in the
		// first team and one in the second. A team with ten or more experts would make the string
		// ambiguous.
		StringBuilder counts = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			counts.append(adapter.getChildrenCount(g));
		}
		return counts.toString();
	}

	@Test
	public void searchShowsTheExpertsWhoseNameHoldsTheText() {
		// Started through MainActivity with type 1 and a user's info, which the test expects to
		// lead straight to the directory.
		Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("type", 1).putExtra("info", StartTest.info(FARMER, "张大山", "普通用户", ""))).setup();
		ContactsListActivity screen = next(ContactsListActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contactslistview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		EditText name = (EditText) screen.findViewById(R.id.id_search_edit);
		name.setText("赵丽");
		// Searching keeps only the matching experts and expands the team that holds them.
		click(screen, R.id.search_bt);
		assertEquals("01000000", counts(adapter));
		assertTrue(list.isGroupExpanded(1));
		click(adapter.getChildView(1, 0, false, null, list));
		assertEquals("赵丽", ((TextView) next(ContactsDetailActivity.class).findViewById(R.id.contacts_name)).getText().toString());

		// From here, changing the text alone refilters the list without pressing search. A team
		// with a match is expanded, and one without is collapsed.
		name.setText("王");
		assertEquals("10000000", counts(adapter));
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		name.setText("无此人");
		assertEquals("00000000", counts(adapter));
		// Clearing the text and searching brings every team's experts back.
		name.setText("");
		click(screen, R.id.search_bt);
		assertEquals("31000000", counts(adapter));
	}

	@Test
	public void cardShowsTheExpertAndAsksHim() {
		signIn(FARMER, "普通用户", "");
		ContactsListActivity screen = open(ContactsListActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contactslistview);
		// Clicks the first expert of the first team, the chief of team 1.
		click(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));

		ContactsDetailActivity card = next(ContactsDetailActivity.class);
		assertEquals("王建国", ((TextView) card.findViewById(R.id.contacts_name)).getText().toString());
		assertEquals("首席专家", ((TextView) card.findViewById(R.id.contacts_Userrole)).getText().toString());
		assertEquals("研究员", ((TextView) card.findViewById(R.id.job_title)).getText().toString());
		assertEquals("市农业科学研究院", ((TextView) card.findViewById(R.id.unit)).getText().toString());
		assertEquals("12", ((TextView) card.findViewById(R.id.posts)).getText().toString());
		assertEquals("1", ((TextView) card.findViewById(R.id.hits)).getText().toString());
		assertEquals("水稻高产栽培与病虫害防治", ((TextView) card.findViewById(R.id.specializes)).getText().toString());

		// The ask button on the card opens the form with the expert preset and his button
		// disabled, so the question goes to him in his team.
		click(card, R.id.WYTW);
		QuestionDetailActivity form = next(QuestionDetailActivity.class);
		Button expert = (Button) form.findViewById(R.id.question_choose_expert);
		assertEquals("王建国", expert.getText().toString());
		assertFalse(expert.isEnabled());
		((TextView) form.findViewById(R.id.question_detail_title)).setText("秧苗发黄");
		((TextView) form.findViewById(R.id.question_detail_Content)).setText("叶尖发黄怎么办");
		click(form, R.id.id_bt_right);
		assertEquals(CHIEF, server.questions.get(0).expertId);
		assertEquals("1", server.questions.get(0).teamId);
	}
}
