package com.torrevex.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torrevex.njb.activity.ContactsDetailActivity;
import com.torrevex.njb.activity.ContactsListActivity;
import com.torrevex.njb.activity.QuestionDetailActivity;

import org.junit.Test;

/** Jobs 2 and 3: the expert directory and an expert's card. */
public class DirectoryTest extends AppTestBase {

	@Test
	public void directoryListsTheTeamsOfTheAreaWithTheirExperts() {
		signIn(FARMER, "普通用户", "");
		ContactsListActivity screen = open(ContactsListActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contactslistview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(8, adapter.getGroupCount());
		assertEquals("粮油产业技术团队", texts(adapter.getGroupView(0, false, null, list)));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals("陈志强 | 专家", texts(adapter.getChildView(0, 2, false, null, list)));
		assertEquals("赵丽 | 专家", texts(adapter.getChildView(1, 0, false, null, list)));
		assertEquals(0, adapter.getChildrenCount(2));
	}

	@Test
	public void cardShowsTheExpertAndAsksHim() {
		signIn(FARMER, "普通用户", "");
		ContactsListActivity screen = open(ContactsListActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contactslistview);
		click(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));

		ContactsDetailActivity card = next(ContactsDetailActivity.class);
		assertEquals("王建国", ((TextView) card.findViewById(R.id.contacts_name)).getText().toString());
		assertEquals("首席专家", ((TextView) card.findViewById(R.id.contacts_Userrole)).getText().toString());
		assertEquals("研究员", ((TextView) card.findViewById(R.id.job_title)).getText().toString());
		assertEquals("市农业科学研究院", ((TextView) card.findViewById(R.id.unit)).getText().toString());
		assertEquals("12", ((TextView) card.findViewById(R.id.posts)).getText().toString());
		assertEquals("1", ((TextView) card.findViewById(R.id.hits)).getText().toString());
		assertEquals("水稻高产栽培与病虫害防治", ((TextView) card.findViewById(R.id.specializes)).getText().toString());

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
