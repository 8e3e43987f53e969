/*
 * Shows a tabbed, paged list of industry news items. onCreate builds an empty tab strip and the
 * list, then requests the team list. That reply becomes one tab per team behind a leading
 * all-items tab, and checking that first tab fires the tab listener. Each tab change or search
 * press calls GetNewData, which replaces the list with page one and records the total count.
 * Scrolling to the bottom while the list is idle calls GetMoreData for the next page of 20.
 * paperBeans, count and postion are shared by these replies, and a header view doubles as the
 * empty-result notice.
 */
package com.torrevex.njb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.NJZS_CYListAdapter;
import com.torrevex.njb.bean.PaperBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.FindCytd;
import com.torrevex.njb.service.FindcyzxKnowledgeList;
import com.torrevex.njb.view.FindNoView;
import com.torrevex.njb.view.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CYDTActivity extends BaseActivity implements View.OnClickListener {

	public static String[] tabTitle = {"全部", "粮油产业", "蔬菜产业", "水果产业"};

	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ImageView iv_nav_indicator;

	private LayoutInflater mInflater;

	/**
	 * A quarter of the screen width, used both for the indicator and for each tab, so four tabs
	 * fill one screen width.
	 */
	private int indicatorWidth;
	/**
	 * The indicator's current x position, used as the start of the next slide animation.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Tab entries in display order; tab i has view id i, so a checked id indexes straight into
	 * this list.
	 */
	private ArrayList<contacts_type> contacts_types = new ArrayList<contacts_type>();
	private NJZS_CYListAdapter adapter;
	private ListView listView;
	private ArrayList<PaperBean> paperBeans;
	private EditText searchEdit;
	private Button searchBt;
	/**
	 * Holds the selected tab's team ID. "0" is the all-items tab and is sent as an empty team id.
	 */
	private String checkedid = "0";
	/**
	 * Total number of items the server reports, read from page one; GetMoreData stops once
	 * paperBeans reaches it.
	 */
	public int count = 0;
	/**
	 * Number of the last page that has been added to the list; GetNewData sets it to 1.
	 */
	public int postion = 0;
	private FindNoView findNoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.activity_njzs);
		setTitle(View.GONE, "产业动态");
		// This must come before initView and setListener, which use the views it looks up.
		findViewById();
		initView();
		setListener();
		searchEdit = (EditText) findViewById(R.id.id_search_edit);
		searchEdit.setHint("请输入标题关键字");
		searchBt = (Button) findViewById(R.id.search_bt);
		searchBt.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		paperBeans = new ArrayList<PaperBean>();
		adapter = new NJZS_CYListAdapter(this, paperBeans);

		findNoView = new FindNoView(this);
		findNoView.nolayout.setVisibility(View.GONE);
		// The header is not selectable, and on older Android versions headers must be added before
		// setAdapter.
		listView.addHeaderView(findNoView, null, false);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {// 停止滚动
					// getCount includes the header row, so this compares against the last item. On
					// an empty list the header alone matches, and GetMoreData then does nothing
					// because 0 < 0 fails.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
						GetMoreData();
					}
					break;
				}
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		FindCytd findCytd = new FindCytd() {
			@Override
			public void parseResult(int responseCode, String result) {
				super.parseResult(responseCode, result);
				try {
					// The reply is parsed as one or more comma-separated objects; wrapping it in
					// brackets turns, for example, {..},{..} into a two-element array.
					JSONArray jsonArray = new JSONArray("[" + result + "]");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						contacts_types.add(new contacts_type(jsonObject
								.getString("ID"), jsonObject.getString("NAME")
								.replace("产业技术团队", "")));
					}
					// Inserted after parsing so that the all-items entry with ID "0" becomes tab 0
					// and each team moves up by one index.
					contacts_types.add(0, new contacts_type("0", "全部"));
					// Rebuilds the tabs from the new list; the listener is set again afterwards.
					initNavigationHSV();
					setListener();
					((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "返回json格式错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		findCytd.setAreaid("33080035");
		findCytd.execute(this);
	}

	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is -1 when the check is cleared; getChildAt then returns null and
				// nothing happens.
				if (null == rg_nav_content.getChildAt(checkedId))
					return;

				// Slides the indicator from its last x to the new tab's left edge. fillAfter keeps
				// it drawn there, since the view itself never moves.
				TranslateAnimation animation = new TranslateAnimation(
						currentIndicatorLeft,
						((RadioButton) rg_nav_content.getChildAt(checkedId))
								.getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);

				iv_nav_indicator.startAnimation(animation);
				currentIndicatorLeft = ((RadioButton) rg_nav_content
						.getChildAt(checkedId)).getLeft();
				// Scroll so the chosen tab lands where the third tab sits; the first two tabs
				// scroll to the start. Example with 270px tabs: tab 4 at 1080 minus tab 2 at 540
				// scrolls to 540. With fewer than three tabs nothing scrolls.
				if (rg_nav_content.getChildAt(2) != null)
					mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft() : 0)
							- ((RadioButton) rg_nav_content.getChildAt(2))
									.getLeft(), 0);
				// The new tab's ID drives GetNewData, which hides any earlier empty notice and
				// reloads from page one.
				checkedid = contacts_types.get(checkedId).ID;
				findNoView.nolayout.setVisibility(View.GONE);
				GetNewData();
			}
		});
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080px-wide screen gives 270px tabs and a 270px indicator.
		indicatorWidth = dm.widthPixels / 4;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// contacts_types is still empty here, so this only clears the group; the tabs appear after
		// the team reply.
		initNavigationHSV();

	}

	private void initNavigationHSV() {
		// Cleared first so a rebuild does not append a second set of tabs.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < contacts_types.size(); i++) {

			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// Using the index as the id is what lets the checked-change listener map an id back to
			// contacts_types.
			rb.setId(i);
			rb.setText(contacts_types.get(i).NAME);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rb.setTextColor(0xff35ae42);
			rg_nav_content.addView(rb);
		}
	}

	private void findViewById() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bt:
			GetNewData();
			break;
		}
	}

	/**
	 * Replaces the list with page one (20 rows) for the selected tab and the current search text.
	 */
	private void GetNewData() {
		FindcyzxKnowledgeList findtddtKnowledgeList = new FindcyzxKnowledgeList() {
			@Override
			public void parseResult(int responseCode, String result) {
				super.parseResult(responseCode, result);
				paperBeans.clear();
				// An empty reply clears the list and shows the empty notice; count and postion
				// keep their old values.
				if (result.equals("")) {
					findNoView.nolayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					findNoView.nolayout.setVisibility(View.GONE);
					try {
						JSONArray jsonArray = new JSONArray("[" + result + "]");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							paperBeans.add(new PaperBean(jsonObject
									.getString("TITLE"), jsonObject
									.getString("ID"), jsonObject.getString("CREATEDATE")));
							// COUNT is read only from the first object and is taken as the total
							// across all pages.
							if(i == 0){
								count = jsonObject.getInt("COUNT");
							}
						}
						postion = 1;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CYDTActivity.this, "返回json格式错误",
								Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		// The all-items tab sends an empty team id.
		if(checkedid.equals("0")){
			findtddtKnowledgeList.setTeamid("");
		}else{
			findtddtKnowledgeList.setTeamid(checkedid);
		}
		findtddtKnowledgeList.setPageSize("20");
		findtddtKnowledgeList.setPageIndex("1");
		// The search box is read when the request is built, so paging also uses whatever text is
		// in the box at that moment.
		findtddtKnowledgeList.setSearch(searchEdit.getText().toString());
		findtddtKnowledgeList.execute(this);
	}

	private void GetMoreData() {
		// Example with count 45: after page one the list holds 20, so page 2 is requested, then
		// page 3 at 40; at 45 no more requests are made.
		if (paperBeans.size() < count && findNoView.nolayout.getVisibility() != View.VISIBLE) {
			// The page asked for. A reply for a page that has come in meanwhile is not added again.
			final int page = postion + 1;
			FindcyzxKnowledgeList findtddtKnowledgeList = new FindcyzxKnowledgeList() {
				@Override
				public void parseResult(int responseCode, String result) {
					super.parseResult(responseCode, result);
					// An empty reply, or one for a page other than the next one, changes nothing.
					if (!result.equals("") && page == postion + 1) {
						// The size before this page, so rows from a page that fails to parse can
						// be removed again.
						int loaded = paperBeans.size();
						try {
							JSONArray jsonArray = new JSONArray("[" + result
									+ "]");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								paperBeans.add(new PaperBean(jsonObject
										.getString("TITLE"), jsonObject
										.getString("ID"), jsonObject.getString("CREATEDATE")));
							}
							// Advanced only on a successful parse, so a failed page is requested
							// again on the next scroll, and none of its rows are kept.
							postion += 1;
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							paperBeans.subList(loaded, paperBeans.size()).clear();
							e.printStackTrace();
							Toast.makeText(CYDTActivity.this, "返回json格式错误",
									Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					}
				}
			};
			if(checkedid.equals("0")){
				findtddtKnowledgeList.setTeamid("");
			}else {
				findtddtKnowledgeList.setTeamid(checkedid);
			}
			findtddtKnowledgeList.setPageSize("20");
			findtddtKnowledgeList.setPageIndex(page + "");
			findtddtKnowledgeList.setSearch(searchEdit.getText().toString());
			findtddtKnowledgeList.execute(this);
		}
	}
	
}
