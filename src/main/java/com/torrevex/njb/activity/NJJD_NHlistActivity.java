/*
 * Shows the signed-in user's own farm-technique questions or answers in one list, with a two-tab
 * bar built from radio buttons and a sliding indicator image. Picking a tab records the mode in
 * titleInt, updates the adapter and the ask button, and calls onResume, which loads page one of
 * the matching list. Scrolling to the bottom and stopping loads the next page of the checked tab.
 * Both tabs share arrayList, count and postion; a first-page reply resets them and later pages
 * append to them.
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
import com.torrevex.njb.view.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NJJD_NHlistActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 频道列表 -- 我的提问 我的回答 
	 */
	public static String[] tabTitle1 = {"我的提问", "我的回答"};
	/**
	 * Mode read by onResume: 2 loads my answers, 3 loads my questions, and 0 loads nothing. It is
	 * static, so its value outlives this instance.
	 */
	public static int titleInt=0;
	/**
	 * Indices of this array match the radio button ids set in initNavigationHSV, so a checked id
	 * can index it directly.
	 */
	private String[] tabTitle_temp;
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private Button TW_bt;
	
	/**
	 * Pixel x where the indicator currently sits; it is the start point of the next slide
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	private int indicatorWidth;
	private LayoutInflater mInflater;
	
	/**
	 * 问答列表
	 */
	private MyQuestionListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so replies change it in place and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<DSHProblemBean> arrayList ;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载合适的布局文件
		setUI(R.layout.njjd_expert_list);
		setTitle(View.VISIBLE, "农技问答");
		tabTitle_temp = tabTitle1;
		arrayList = new ArrayList<DSHProblemBean>();
		adapter = new MyQuestionListAdapter(this, arrayList);
		// Order matters: views must be found before initView sizes them, and setListener checks
		// the first tab, which fires the listener against the built buttons.
		findViewById();
		initView();
		setListener();
		listView = (ListView) findViewById(R.id.listview);
		bt_right.setText("问题总览");
		bt_right.setOnClickListener(this);
		TW_bt.setOnClickListener(this);
		// The no-data view is added as a non-selectable header before setAdapter, which ListView
		// on older Android versions requires.
		listView.addHeaderView(NoFindView,null, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			  @Override 
			  public void onScrollStateChanged(AbsListView view, int scrollState) {  
					   switch (scrollState) { 
					   // OnScrollListener.SCROLL_STATE_IDLE 是当屏幕停止滚动时  
					   case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
					    // 判断是否滚动到底部  
					    if (listView.getLastVisiblePosition() == listView.getCount() - 1) { 
					    	// The tab is chosen by the checked button's text, not by titleInt.
					    	String gg=((RadioButton)rg_nav_content.findViewById(rg_nav_content.getCheckedRadioButtonId())).getText().toString().trim();
					    	if(gg.equals("我的回答")){
					    		getMoreMyAnswerList();
					    	}else if(gg.equals("我的提问")){
					    		getMoreMyQuestionList();
					    	}
					    } 
					    break; 
					   case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						   //成立为拖动,比如很快的随手一拉,一下就到最后了
					    break; 
					   case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						    //成立为拖动,必须是滑动.
					    break; 
					   default: 
					    break; 
					   } 
					} 
			  @Override
			  public void onScroll(AbsListView view, int firstVisibleItem,
			    int visibleItemCount, int totalItemCount) { 
			  }
		});  
	}

	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId){
				// This works because each button's id equals its child index.
				if(null != rg_nav_content.getChildAt(checkedId)){
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							                                              ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(),
							                                              0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					//执行位移动画
					iv_nav_indicator.startAnimation(animation); 
					currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();
					// With two tabs checkedId is never above 1, so the target is always minus the
					// second tab's left edge.
					mHsv.smoothScrollTo((checkedId > 1 ? 
							    ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(): 0)
					                    - ((RadioButton)rg_nav_content.getChildAt(1)).getLeft(), 0);
					String title  = tabTitle_temp[checkedId];
					//change select title UI 
					if(title.equals("我的回答")){
						titleInt=2;
						TW_bt.setVisibility(View.GONE);
						adapter.setTitleint(2);
						// Calling onResume here reloads page one for the new tab.
						onResume();
					}else if(title.equals("我的提问")){
						titleInt=3;
						TW_bt.setVisibility(View.VISIBLE);
						adapter.setTitleint(3);
						onResume();
					}
					
				}
		    }
		});
		//set group to default select pos
		((RadioButton)rg_nav_content.getChildAt(0)).setChecked(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on every return to this screen, for example from QuestionActivity, so the list
		// falls back to page one.
		if(titleInt==2){
			getMyAnswerList();
		}else if(titleInt==3){
			getMyQuestionList();
		}
		
	}

	private void initView() {
	    DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab and the indicator get an equal share of the screen, for example 1080 px over
		// two tabs gives 540 px.
		indicatorWidth = dm.widthPixels / tabTitle_temp.length;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, null, null, NJJD_NHlistActivity.this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initNavigationHSV();
	}

	private void initNavigationHSV() {
		// Clearing first keeps repeated calls from adding duplicate buttons.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle_temp.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(tabTitle_temp[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rb.setTextColor(0xff35ae42);
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * find All the views
	 */
	private void findViewById() {
	   rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
	   mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
	   rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
	   iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
	   TW_bt = (Button) findViewById(R.id.TW_bt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_bt_right://问题总览
			Intent intent=new Intent(this, WTZLActivity.class);
			startActivity(intent);
			break;
		case R.id.TW_bt://提问
			Intent Intent=new Intent(this, QuestionActivity.class);
			startActivity(Intent);
			break;
		}
	}
	
	/**
	 * 我的回答
	 */
	public void getMyAnswerList(){
		MyAnswerList myquestionlist = new MyAnswerList() { 
			@Override
			public void parseResult(int code, String result) {
				super.parseResult(code, result);
				// Cleared before parsing, so a first-page reply always replaces whatever the other
				// tab or earlier pages left.
				arrayList.clear();
				// An empty reply shows the no-data layout, which also stops getMore calls from
				// asking for more pages.
				if(result.equals("")){//没有问题
					NoFindView.nolayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else{
					NoFindView.nolayout.setVisibility(View.GONE);
					try {
						// The reply is a comma-separated run of objects without brackets, so
						// wrapping it turns "{..},{..}" into a JSON array.
						JSONArray NHlist=new JSONArray("["+result+"]");
						for(int i=0;i<NHlist.length();i++){
							JSONObject list=NHlist.getJSONObject(i);
							DSHProblemBean Nhrologinbean = new DSHProblemBean();
							Nhrologinbean.ID=list.getString("ID");
							Nhrologinbean.TITLE=list.getString("TITLE");
							Nhrologinbean.ADDTIME=list.getString("ADDTIME");
							Nhrologinbean.STATE=list.getString("STATE");
							// For answers the count shown comes from VIEWCOUNT, while the question
							// list reads REPLAYCOUNT.
							Nhrologinbean.REPLAYCOUNT=list.getString("VIEWCOUNT");
							Nhrologinbean.USERNAME=list.getString("USERNAME");
							arrayList.add(Nhrologinbean);
							// Only the first object's COUNT is read; it is the total used to
							// decide whether more pages exist.
							if(i==0){
								count=list.getInt("COUNT");
							}

						}
						// Marks page one as loaded so the next scroll asks for page 2.
						postion=1;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// The adapter is still refreshed, so rows parsed before the error stay
						// visible; postion keeps its old value.
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						Toast.makeText(getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
					}
				}
				
			} 
		}; 
		//我的回答
		myquestionlist.setCurrentPageIndex("1");
		myquestionlist.setPageSize("20");
		myquestionlist.setUserID(UserBean.USERID);
		
		myquestionlist.execute(this);
	}
	
	/**
	 * 我的提问
	 */
	public void getMyQuestionList(){
		MyQuestionList myquestionlist = new MyQuestionList() { 
			@Override
			public void parseResult(int code, String result) {
				super.parseResult(code, result);
				// Same flow as getMyAnswerList, but the reply count comes from REPLAYCOUNT.
				arrayList.clear();
				if(result.equals("")){//没有问题
					NoFindView.nolayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else{
					NoFindView.nolayout.setVisibility(View.GONE);
					try {
						JSONArray NHlist=new JSONArray("["+result+"]");
						for(int i=0;i<NHlist.length();i++){
							JSONObject list=NHlist.getJSONObject(i);
							DSHProblemBean Nhrologinbean = new DSHProblemBean();
							Nhrologinbean.ID=list.getString("ID");
							Nhrologinbean.TITLE=list.getString("TITLE");
							Nhrologinbean.ADDTIME=list.getString("ADDTIME");
							Nhrologinbean.STATE=list.getString("STATE");
							Nhrologinbean.REPLAYCOUNT=list.getString("REPLAYCOUNT");
							Nhrologinbean.USERNAME=list.getString("USERNAME");
							arrayList.add(Nhrologinbean);
							if(i==0){
								count=list.getInt("COUNT");
							}
						}
						postion=1;
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						Toast.makeText(getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
					}
				}
				
			} 
		}; 
		//我的提问
		myquestionlist.setCurrentPageIndex("1");
		myquestionlist.setPageSize("20");
		myquestionlist.setUserID(UserBean.USERID);
		myquestionlist.execute(this);
	}
	/**
	 * Total rows reported by the server; it is only updated by a first-page reply.
	 */
	public  int count=0;
	/**
	 * Number of the last page appended to arrayList.
	 */
	public int postion=0;
	public void getMoreMyAnswerList(){
		 // More is asked for only while fewer rows are held than the total. For example, with
		 // count 45 and pages of 20, pages 2 and 3 raise the list to 40 and then 45, after which
		 // no request is made.
		 if(arrayList.size()<count&&NoFindView.nolayout.getVisibility()!=View.VISIBLE){//加载不足
			 // The page asked for. A reply for a page that has come in meanwhile is not added again.
			 final int page=postion+1;
			 MyAnswerList myquestionlist = new MyAnswerList() { 
					@Override
					public void parseResult(int code, String result) {
						super.parseResult(code, result);
					// An empty page adds nothing and keeps postion, unlike the first load, which
					// shows the no-data layout. A page already added is skipped.
					if(result.equals("")||page!=postion+1){//没有问题
					}else{
						
						// Size before this page, so a failed parse can cut the list back to it.
						int loaded=arrayList.size();
						try {
							JSONArray NHlist=new JSONArray("["+result+"]");
							for(int i=0;i<NHlist.length();i++){
								JSONObject list=NHlist.getJSONObject(i);
								DSHProblemBean Nhrologinbean = new DSHProblemBean();
								Nhrologinbean.ID=list.getString("ID");
								Nhrologinbean.TITLE=list.getString("TITLE");
								Nhrologinbean.ADDTIME=list.getString("ADDTIME");
								Nhrologinbean.STATE=list.getString("STATE");
								Nhrologinbean.REPLAYCOUNT=list.getString("VIEWCOUNT");
								Nhrologinbean.USERNAME=list.getString("USERNAME");
								arrayList.add(Nhrologinbean);
							}
							// Advancing only after a full parse makes a repeat reply for the same
							// page fail the page check.
							postion=postion+1;
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// None of a page that does not parse is kept; the next scroll asks for it again.
							arrayList.subList(loaded, arrayList.size()).clear();
							e.printStackTrace();
							Toast.makeText(getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
						}
					}
						
					} 
				}; 
				//我的回答
				myquestionlist.setCurrentPageIndex(page+"");
				myquestionlist.setPageSize("20");
				myquestionlist.setUserID(UserBean.USERID);
				myquestionlist.execute(this);
		 }
	}
	
	public void getMoreMyQuestionList(){
		 // Same guard as for answers: the shared list must be short of count and the no-data
		 // layout hidden.
		 if(arrayList.size()<count&&NoFindView.nolayout.getVisibility()!=View.VISIBLE){//加载不足
				final int page=postion+1;
				MyQuestionList myquestionlist = new MyQuestionList() { 
					@Override
					public void parseResult(int code, String result) {
						super.parseResult(code, result);
						// As with answers, an empty reply or one for a page already appended is
						// ignored.
						if(result.equals("")||page!=postion+1){//没有问题
						}else{
							// Marks where this page begins, for rollback on a parse error.
							int loaded=arrayList.size();
							try {
								JSONArray NHlist=new JSONArray("["+result+"]");
								for(int i=0;i<NHlist.length();i++){
									JSONObject list=NHlist.getJSONObject(i);
									DSHProblemBean Nhrologinbean = new DSHProblemBean();
									Nhrologinbean.ID=list.getString("ID");
									Nhrologinbean.TITLE=list.getString("TITLE");
									Nhrologinbean.ADDTIME=list.getString("ADDTIME");
									Nhrologinbean.STATE=list.getString("STATE");
									Nhrologinbean.REPLAYCOUNT=list.getString("REPLAYCOUNT");
									Nhrologinbean.USERNAME=list.getString("USERNAME");
									arrayList.add(Nhrologinbean);
								}
								postion=postion+1;
								adapter.notifyDataSetChanged();;
							} catch (JSONException e) {
								// The rows from this page are removed and postion is unchanged, so
								// the next scroll asks for the same page again.
								arrayList.subList(loaded, arrayList.size()).clear();
								e.printStackTrace();
								Toast.makeText(getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
							}
						}
						
					} 
				}; 
				//我的提问
				myquestionlist.setCurrentPageIndex(page+"");
				myquestionlist.setPageSize("20");
				myquestionlist.setUserID(UserBean.USERID);
				myquestionlist.execute(this);
		 }
	}
	
	
}
