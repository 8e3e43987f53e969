/*
 * Shows a paged list of articles under a row of tabs, one per team plus an 全部 tab, with a title
 * keyword search. onCreate wires the views and asks FindCytd for the teams. The reply builds the
 * tabs, attaches the check listener and checks the first tab, which starts GetNewData. GetNewData
 * replaces the list with page 1 and records the total count, and GetMoreData appends the next page
 * when scrolling stops on the last row. The tab listener, the search button and both loaders share
 * checkedid, count, postion and paperBeans, and each tab's view id doubles as its index into
 * contacts_types.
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
import com.torrevex.njb.service.JszlList;
import com.torrevex.njb.view.FindNoView;
import com.torrevex.njb.view.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *农技知识分栏显示界面
 */
public class NJZSActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_nav;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private SyncHorizontalScrollView mHsv;//自定义的HorizontalScrollView
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private LayoutInflater mInflater;
	
	/**
	 * X offset where the indicator now rests; each tab animation starts here and then stores the
	 * new tab's left edge.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * A quarter of the screen width, used for the indicator and for every tab, so four tabs fill
	 * one screen.
	 */
	private int indicatorWidth;
	
	private EditText searchEdit;
	private Button searchBt;
	private NJZS_CYListAdapter adapter;
	private ListView listView;
	private FindNoView findNoView;
	private ArrayList<PaperBean> paperBeans;
	private ArrayList<contacts_type>contacts_types=new ArrayList<contacts_type>();
    /**
     * Holds the checked tab's team ID. "0" is the 全部 tab and means no team filter.
     */
    private String checkedid="0";
    /**
     * Total rows the server reports, read from the first row of page 1; it stays 0 until then,
     * which keeps GetMoreData from loading anything.
     */
    public int count=0;
    /**
     * Number of the last page appended; GetNewData sets it to 1 and each accepted GetMoreData
     * reply raises it by one.
     */
    public int postion=0;
    
	public static String[] tabTitle = new String[] { "全部", "种植类", "种子类","农机类" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.activity_njzs);
		setTitle(View.GONE, "农技知识");
		
		findViewById();
		initView();
		
		searchEdit=(EditText) findViewById(R.id.id_search_edit);
		searchEdit.setHint("请输入标题关键字");
		searchBt=(Button) findViewById(R.id.search_bt);
		searchBt.setOnClickListener(this);
		
		listView=(ListView) findViewById(R.id.listview);
		paperBeans=new ArrayList<PaperBean>();
		adapter=new NJZS_CYListAdapter(this, paperBeans);
		findNoView=new FindNoView(this);
		findNoView.nolayout.setVisibility(View.GONE);
		// The no-data view is a header row that cannot be selected. It stays hidden until a load
		// comes back empty, and it adds one row to the list's count.
		listView.addHeaderView(findNoView,null,false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 滚动停止时  
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
					// getCount includes the header row, so with 20 articles the count is 21 and
					// this fires when position 20, the last article, is visible.
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) { 
						//刷新页面，加载数据 
						GetMoreData();
						}
					if(listView.getFirstVisiblePosition()==0){
						
					}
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
		//加载分类资源Bean			
		FindCytd mFindCytd=new FindCytd(){
			public void parseResult(int responsecode,String WebResult){
				super.parseResult(responsecode, WebResult);
				try {
					// The reply is a comma-separated run of objects without brackets, so wrapping
					// it makes one array: "{...},{...}" becomes a two-element array.
					JSONArray mjsonarray=new JSONArray("["+WebResult+"]");
					for(int i=0;i<mjsonarray.length();i++){
						JSONObject mjsonobject=mjsonarray.getJSONObject(i);
						contacts_types.add(new contacts_type(mjsonobject.getString("ID"), mjsonobject.getString("NAME").replace("产业技术团队", "")));
					}
					// Inserted after parsing, so index 0 is the 全部 entry with ID "0" and each team
					// moves up by one, matching the tab ids set in initNavigationHSV.
					contacts_types.add(0,new contacts_type("0", "全部"));
					// Tabs are rebuilt now that the list is filled. The listener must be attached
					// before the first tab is checked, or that check would not start the first
					// load.
					initNavigationHSV();
					setListener();
				    ((RadioButton)rg_nav_content.getChildAt(0)).setChecked(true);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NJZSActivity.this, "返回json格式错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		mFindCytd.setAreaid("33080035");
		mFindCytd.execute(this);
		
	}
	
	private void setListener(){
		// 设置滑动监听
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the index given by setId, so it picks the child at that position;
				// the null check skips the -1 a cleared group reports.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// setFillAfter keeps the indicator drawn at the new tab after the 100 ms move
					// instead of snapping back.
					animation.setFillAfter(true);
					// 执行位移动画
					iv_nav_indicator.startAnimation(animation); 
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// Scrolls so the chosen tab sits where tab 2 starts. With 270px tabs, tab 5
					// gives 1350 - 540 = 810. Tabs 0 and 1 give a negative value, which clamps to
					// 0. With fewer than three tabs nothing scrolls.
					if (rg_nav_content.getChildAt(2) != null)
						mHsv.smoothScrollTo(
								((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft())
								,0);
		            // The team filter changes before GetNewData reads it; the list itself is
		            // cleared only when that reply arrives.
		            checkedid=contacts_types.get(checkedId).ID;
		            
					//重新获取data
		            findNoView.nolayout.setVisibility(View.GONE);
		            GetNewData();
					}
			}
		});
	}

	/**
	 * 初始化头部
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080px wide screen gives 270px tabs and a 270px indicator.
		indicatorWidth = dm.widthPixels / 4;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs while contacts_types is still empty, so it only clears the group; the tabs appear
		// when the FindCytd reply calls it again. indicatorWidth and mInflater must be set before
		// it runs.
		initNavigationHSV();
	}

	/**
	 * 初始化HSV
	 */
	private void initNavigationHSV() {
		RadioButton rb = null;
		ViewGroup.LayoutParams rp;
		rg_nav_content.removeAllViews();
		for (int i = 0; i < contacts_types.size(); i++) {
				rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
				// The id is the list index, which the check listener uses to find both the child
				// view and its contacts_types entry.
				rb.setId(i);
				rb.setText(contacts_types.get(i).NAME);
				rp = new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				rb.setLayoutParams(rp);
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
	         // Search keeps the current tab and restarts from page 1 with the trimmed keyword.
	         paperBeans.clear();
	         adapter.notifyDataSetChanged();
	         findNoView.nolayout.setVisibility(View.GONE);
			GetNewData();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests page 1 for the current tab and keyword. The reply replaces paperBeans, shows the
	 * no-data header if it is empty, sets count and resets postion to 1.
	 */
	private void GetNewData() {
        JszlList mJszlList=new JszlList(){
        	public void parseResult(int responsecode,String WebResult){
				super.parseResult(responsecode, WebResult);
				System.out.println("["+WebResult+"]");
				paperBeans.clear();
				// An empty reply means no matches: the list stays empty and the header is shown.
				if(WebResult.equals("")){
					findNoView.nolayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else{
					findNoView.nolayout.setVisibility(View.GONE);
					try {
						JSONArray mjsonarray=new JSONArray("["+WebResult+"]");
						for(int i=0;i<mjsonarray.length();i++){
							JSONObject mjsonobject=mjsonarray.getJSONObject(i);
							paperBeans.add(new PaperBean(mjsonobject.getString("TITLE"), mjsonobject.getString("ID"), mjsonobject.getString("CREATEDATE")));
							// Only the first object's COUNT is read; it is the total across all
							// pages, not this page's size.
							if(i==0){
								//获取总条数
								count=mjsonobject.getInt("COUNT"); 
							}
						}
						//当前页
						postion=1;
						adapter.notifyDataSetChanged();
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NJZSActivity.this, "返回json格式错误", Toast.LENGTH_SHORT).show();
					}
				adapter.notifyDataSetChanged();
				}
			}
        };
		if(checkedid.equals("0")){
			mJszlList.setTeamid("");
		}else{
		    mJszlList.setTeamid(checkedid);
		}
		
        // Both loaders use a page size of 20, so page n covers rows 20(n-1)+1 to 20n.
        mJszlList.setPageSize("20");
        mJszlList.setPageIndex("1");
        mJszlList.setSearch(searchEdit.getText().toString().trim());
        System.out.println("teamid:"+mJszlList.getTeamid()+"PageIndex:"+mJszlList.getPageIndex());
        mJszlList.execute(this);
	}
    
	private void GetMoreData() {
		// Stops once every reported row is loaded. With count 45, pages 1 to 3 bring 20, 20 and 5
		// rows, and a fourth scroll sends nothing.
		if((paperBeans.size())<count){
			// No paging while the empty-result header is shown.
			if(findNoView.nolayout.getVisibility()!=View.VISIBLE){
			// The page asked for. A reply for a page that has come in meanwhile is not added again.
			final int page=postion+1;
			JszlList mJszlList=new JszlList(){
	        	public void parseResult(int responsecode,String WebResult){
					super.parseResult(responsecode, WebResult);
					System.out.println("["+WebResult+"]");
					// An empty reply adds nothing and leaves postion unchanged.
					if(!WebResult.equals("")&&page==postion+1){
						int loaded=paperBeans.size();
						try {
							JSONArray mjsonarray=new JSONArray("["+WebResult+"]");
							for(int i=0;i<mjsonarray.length();i++){
								JSONObject mjsonobject=mjsonarray.getJSONObject(i);
								paperBeans.add(new PaperBean(mjsonobject.getString("TITLE"), mjsonobject.getString("ID"), mjsonobject.getString("CREATEDATE")));
								}
							//刷新列表
							postion++;
							adapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							// None of a page that does not parse is kept; the next scroll asks for it again.
							paperBeans.subList(loaded, paperBeans.size()).clear();
							e.printStackTrace();
							Toast.makeText(NJZSActivity.this, "返回json格式错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
	        };
			if(checkedid.equals("0")){
				mJszlList.setTeamid("");
			}else{
			    mJszlList.setTeamid(checkedid);
			}
	        mJszlList.setPageSize("20");
	        // Asks for postion+1, so after page 1 this is page 2.
	        mJszlList.setPageIndex(page+"");
	        mJszlList.setSearch(searchEdit.getText().toString().trim());
	        mJszlList.execute(this);
				}
			}
	}
}
