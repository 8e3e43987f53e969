/*
 * Shows the current user's question lists in three tabs above one ListView: 向我求助, 我的提问 and 我的回答.
 * The tab buttons are built at runtime, with ids equal to their indexes. Checking a tab animates a
 * sliding indicator, sets the static titleInt and the action button, and calls onResume. onResume
 * then loads page 1 of 20 rows from the matching service into the shared arrayList. When scrolling
 * stops with the last row visible, the getMore method for the checked tab asks for page postion +
 * 1 and appends it, until arrayList holds the COUNT total reported with page 1.
 */
package com.torrevex.njb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.MyQuestionListAdapter;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.UserBean;
import com.torrevex.njb.service.MyAnswerList;
import com.torrevex.njb.service.MyQuestionList;
import com.torrevex.njb.service.XWQZList;
import com.torrevex.njb.view.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//问答列表
public class NJJD_ExpertlistActivity extends BaseActivity implements android.view.View.OnClickListener{

	private ListView listView;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	/**
	 * Left edge in pixels of the selected tab. Each tab switch animates the indicator from this
	 * value to the new tab's left edge and then stores the new value.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	
	/**
	 * Rows shown by the list. The same list object is handed to the adapter at creation, and each
	 * change to it is followed by notifyDataSetChanged. Page-1 loaders clear and refill it;
	 * load-more methods append to it.
	 */
	private ArrayList<DSHProblemBean> arrayList;
	private MyQuestionListAdapter adapter;
	//TAB标题名称
	public static String[] tabTitle = {"向我求助", "我的提问", "我的回答"};
	
	/**
	 * Selected tab code: 1 for 向我求助, 2 for 我的回答, 3 for 我的提问, and 0 before any tab is chosen. Being
	 * static, it keeps its value across instances of this activity in one process. It decides what
	 * onResume loads and what the action button opens.
	 */
	public static int titleInt = 0;
	/**
	 * Total row count taken from the COUNT field of the first object in a page-1 reply; load-more
	 * stops once arrayList holds this many. Example: with COUNT 45 and pages of 20, pages 1, 2 and
	 * 3 are fetched, after which 45 is not below 45.
	 */
	public int count =0;
	/**
	 * Number of the last page held in the list. Each page-1 load sets it to 1 and each appended
	 * page raises it by one; the next request asks for postion + 1.
	 */
	public int postion = 0;
	public String tabtitleString = "";
	private Button TW_bt;
	
	
	/**
	 * Refers to the same array as tabTitle, not a copy, so tab ids index straight into it.
	 */
	private String[] tabTitle_temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setUI(R.layout.njjd_expert_list);
		this.setTitle(View.GONE, "农技问答");
		tabTitle_temp=tabTitle;
		
		arrayList = new ArrayList<DSHProblemBean>();
		// The adapter must exist before setListener runs, because checking the first tab there
		// already calls adapter.setTitleint and starts a load.
		adapter = new MyQuestionListAdapter(this, arrayList);
		
		// Order matters. Views are looked up first, then initView sizes the indicator and builds
		// the tab buttons, and only then can setListener attach to those buttons and check one.
		findViewById();
		initView();
		setListener();
		listView = (ListView) findViewById(R.id.listview);
		TW_bt.setOnClickListener(this);
		// The NoFindView header cannot be selected and takes one list position, which the bottom
		// check below counts.
		this.listView.addHeaderView(this.NoFindView, null, false);
		listView.setAdapter(adapter);
		
		//滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                    break;
                // At rest, a last visible position equal to getCount() - 1 means the bottom row is
                // on screen (the header is included in the count). The checked tab's text then
                // chooses which list fetches its next page.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 当不滚动时
                	if(listView.getLastVisiblePosition() == (listView.getCount() - 1)){
						//加载下一页数据
						RadioButton rb = (RadioButton)rg_nav_content.findViewById(rg_nav_content.getCheckedRadioButtonId());
						String title = rb.getText().toString().trim();
						if(title.equals("向我求助")){
							getMoreXWQZList();
						}else if(title.equals("我的回答")){
							getMoreMyAnswerList();
						}else if(title.equals("我的提问")){
							getMoreMyQuestionList();
						}
					}else{
						//获取列表当前第一个item的索引
						listView.getFirstVisiblePosition();
					}
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            		break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }

    	});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button is visible only for titleInt 1 and 3; tab 2 hides it, and titleInt 2 starts
		// nothing here.
		case R.id.TW_bt:
			if (titleInt==1) {//问题总览
				Intent intent= new Intent(NJJD_ExpertlistActivity.this,WTZLActivity.class);
				startActivity(intent);
			}
			if (titleInt==3) {//我的提问
				Intent intent=new Intent(NJJD_ExpertlistActivity.this,QuestionActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		// The listener is attached before the first tab is checked at the end of this method, so
		// that check runs it. As a result, titleInt becomes 1 and the 向我求助 list starts loading
		// while onCreate is still running.
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids equal their child indexes (set in initNavigationHSV), so
				// getChildAt(checkedId) finds the checked button. The null check skips any id
				// outside the group's range.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					
					animation.setDuration(100);
					// fillAfter keeps the indicator drawn at its end position once the 100 ms
					// animation finishes, because the view's layout position itself does not
					// change.
					animation.setFillAfter(true);
					
					//执行位移动画
					iv_nav_indicator.startAnimation(animation);
					
					//记录当前 下标的距最左侧的 距离
					currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();
					
					// For tabs after the second, scrolls the strip so the tab to its left sits at
					// the edge. Example: on a 1080 px screen with three 360 px tabs, tab 2 gives
					// 720 - 360 = 360, while tabs 0 and 1 give 0 - 360, a negative target.
					mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft():0)
							-((RadioButton)rg_nav_content.getChildAt(1)).getLeft(), 0);
				
					// Each branch sets titleInt, the button and the adapter's mode, then calls
					// onResume directly so the chosen tab's first page loads at once.
					String title = tabTitle_temp[checkedId];
					if(title.equals("向我求助")){
						titleInt = 1;
						TW_bt.setText("问题总览");
						TW_bt.setVisibility(View.VISIBLE);
						adapter.setTitleint(1);
						onResume();
					}else if(title.equals("我的回答")){
						titleInt = 2;
						TW_bt.setVisibility(View.GONE);
						adapter.setTitleint(2);
						onResume();
					}else if(title.equals("我的提问")){
						titleInt = 3;
						TW_bt.setText("我要提问");
						TW_bt.setVisibility(View.VISIBLE);
						adapter.setTitleint(3);
						onResume();
					}
				}
			}
		});
		
		((RadioButton)rg_nav_content.getChildAt(0)).setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 of the current tab each time the activity returns to the front, for
		// example after WTZLActivity or QuestionActivity closes. titleInt 0 loads nothing.
		if (titleInt == 1) {
			getXWQZList();
		} else if (titleInt == 2) {
			getMyAnswerList();
		} else if (titleInt == 3) {
			getMyQuestionList();
		}
	}
	
	
	/**
	 * 滑动TAB标签效果初始化
	 */
	private int indicatorWidth;
	private void initView() {
		/**
		 * 获得分辨率，指示器的宽为屏幕宽度除以tab数
		 */
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets an equal share of the screen width; 1080 px over three titles gives 360
		// px, used for the indicator and for every button.
		indicatorWidth = dm.widthPixels / tabTitle_temp.length;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, null, null, this);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
	}

	/**
	 * 把nav_radiogroup_item.xml（RadioButton）项添加到 RadioGroup中rg_nav_content
	 */
	private void initNavigationHSV() {
		// Clearing first means a repeated run still leaves exactly one button per title.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle_temp.length; i++) {
			//从nav_radiogroup_item.xml给RadioButton布局
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// Using the array index as the id lets the checked-change listener use checkedId both
			// as a child index and as an index into tabTitle_temp.
			rb.setId(i);
			rb.setText(tabTitle_temp[i]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			rb.setTextColor(0xff35ae42);
			rg_nav_content.addView(rb);
		}
	}

	private void findViewById() {
		rl_nav = (RelativeLayout) this.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) this.findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) this.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) this.findViewById(R.id.iv_nav_indicator);
		TW_bt = (Button) findViewById(R.id.TW_bt);
	}
	
	/**
	 * 向我求助
	 */
	public void getXWQZList(){
		XWQZList xwqzList = new XWQZList(){
			@Override
			public void parseResult(int responseCode, String result) {
				super.parseResult(responseCode, result);
				// Clearing before parsing means the reply replaces the previous tab's or page's
				// rows rather than adding to them.
				arrayList.clear();
				// An empty reply means no rows, so the no-results layout is shown. While that
				// layout is visible, every load-more method does nothing.
				if(result.equals("")){
					NJJD_ExpertlistActivity.this.NoFindView.nolayout.setVisibility(View.VISIBLE);
	    			adapter.notifyDataSetChanged();
				}else{
					NJJD_ExpertlistActivity.this.NoFindView.nolayout.setVisibility(View.GONE);
    				try {
						// Wrapping the reply in brackets lets either a single object or
						// comma-joined objects parse as a JSONArray.
						JSONArray arr = new JSONArray("["+result+"]");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							DSHProblemBean child = new DSHProblemBean();
							child.ID = json.getString("ID");
							child.TITLE = json.getString("TITLE");
							child.ADDTIME = json.getString("ADDTIME");
							child.STATE = json.getString("STATE");
							child.REPLAYCOUNT = json.getString("REPLAYCOUNT");
							child.USERNAME = json.getString("USERNAME");
							arrayList.add(child);
							// COUNT is read only from the first object and used as the total row
							// count that load-more compares against.
							if(i == 0){
								count = json.getInt("COUNT");
							}
						}
						// Marks page 1 as the last page held, discarding any page progress from
						// before the reload.
						postion = 1;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						Toast.makeText(NJJD_ExpertlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		};
		// Always fetches the first page of 20 rows for the current user; later pages come from
		// getMoreXWQZList.
		xwqzList.setCurrentPageIndex("1");
		xwqzList.setPageSize("20");
		xwqzList.setUserID(UserBean.USERID);
		xwqzList.execute(NJJD_ExpertlistActivity.this);
	}
	
	/**
	 * 我的回答
	 */
	public void getMyAnswerList(){
		MyAnswerList answerList = new MyAnswerList(){
			@Override
			public void parseResult(int responseCode, String result) {
				super.parseResult(responseCode, result);
				arrayList.clear();
				if(result.equals("")){
					NJJD_ExpertlistActivity.this.NoFindView.nolayout.setVisibility(View.VISIBLE);
	    			adapter.notifyDataSetChanged();
				}else{
					NJJD_ExpertlistActivity.this.NoFindView.nolayout.setVisibility(View.GONE);
    				try {
						JSONArray arr = new JSONArray("["+result+"]");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							DSHProblemBean child = new DSHProblemBean();
							child.ID = json.getString("ID");
							child.TITLE = json.getString("TITLE");
							child.ADDTIME = json.getString("ADDTIME");
							child.STATE = json.getString("STATE");
							// This tab fills REPLAYCOUNT from the VIEWCOUNT field, unlike the
							// other two lists.
							child.REPLAYCOUNT = json.getString("VIEWCOUNT");
							child.USERNAME = json.getString("USERNAME");
							arrayList.add(child);
							if(i == 0){
								count = json.getInt("COUNT");
							}
						}
						postion = 1;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						Toast.makeText(NJJD_ExpertlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		};
		// First page of 20 answers for the current user; getMoreMyAnswerList continues from here.
		answerList.setCurrentPageIndex("1");
		answerList.setPageSize("20");
		answerList.setUserID(UserBean.USERID);
		answerList.execute(NJJD_ExpertlistActivity.this);
	}
	
	/**
	 * 我的提问
	 */
	public void getMyQuestionList(){
		MyQuestionList myQuestionList = new MyQuestionList(){
			@Override
			public void parseResult(int responseCode, String result) {
				super.parseResult(responseCode, result);
				arrayList.clear();
				if(result.equals("")){
					NJJD_ExpertlistActivity.this.NoFindView.nolayout.setVisibility(View.VISIBLE);
	    			adapter.notifyDataSetChanged();
				}else{
					NJJD_ExpertlistActivity.this.NoFindView.nolayout.setVisibility(View.GONE);
    				try {
						JSONArray arr = new JSONArray("["+result+"]");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							DSHProblemBean child = new DSHProblemBean();
							child.ID = json.getString("ID");
							child.TITLE = json.getString("TITLE");
							child.ADDTIME = json.getString("ADDTIME");
							child.STATE = json.getString("STATE");
							child.REPLAYCOUNT = json.getString("REPLAYCOUNT");
							child.USERNAME = json.getString("USERNAME");
							arrayList.add(child);
							if(i == 0){
								count = json.getInt("COUNT");
							}
						}
						postion = 1;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						Toast.makeText(NJJD_ExpertlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		};
		myQuestionList.setCurrentPageIndex("1");
		myQuestionList.setPageSize("20");
		myQuestionList.setUserID(UserBean.USERID);
		myQuestionList.execute(NJJD_ExpertlistActivity.this);
	}
	
	
	/**
	 * 向我求助加载更多
	 */
	public void getMoreXWQZList(){
		// Asks for another page only while fewer rows are held than COUNT and the no-results
		// layout is hidden. With COUNT 0 or an empty first page, nothing is requested.
		if(arrayList.size() < count){
			if(!(NoFindView.nolayout.getVisibility() == View.VISIBLE)){
				// The page asked for. A reply for a page that has come in meanwhile is not added again.
				final int page = postion + 1;
				XWQZList xwqzList = new XWQZList(){
					@Override
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);
						// An empty page leaves postion unchanged, so the next idle scroll at the
						// bottom asks for the same page again; a page already added is skipped.
						if (result.equals("") || page != postion + 1) {
						}else{
							// Size before this page is added, so a parse error can remove exactly
							// the rows this page added.
							int loaded = arrayList.size();
							try {
								JSONArray arr = new JSONArray("["+result+"]");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject json = arr.getJSONObject(i);
									DSHProblemBean child = new DSHProblemBean();
									child.ID = json.getString("ID");
									child.TITLE = json.getString("TITLE");
									child.ADDTIME = json.getString("ADDTIME");
									child.STATE = json.getString("STATE");
									child.REPLAYCOUNT = json.getString("REPLAYCOUNT");
									child.USERNAME = json.getString("USERNAME");
									arrayList.add(child);
								}
								// postion advances only after the whole page has parsed. Any later
								// reply for the same page then fails the page check above and is
								// ignored.
								postion = postion + 1;
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								// None of a page that does not parse is kept; the next scroll asks for it again.
								arrayList.subList(loaded, arrayList.size()).clear();
								e.printStackTrace();
								Toast.makeText(NJJD_ExpertlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				};
				// Example: with postion 2, this requests page 3 with 20 rows.
				xwqzList.setCurrentPageIndex(page+"");
				xwqzList.setPageSize("20");
				xwqzList.setUserID(UserBean.USERID);
				xwqzList.execute(NJJD_ExpertlistActivity.this);
			}
			
		}
	}
	
	/**
	 * 我的回答加载更多
	 */
	public void getMoreMyAnswerList(){
		if(arrayList.size() < count){
			if(!(NoFindView.nolayout.getVisibility() == View.VISIBLE)){
				// Captured page number, checked against postion + 1 in the reply so that a page
				// already appended is not added twice.
				final int page = postion + 1;
				MyAnswerList answerList = new MyAnswerList(){
					@Override
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);
						if (result.equals("") || page != postion + 1) {
						}else{
							int loaded = arrayList.size();
							try {
								JSONArray arr = new JSONArray("["+result+"]");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject json = arr.getJSONObject(i);
									DSHProblemBean child = new DSHProblemBean();
									child.ID = json.getString("ID");
									child.TITLE = json.getString("TITLE");
									child.ADDTIME = json.getString("ADDTIME");
									child.STATE = json.getString("STATE");
									// As in getMyAnswerList, REPLAYCOUNT is taken from VIEWCOUNT
									// for this tab.
									child.REPLAYCOUNT = json.getString("VIEWCOUNT");
									child.USERNAME = json.getString("USERNAME");
									arrayList.add(child);
								}
								postion = postion + 1;
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								arrayList.subList(loaded, arrayList.size()).clear();
								e.printStackTrace();
								Toast.makeText(NJJD_ExpertlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				};
				answerList.setCurrentPageIndex(page+"");
				answerList.setPageSize("20");
				answerList.setUserID(UserBean.USERID);
				answerList.execute(NJJD_ExpertlistActivity.this);
			}
			
		}
	}
	
	/**
	 * 我的提问加载更多
	 */
	public void getMoreMyQuestionList(){
		// Same paging rules as getMoreXWQZList, using the 我的提问 service and its field names.
		if(arrayList.size() < count){
			if(!(NoFindView.nolayout.getVisibility() == View.VISIBLE)){
				final int page = postion + 1;
				MyQuestionList myQuestionList = new MyQuestionList(){
					@Override
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);
						if (result.equals("") || page != postion + 1) {
						}else{
							int loaded = arrayList.size();
							try {
								JSONArray arr = new JSONArray("["+result+"]");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject json = arr.getJSONObject(i);
									DSHProblemBean child = new DSHProblemBean();
									child.ID = json.getString("ID");
									child.TITLE = json.getString("TITLE");
									child.ADDTIME = json.getString("ADDTIME");
									child.STATE = json.getString("STATE");
									child.REPLAYCOUNT = json.getString("REPLAYCOUNT");
									child.USERNAME = json.getString("USERNAME");
									arrayList.add(child);
								}
								postion = postion + 1;
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								arrayList.subList(loaded, arrayList.size()).clear();
								e.printStackTrace();
								Toast.makeText(NJJD_ExpertlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				};
				myQuestionList.setCurrentPageIndex(page+"");
				myQuestionList.setPageSize("20");
				myQuestionList.setUserID(UserBean.USERID);
				myQuestionList.execute(NJJD_ExpertlistActivity.this);
			}
			
		}
	}
	
}
