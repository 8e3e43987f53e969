/*
 * Shows three paged question lists under a row of tabs built at run time, and loads each list from
 * its own service into one shared list and adapter. The checked tab sets the static titleInt, and
 * onResume reads it to fetch page 1 of the matching list. Scrolling to the bottom reads the
 * checked tab's text to fetch the next page. All loaders share arrayList, count (the total from
 * the first row of page 1) and postion (the last page added), so a first-page load resets what the
 * load-more methods compare against. Views must be cached before the tabs are built, and checking
 * the first tab starts the first load.
 */
package com.torrevex.njb.activity;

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

/**
 * bt_right, NoFindView, setUI and setTitle are inherited. NoFindView goes into the list as a
 * header that cannot be selected, and its nolayout child is shown when a first page comes back
 * empty.
 */
public class NJJD_GLYlistActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_nav;//两条分割线
    private ImageView iv_nav_indicator;//移动的下划线
    private RadioGroup rg_nav_content;//放tabTitle.length个RadioButton的地方
    private SyncHorizontalScrollView mHsv;//滚动条
    private LayoutInflater mInflater;

    /**
     * Screen width divided by the number of tabs, using integer division. For example, 1080 px / 3
     * tabs gives 360 px for both the underline and each tab button.
     */
    private int indicatorWidth;//移动的下划线的长度
    /**
     * Left edge of the last checked tab, used as the start of the next slide animation. It starts
     * at 0, the start of the row.
     */
    private int currentIndicatorLeft = 0;//下划线的初始位置

    /**
     * The order sets the tab index, which differs from the titleInt order: index 0 maps to
     * titleInt 1, index 1 to 3, and index 2 to 2. The scroll listener and the tab listener both
     * compare against these exact strings, so a changed title must also be changed in both
     * comparisons.
     */
    public static String[] tabTitle = {"向我求助", "我的提问", "我的回答"};//每个tab上面的文字描述
    private String[] tabTitle_temp;

    public Button TW_bt;
    /**
     * 0 means no list yet and onResume loads nothing. 1, 2 and 3 pick the help, answer and
     * question lists. Being static, the value is shared by every instance of this activity.
     */
    public static int titleInt = 0;
    private ListView listView;
    private MyQuestionListAdapter adapter;
    private ArrayList<DSHProblemBean> arrayList;

    /**
     * Total rows as reported in the COUNT field of the first row of the latest non-empty page 1.
     * Load more stops once arrayList holds this many rows.
     */
    public int count = 0;
    /**
     * Number of pages now in arrayList: it is set to 1 by a first-page load and raised by one for
     * each appended page. The next request asks for postion + 1.
     */
    public int postion = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUI(R.layout.njjd_expert_list);
        setTitle(View.VISIBLE, "农技问答");

        // Plain array assignment, so this is the same array as tabTitle, not a copy.
        tabTitle_temp = tabTitle;
        arrayList = new ArrayList<>();
        adapter = new MyQuestionListAdapter(this, arrayList);

        // Order matters here. initView and setListener dereference the views cached by
        // findViewById(). setListener checks the first tab, whose listener calls onResume and
        // sends the first request before listView is found. The adapter already exists by then, so
        // the reply has a list to fill.
        findViewById();
        initView();
        setListener();

        listView = (ListView) findViewById(R.id.listview);
        bt_right.setText("审核");
        bt_right.setOnClickListener(this);
        TW_bt.setText("问题总览");
        TW_bt.setOnClickListener(this);

        // The header counts in getCount and takes position 0. With 20 rows, positions run 0 to 20
        // and getCount is 21.
        listView.addHeaderView(NoFindView, null, false);//listView的头没有记录提示

        listView.setAdapter(adapter);

        //listview的滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // True when the last row is on screen once scrolling stops. With only the
                        // header present, getCount is 1 and position 0 matches, but the load-more
                        // guards return early.
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            // 滑到底部时按当前tab加载下一页
                            RadioButton rb = (RadioButton) rg_nav_content.findViewById(rg_nav_content.getCheckedRadioButtonId());
                            // The loader is chosen by the checked button's text, not by titleInt,
                            // so the text must match a tab title exactly.
                            String strking = rb.getText().toString().trim();
                            if (strking.equals("向我求助")) {
                                getMoreXWQZList();
                            } else if (strking.equals("我的回答")) {
                                getMoreMyAnswerList();
                            } else if (strking.equals("我的提问")) {
                                getMoreMyQuestionList();
                            }


                        } else if (listView.getFirstVisiblePosition() == 0) {


                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

    }

    private void setListener() {
        // 顶部菜单点击监听
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId equals the child index because initNavigationHSV gave tab i the id i.
                // When the check is cleared the id is -1, getChildAt returns null, and nothing
                // happens.
                if (rg_nav_content.getChildAt(checkedId) != null) {

                    // Slides the underline from the previous tab's left edge to the new one. With
                    // 360 px tabs, moving from tab 0 to tab 2 slides from 0 to 720.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft, ((RadioButton) rg_nav_content
                            .getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // fillAfter keeps the drawn underline at the end point, since the animation
                    // does not move the view's layout. That is why currentIndicatorLeft is updated
                    // next, to serve as the start of the following slide.
                    animation.setFillAfter(true);
                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);

                    currentIndicatorLeft = ((RadioButton) rg_nav_content
                            .getChildAt(checkedId)).getLeft();

                    // Target is the checked tab's left minus tab 1's left, or 0 minus it for tabs
                    // 0 and 1. With 360 px tabs, tab 2 gives 720 - 360 = 360, while tabs 0 and 1
                    // give -360. A negative target scrolls to the start.
                    mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
                            .getChildAt(checkedId)).getLeft() : 0)
                            - ((RadioButton) rg_nav_content.getChildAt(1)).getLeft(), 0);

                    final String strking = tabTitle_temp[checkedId];


                    if (strking.equals("向我求助")) {
                        titleInt = 1;
                        TW_bt.setText("问题总览");
                        TW_bt.setVisibility(View.VISIBLE);
                        adapter.setTitleint(1);
                        // onResume is called directly so the new tab's first page loads through
                        // the same dispatch as a return to this screen.
                        onResume();

                    } else if (strking.equals("我的回答")) {
                        titleInt = 2;
                        TW_bt.setVisibility(View.GONE);
                        adapter.setTitleint(2);
                        onResume();
                    } else if (strking.equals("我的提问")) {
                        titleInt = 3;
                        TW_bt.setText("我要提问");
                        TW_bt.setVisibility(View.VISIBLE);
                        adapter.setTitleint(3);
                        onResume();
                    }

                }
            }
        });

        // 设置默认选中项，默认显示第一个tab的内容
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 of the current tab, replacing arrayList and
        // resetting postion.
        if (titleInt == 1) {

            getXWQZList();
        } else if (titleInt == 2) {

            getMyAnswerList();
        } else if (titleInt == 3) {

            getMyQuestionList();
        }
    }


    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The remainder is dropped: a 1081 px screen also gives 360 px per tab.
        indicatorWidth = dm.widthPixels / tabTitle_temp.length;

        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, null, null, this);
        //初始化第一个布局里的控件
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();
    }


    /***
     * 顶部导航导航
     */
    private void initNavigationHSV() {
        // 顶部导航，动态添加RadioButton
        rg_nav_content.removeAllViews();
        // removeAllViews above keeps a repeated call from adding a second set of buttons.
        for (int i = 0; i < tabTitle_temp.length; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // Using the index as the id is what lets onCheckedChanged use checkedId both as a
            // child index and as an index into tabTitle_temp.
            rb.setId(i);
            rb.setText(tabTitle_temp[i]);
            // Each button is one indicatorWidth wide, so the underline spans exactly one tab.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setTextColor(0xff35ae42);
            rg_nav_content.addView(rb);
        }
    }

    /**
     * An overload with no arguments that caches the views. It must run before initView and
     * setListener, which use these fields.
     */
    private void findViewById() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        TW_bt = (Button) findViewById(R.id.TW_bt);
    }


    /**
     * onClick
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TW_bt:

                // On the answer tab (titleInt 2) nothing starts, and the listener hides this
                // button there.
                if (titleInt == 1) {
                    Intent i = new Intent(this, WTZLActivity.class);
                    startActivity(i);
                }
                if (titleInt == 3) {
                    Intent i = new Intent(this, QuestionActivity.class);
                    startActivity(i);
                }

                break;
            // bt_right was given this activity as its click listener in onCreate.
            case R.id.id_bt_right:
                Intent i = new Intent(this, NJJD_adminActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }


    }
    //===================服务===================================================================


    /**
     * 向我求助
     */
    public void getXWQZList() {
        XWQZList service = new XWQZList() {

            @Override
            public void parseResult(int responseCode, String resultData) {
                super.parseResult(responseCode, resultData);
                // The list is cleared before the reply is checked, so an empty reply leaves an
                // empty list with the no-result view shown.
                arrayList.clear();
                if (resultData.equals("")) {

                    NoFindView.nolayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                } else {
                    NoFindView.nolayout.setVisibility(View.GONE);
                    try {
                        // The reply is wrapped in brackets so that one object, or several
                        // separated by commas, parses as an array. For example,
                        // {"ID":...},{"ID":...} becomes an array of 2.
                        JSONArray jsonArray = new JSONArray("[" + resultData + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DSHProblemBean item = new DSHProblemBean();
                            item.ID = obj.getString("ID");
                            item.TITLE = obj.getString("TITLE");
                            item.ADDTIME = obj.getString("ADDTIME");
                            item.STATE = obj.getString("STATE");
                            item.REPLAYCOUNT = obj.getString("REPLAYCOUNT");
                            item.USERNAME = obj.getString("USERNAME");
                            arrayList.add(item);
                            // Only the first object's COUNT is read, as the total for the whole
                            // list.
                            if (i == 0) {
                                count = obj.getInt("COUNT");
                            }
                        }
                        // Marks page 1 as loaded, so the next load-more request asks for page 2.
                        postion = 1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // The list was already cleared, so the adapter is refreshed anyway and a
                        // toast reports the parse error.
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                        Toast.makeText(NJJD_GLYlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        };
        // Page index and size go to the service as strings. Page 1 holds up to 20 rows.
        service.setCurrentPageIndex("1");
        service.setPageSize("20");
        service.setUserID(UserBean.USERID);

        service.execute(this);
    }

    /**
     * 我的回答
     */
    public void getMyAnswerList() {
        MyAnswerList service = new MyAnswerList() {

            @Override
            public void parseResult(int responseCode, String resultData) {
                super.parseResult(responseCode, resultData);
                arrayList.clear();
                if (resultData.equals("")) {

                    NoFindView.nolayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                } else {
                    NoFindView.nolayout.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + resultData + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DSHProblemBean item = new DSHProblemBean();
                            item.ID = obj.getString("ID");
                            item.TITLE = obj.getString("TITLE");
                            item.ADDTIME = obj.getString("ADDTIME");
                            item.STATE = obj.getString("STATE");
                            // For answers, VIEWCOUNT is read into the REPLAYCOUNT field, so the
                            // adapter shows that value for this list.
                            item.REPLAYCOUNT = obj.getString("VIEWCOUNT");
                            item.USERNAME = obj.getString("USERNAME");
                            arrayList.add(item);
                            if (i == 0) {
                                count = obj.getInt("COUNT");
                            }
                        }
                        postion = 1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                        Toast.makeText(NJJD_GLYlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        };
        service.setCurrentPageIndex("1");
        service.setPageSize("20");
        service.setUserID(UserBean.USERID);

        service.execute(this);
    }

    /**
     * 我的提问
     */
    public void getMyQuestionList() {
        MyQuestionList service = new MyQuestionList() {

            @Override
            public void parseResult(int responseCode, String resultData) {
                super.parseResult(responseCode, resultData);
                arrayList.clear();
                // As with the other first-page loaders, an empty reply shows the no-result view
                // over an emptied list.
                if (resultData.equals("")) {

                    NoFindView.nolayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                } else {
                    NoFindView.nolayout.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + resultData + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DSHProblemBean item = new DSHProblemBean();
                            item.ID = obj.getString("ID");
                            item.TITLE = obj.getString("TITLE");
                            item.ADDTIME = obj.getString("ADDTIME");
                            item.STATE = obj.getString("STATE");
                            item.REPLAYCOUNT = obj.getString("REPLAYCOUNT");
                            item.USERNAME = obj.getString("USERNAME");
                            arrayList.add(item);
                            if (i == 0) {
                                // COUNT from the first row sets the total that
                                // getMoreMyQuestionList compares against.
                                count = obj.getInt("COUNT");
                            }
                        }
                        postion = 1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                        Toast.makeText(NJJD_GLYlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        };
        service.setCurrentPageIndex("1");
        service.setPageSize("20");
        service.setUserID(UserBean.USERID);

        service.execute(this);
    }


    /**
     * 向我求助
     */
    public void getMoreXWQZList() {
        // Stops once every row is loaded. With count 45 and 40 rows present, the method goes on to
        // ask for page postion + 1.
        if (arrayList.size() >= count) {
            return;
        } else if (arrayList.size() < count) {
            // count is shared by all tabs and is kept when a first page comes back empty. The
            // visible no-result view stops a stale total from another tab from sending a request.
            if (NoFindView.nolayout.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        // The page asked for. A reply for a page that has come in meanwhile is not added again.
        final int page = postion + 1;
        XWQZList service = new XWQZList() {

            @Override
            public void parseResult(int responseCode, String resultData) {
                super.parseResult(responseCode, resultData);

                // An empty reply on load more leaves the list and postion unchanged, and a page
                // already added is skipped.
                if (resultData.equals("") || page != postion + 1) {


                } else {
                    // Size before this page, so a failed parse can remove just the rows this page
                    // added.
                    int loaded = arrayList.size();
                    try {
                        JSONArray jsonArray = new JSONArray("[" + resultData + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DSHProblemBean item = new DSHProblemBean();
                            item.ID = obj.getString("ID");
                            item.TITLE = obj.getString("TITLE");
                            item.ADDTIME = obj.getString("ADDTIME");
                            item.STATE = obj.getString("STATE");
                            item.REPLAYCOUNT = obj.getString("REPLAYCOUNT");
                            item.USERNAME = obj.getString("USERNAME");
                            arrayList.add(item);
                        }
                        // postion moves only after the whole page has parsed, so a later check of
                        // page != postion + 1 treats a second reply for the same page as stale.
                        postion = postion + 1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // None of a page that does not parse is kept; the next scroll asks for it again.
                        arrayList.subList(loaded, arrayList.size()).clear();
                        e.printStackTrace();
                        Toast.makeText(NJJD_GLYlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        };
        // For example, with postion 2 this asks for page 3, 20 rows at a time.
        service.setCurrentPageIndex(page + "");
        service.setPageSize("20");
        service.setUserID(UserBean.USERID);

        service.execute(this);
    }

    /**
     * 我的回答
     */
    public void getMoreMyAnswerList() {
        if (arrayList.size() >= count) {
            return;
        } else if (arrayList.size() < count) {
            if (NoFindView.nolayout.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        // Captured now so the reply can be compared with postion as it stands when the reply
        // arrives.
        final int page = postion + 1;
        MyAnswerList service = new MyAnswerList() {

            @Override
            public void parseResult(int responseCode, String resultData) {
                super.parseResult(responseCode, resultData);

                // As in the help list, an empty reply changes nothing, and so does a reply whose
                // page no longer follows the last page added.
                if (resultData.equals("") || page != postion + 1) {

                } else {
                    int loaded = arrayList.size();
                    try {
                        JSONArray jsonArray = new JSONArray("[" + resultData + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DSHProblemBean item = new DSHProblemBean();
                            item.ID = obj.getString("ID");
                            item.TITLE = obj.getString("TITLE");
                            item.ADDTIME = obj.getString("ADDTIME");
                            item.STATE = obj.getString("STATE");
                            // VIEWCOUNT is read into REPLAYCOUNT here, matching the first-page
                            // answer loader.
                            item.REPLAYCOUNT = obj.getString("VIEWCOUNT");
                            item.USERNAME = obj.getString("USERNAME");
                            arrayList.add(item);
                        }
                        postion = postion + 1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Removes only the rows this page added. postion is unchanged, so the next
                        // scroll asks for the same page again.
                        arrayList.subList(loaded, arrayList.size()).clear();
                        e.printStackTrace();
                        Toast.makeText(NJJD_GLYlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }

                }


            }

        };
        service.setCurrentPageIndex(page + "");
        service.setPageSize("20");
        service.setUserID(UserBean.USERID);

        service.execute(this);
    }

    /**
     * 我的提问
     */
    public void getMoreMyQuestionList() {
        if (arrayList.size() >= count) {
            return;
        } else if (arrayList.size() < count) {
            if (NoFindView.nolayout.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        // The page number is fixed when the request is built, so a first-page reload that resets
        // postion meanwhile is checked against the new value.
        final int page = postion + 1;
        MyQuestionList service = new MyQuestionList() {

            @Override
            public void parseResult(int responseCode, String resultData) {
                super.parseResult(responseCode, resultData);

                // Skipped replies leave both arrayList and postion unchanged.
                if (resultData.equals("") || page != postion + 1) {


                } else {
                    int loaded = arrayList.size();
                    try {
                        JSONArray jsonArray = new JSONArray("[" + resultData + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DSHProblemBean item = new DSHProblemBean();
                            item.ID = obj.getString("ID");
                            item.TITLE = obj.getString("TITLE");
                            item.ADDTIME = obj.getString("ADDTIME");
                            item.STATE = obj.getString("STATE");
                            item.REPLAYCOUNT = obj.getString("REPLAYCOUNT");
                            item.USERNAME = obj.getString("USERNAME");
                            arrayList.add(item);
                        }
                        postion = postion + 1;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Drops the partial page so that rows are not duplicated when the same
                        // page is requested again.
                        arrayList.subList(loaded, arrayList.size()).clear();
                        e.printStackTrace();
                        Toast.makeText(NJJD_GLYlistActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        };
        // Sends the next page number with the same page size of 20 used for page 1.
        service.setCurrentPageIndex(page + "");
        service.setPageSize("20");
        service.setUserID(UserBean.USERID);

        service.execute(this);
    }


}
