/*
 * Shows one question awaiting review above the list of its answers. The question arrives in the
 * intent and fills a header, and GetData loads that question's answers from AnswerAuditList. setUI
 * must run first because it inflates the header and finds the views that onCreate fills. GetData
 * runs once from onCreate and again each time the adapter calls fresh().
 */
package com.torrevex.njb.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.AnswerContentListAdapter;
import com.torrevex.njb.bean.AnswerContentBean;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.service.AnswerAuditList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待审核列表详情界面
 */
public class NJJD_adminDetailActivity extends BaseActivity {
	/**
	 * Read from the "QuertionBean" intent extra; its ID keys every answer request.
	 */
	private QuertionBean quertionBean;//待审核问题详情
	private View layout;//头部界面
	private ArrayList<AnswerContentBean> answerContentBeans = new ArrayList<AnswerContentBean>();//问题对应的回答数据源
	private ListView listView;//显示问答的ListView
	private AnswerContentListAdapter adapter;//问答列表适配器
	private TextView name,time,title;//头部作者，时间，标题
	private WebView view;//头部内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.answer_list_sh_list);
		setTitle(View.GONE, "农技问答");
		// fresh() reloads the answers 3 seconds later, without holding up the main thread.
		adapter = new AnswerContentListAdapter(this, answerContentBeans) {
			@Override
			public void fresh() {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						GetData();
					}
				}, 3000);
			}
		};
		// The calling screen must supply this extra, since the next lines read its fields
		// directly.
		quertionBean = (QuertionBean) getIntent().getSerializableExtra("QuertionBean");//获取上一界面传入的QuertionBean
		name.setText(quertionBean.USERNAME);
		time.setText(quertionBean.AddTime);
		title.setText(quertionBean.Title);
		// The content arrives as Base64 text whose decoded bytes are GBK-encoded; the next step
		// turns them into a String.
		byte[] data = Base64.decode(quertionBean.Content, Base64.DEFAULT);//将问题内容Base64解码
		String content;
		try {
			content = new String(data,"gbk");
			// A placeholder is loaded first and then replaced by the decoded content in the next
			// load.
			view.loadDataWithBaseURL(null, "加载中。。", "text/html", "utf-8", null);
			view.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Added before setAdapter, so the question header scrolls with the answers as row 0.
		listView.addHeaderView(layout);
		listView.setAdapter(adapter);
		GetData();
	}
	@Override
	public void setUI(int layoutid) {
		super.setUI(layoutid);
		// Inflated without a parent because addHeaderView attaches it later.
		layout = (LayoutInflater.from(getBaseContext())).inflate(R.layout.answer_list_sh_list_head, null);
		listView = (ListView) findViewById(R.id.answer_listview);
		name = (TextView) layout.findViewById(R.id.answer_head_name);
		time = (TextView) layout.findViewById(R.id.answer_head_time);
		title = (TextView) layout.findViewById(R.id.answer_head_title);
		view = (WebView) layout.findViewById(R.id.head_web1);
		WebSettings webSettings = view.getSettings();
        // SINGLE_COLUMN fits the content to the view width, and the transparent background lets
        // the header's own background show through.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        int color = getResources().getColor(android.R.color.transparent);
        view.setBackgroundColor(color);
	}
	
	public void GetData() {
		AnswerAuditList answerAuditList = new AnswerAuditList() {
			@Override
			public void parseResult(int statusCode, String result) {
				super.parseResult(statusCode, result);
				// An empty reply means the question has no answers left.
				answerContentBeans.clear();
				if (result.equals("")) {
					adapter.notifyDataSetChanged();
					return;
				}
				try {
					// The reply is wrapped in brackets the same way as on the list screen, because
					// it comes as comma-separated objects.
					JSONArray jsonArray = new JSONArray("[" + result + "]");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Every field is read with getString, so a missing key throws and ends the
						// loop.
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AnswerContentBean bean = new AnswerContentBean();
						bean.ADDTIME = jsonObject.getString("ADDTIME");
						bean.ID = jsonObject.getString("ID");
						bean.QUESTIONID = jsonObject.getString("QUESTIONID");
						bean.USERID = jsonObject.getString("USERID");
						bean.CONTENT = jsonObject.getString("CONTENT");
						bean.QUOTEANSWERID = jsonObject.getString("QUOTEANSWERID");
						bean.AGREECOUNT = jsonObject.getString("AGREECOUNT");
						bean.ISADOPT = jsonObject.getString("ISADOPT");
						bean.ISADDITION = jsonObject.getString("ISADDITION");
						bean.STATE = jsonObject.getString("STATE");
						bean.UserName = jsonObject.getString("UserName");
						bean.UserTypeName = jsonObject.getString("UserTypeName");
						bean.UserAnswerCount = jsonObject.getString("UserAnswerCount");
						bean.UserResolveCount = jsonObject.getString("UserResolveCount");
						answerContentBeans.add(bean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Answers parsed before the bad object stay in the list and are shown.
					adapter.notifyDataSetChanged();
					e.printStackTrace();
					Toast.makeText(context, "返回Json解析错误",Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The question ID is the only parameter this request sets.
		answerAuditList.setQuestionID(quertionBean.ID);
		answerAuditList.execute(this);
	}


}
