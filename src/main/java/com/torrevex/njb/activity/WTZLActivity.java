/*
 * Shows a paged list of problem entries, filtered by team tab and by a title keyword. onCreate
 * finds the views and sizes the tab indicator, then asks FindCytd for the team list. That reply
 * rebuilds the tab buttons and checks the first one, which fires the tab listener, so GetNewData
 * loads page 1. Scrolling to the bottom calls GetMoreData for the next page, and the search button
 * reloads page 1. arrayList, count, postion and checkedid are shared between these network
 * callbacks and the adapter.
 */
package com.torrevex.njb.activity;

import android.graphics.Color;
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
import com.torrevex.njb.adapter.WTZLListAdapter;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.FindCytd;
import com.torrevex.njb.service.WtzlList;
import com.torrevex.njb.view.FindNoView;
import com.torrevex.njb.view.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题总览
 */
public class WTZLActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_nav;// 顶部导航栏

    private SyncHorizontalScrollView mHsv;// 自定义的HorizontalScrollView实现

    private RadioGroup rg_nav_content;// 装按钮的容器

    private ImageView iv_nav_indicator;// 动画的图片识别控件

    private ImageView iv_nav_left;// 按钮左边部分显示的更多按钮

    private ImageView iv_nav_right;// 按钮右边部分显示的更多按钮

    private LayoutInflater mInflater;// 动态布局转化器

    public static String tabTitle[] = {"全部", "粮油产业", "蔬菜产业", "水果产业"}; // 名称集合

    /**
     * X offset of the selected tab, used as the start point of the next indicator slide animation.
     */
    private int currentIndicatorLeft = 0;// 指示器左边当前位置

    private ListView listView;

    private WTZLListAdapter adapter;

    private FindNoView findNoView;

    /**
     * Rows shown by the adapter; GetNewData replaces them and GetMoreData appends to them.
     */
    private ArrayList<DSHProblemBean> arrayList = new ArrayList<DSHProblemBean>();



    private EditText searchEdit;

    private Button searchBt;

    /**
     * Tab entries: index i matches the RadioButton whose id is i, so a checked id maps straight to
     * a team ID; entry 0 is the 全部 placeholder.
     */
    private ArrayList<contacts_type> contacts_types =new ArrayList<contacts_type>();

    /**
     * 指示器的宽度
     */
    private int indicatorWidth;
    /**
     * Holds the selected tab's team ID. "0" is the 全部 tab, which is sent as an empty team
     * filter.
     */
    private String checkedid="0";
    // 加载更多所需变量
    public int count = 0;
    /**
     * count is the total row number the server reports; postion is the last page held in
     * arrayList, set to 1 by GetNewData and raised by 1 after each parsed GetMoreData reply.
     */
    public int postion=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setUI(R.layout.activity_njzs);
        setTitle(View.GONE, "问题总览");
        // findViewById must run before initView, which reads iv_nav_indicator and mHsv; initView
        // also sets mInflater, which initNavigationHSV needs.
        findViewById();
        initView();
        // contacts_types is still empty here, so no tab buttons exist yet; the listener is
        // registered again once the team list arrives.
        setListener();

        searchEdit = (EditText) findViewById(R.id.id_search_edit);
        searchEdit.setHint("请输入标题关键字");
        searchBt = (Button) findViewById(R.id.search_bt);
        searchBt.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new WTZLListAdapter(WTZLActivity.this, arrayList);
        findNoView = new FindNoView(this);
        findNoView.nolayout.setVisibility(View.GONE);
        // The header is counted by getCount and its nolayout part is shown only when a reload
        // returns nothing; passing false makes the header unselectable.
        listView.addHeaderView(findNoView, null, false);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到底部
                        if (listView.getLastVisiblePosition() == listView
                                .getCount() - 1) {
                            // getCount includes the header view, so count − 1 is the last row;
                            // e.g. the header plus 20 rows gives 21, and reaching position 20 asks
                            // for more.
                            GetMoreData();
                        }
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
            public void parseResult(int statusCode, String Result) {
                super.parseResult(statusCode, Result);
                try {
                    // The reply is wrapped in brackets so that comma-separated JSON objects parse
                    // as one array.
                    JSONArray jsonArray = new JSONArray("[" + Result + "]");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Strips the suffix 产业技术团队 from team names so the tabs show short labels.
                        contacts_types.add(new contacts_type(jsonObject.getString("ID"), jsonObject.getString("NAME").replace("产业技术团队","")));
                    }
                    // Inserting 全部 at index 0 shifts the teams to 1..n, matching the button ids
                    // that initNavigationHSV assigns.
                    contacts_types.add(0,new contacts_type("0" , "全部"));
                    initNavigationHSV();
                    // Re-registers the listener; checking button 0 next then fires it with id 0,
                    // which loads the 全部 list through GetNewData.
                    setListener();
                    ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                }
            }
        };

        findCytd.setAreaid("33080035");
        findCytd.execute(WTZLActivity.this);

    }

    /**
     * 设置各里按钮监听
     */
    private void setListener() {

        // The checked id is the button's list index because initNavigationHSV calls rb.setId(i).
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                TranslateAnimation animation;
                // 根据点击选择动态生成动画
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Slides the indicator from the previous tab's left edge to the new one's;
                    // fill-after keeps it there, and currentIndicatorLeft records the end point
                    // for the next slide.
                    animation = new TranslateAnimation(currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                    .getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());// 不停顿
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId))
                            .getLeft();// 更新当前的位置
                    int scrollLeft = 0;
                    // For tabs 0 and 1, scrollLeft stays 0, so the scroll target below is negative
                    // and the strip returns to its start.
                    if (checkedId > 1) {
                        scrollLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                .getLeft();
                    }
                    // Scrolls so the selected tab sits in the third visible slot. For example,
                    // with 270px tabs and tab 4 selected, 1080 − 540 = 540. With fewer than three
                    // tabs nothing scrolls.
                    if (rg_nav_content.getChildAt(2) != null)
                        mHsv.smoothScrollTo(scrollLeft - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);

                    // Selecting a team hides the no-data view and reloads page 1 for that team.
                    checkedid=contacts_types.get(checkedId).ID;
                    findNoView.nolayout.setVisibility(View.GONE);
                    GetNewData();
                }
            }
        });

    }

    /**
     * 初始化布局
     */
    private void initView() {

        /*
		 * 根据手机屏幕取得每个按钮的宽度
		 */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab takes a quarter of the screen; e.g. a 1080px width gives 270px tabs, so four
        // tabs fill the width and any more must scroll.
        indicatorWidth = dm.widthPixels / 4;
        // 设置指示器的宽度
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        // 注入左右控件，同时设置触发事件的View、为了响应点击事件，以便更新指示器当前位置、响应滑动事件、更新按钮左右两边的更多按钮的状态
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, WTZLActivity.this);
        // 动态布局转化器
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // contacts_types is empty at this point, so this call only clears the group.
        initNavigationHSV();
    }

    private void initNavigationHSV() {
        // Clearing first lets this run again when the team list arrives without duplicating
        // buttons.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < contacts_types.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);
            // The id equals the list index, which the tab listener uses both to find the child
            // view and to index contacts_types.
            rb.setId(i);
            rb.setText(contacts_types.get(i).NAME);
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.FILL_PARENT));
            rb.setTextColor(Color.parseColor("#35AE42"));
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
                // Search reloads page 1 using the current keyword and the selected team.
                GetNewData();
                break;
            default:
                break;
        }
    }

    private void GetNewData() {
        WtzlList wtzlList = new WtzlList() {
            @Override
            public void parseResult(int statusCode, String Result) {
                super.parseResult(statusCode, Result);
                // Rows are cleared before the empty check, so a search with no hits empties the
                // list and shows the no-data view.
                arrayList.clear();
                if(Result.equals("")){
                    findNoView.nolayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }else{
                    findNoView.nolayout.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + Result + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DSHProblemBean dshProblemBean = new DSHProblemBean();
                            dshProblemBean.ID = jsonObject.getString("ID");
                            dshProblemBean.TITLE = jsonObject.getString("TITLE");
                            dshProblemBean.ADDTIME = jsonObject.getString("ADDTIME");
                            dshProblemBean.STATE = jsonObject.getString("STATE");
                            dshProblemBean.REPLAYCOUNT = jsonObject.getString("REPLAYCOUNT");
                            dshProblemBean.USERNAME = jsonObject.getString("USERNAME");
                            arrayList.add(dshProblemBean);
                            // The total comes from the first object only; e.g. COUNT 45 lets
                            // GetMoreData fetch pages 2 and 3.
                            if(i==0){
                                count=jsonObject.getInt("COUNT");
                            }
                        }
                        // Marks page 1 as loaded, so the next GetMoreData asks for page 2.
                        postion=1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(WTZLActivity.this, "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        if(checkedid.equals("0")){
            wtzlList.setTeamid("");
        }else{
            wtzlList.setTeamid(checkedid);
        }
        // Always asks for page 1 of 20 rows; the keyword is read from the search box when the
        // request is built.
        wtzlList.setPageSize("20");
        wtzlList.setPageIndex("1");
        wtzlList.setSearch(searchEdit.getText().toString());
        wtzlList.setState("1");

        wtzlList.execute(WTZLActivity.this);
    }

    private void GetMoreData() {
        // Stops once every row the server counted is loaded; e.g. with count 45, requests stop
        // after page 3 brings the list to 45.
        if (arrayList.size() < count) {
            // 是否有没有获取到的数据
            if(findNoView.nolayout.getVisibility()!=View.VISIBLE){
                // The page asked for. A reply for a page that has come in meanwhile is not added
                // again.
                final int page = postion + 1;
                // No request is sent while the no-data view is visible, since the last reload
                // found nothing.
                WtzlList wtzlList = new WtzlList() {
                    @Override
                    public void parseResult(int statusCode, String Result) {
                        super.parseResult(statusCode, Result);
                        // An empty reply adds nothing and leaves postion as it is, so the same
                        // page is asked for on the next scroll to the bottom.
                        if(!Result.equals("") && page == postion + 1){
                            // Row count before this page, so a parse failure drops exactly the
                            // rows this reply added.
                            int loaded = arrayList.size();
                            try {
                                JSONArray jsonArray = new JSONArray("[" + Result + "]");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    DSHProblemBean dshProblemBean = new DSHProblemBean();
                                    dshProblemBean.ID = jsonObject.getString("ID");
                                    dshProblemBean.TITLE = jsonObject.getString("TITLE");
                                    dshProblemBean.ADDTIME = jsonObject.getString("ADDTIME");
                                    dshProblemBean.STATE = jsonObject.getString("STATE");
                                    dshProblemBean.REPLAYCOUNT = jsonObject.getString("REPLAYCOUNT");
                                    dshProblemBean.USERNAME = jsonObject.getString("USERNAME");
                                    arrayList.add(dshProblemBean);
                                }
                                // The page number advances only after a successful parse, so a
                                // failed page is asked for again, and none of its rows are kept.
                                postion=postion+1;
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                arrayList.subList(loaded, arrayList.size()).clear();
                                e.printStackTrace();
                                Toast.makeText(WTZLActivity.this, "返回json格式错误", Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                };
                if(checkedid.equals("0")){
                    wtzlList.setTeamid("");
                }else{
                    wtzlList.setTeamid(checkedid);
                }
                wtzlList.setPageSize("20");
                // page was fixed before the request, so the reply can be checked against postion
                // when it arrives.
                wtzlList.setPageIndex(page + "");
                wtzlList.setSearch(searchEdit.getText().toString());
                wtzlList.setState("1");

                wtzlList.execute(WTZLActivity.this);
            }


        }
    }


}
