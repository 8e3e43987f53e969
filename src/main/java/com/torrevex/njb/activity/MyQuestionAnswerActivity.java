/*
 * Shows one question, passed as a serialized QuertionBean, with its answers listed below it. setUI
 * inflates a header that holds the asker, the date, the title and a WebView for the body, and
 * onCreate fills it and attaches it to the list. The question body and each answer's CONTENT are
 * Base64 text whose bytes are decoded as GBK and loaded as HTML. Answers are fetched again in
 * every onResume with AnswerContentList, so returning from the reply screen shows new answers. The
 * "isback" extra adds a reply button.
 */
package com.torrevex.njb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.AnswerContentBean;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.service.AnswerContentList;
import com.torrevex.njb.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionAnswerActivity extends BaseActivity {

	private ArrayList<AnswerContentBean> answerContentBeans = new ArrayList<AnswerContentBean>();

	private MyQuestionAnswerListAdapter adapter;

	private QuertionBean quertionBean;
	private ListView listView;
	private TextView time, name, title;
	private WebView view;
	private View layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.answer_list_sh_list);
		setTitle(View.GONE, "农技问答");
		// The adapter holds the same list object, so later changes are made to that list in place
		// and then shown with notifyDataSetChanged.
		adapter = new MyQuestionAnswerListAdapter(this, answerContentBeans);
		quertionBean = (QuertionBean) getIntent().getSerializableExtra("QuertionBean");
		name.setText(quertionBean.USERNAME);
		time.setText(UIUtils.GetDateYMD2(quertionBean.AddTime));
		title.setText(quertionBean.Title);
		// Content is Base64 of GBK-encoded HTML; the decoded string is handed to the WebView with
		// an empty base URL.
		byte[] result = Base64.decode(quertionBean.Content, Base64.DEFAULT);
		try {
			String res = new String(result, "gbk");
			view.loadDataWithBaseURL("", res, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The header is added before setAdapter because older Android versions throw if a header
		// is added after the adapter is set.
		listView.addHeaderView(layout);
		listView.setAdapter(adapter);

		try {
			boolean isback = getIntent().getBooleanExtra("isback", false);
			if (isback) {
				// bt_right comes from BaseActivity; it is shown only when the caller passes isback
				// as true, and its click opens the expert reply screen for this question.
				bt_right.setVisibility(View.VISIBLE);
				bt_right.setText("回复");
				bt_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyQuestionAnswerActivity.this, NJJD_Expert_ReplyActivity.class)
								.putExtra("QuertionBean", quertionBean));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and each time the screen is shown again, so quertionBean is
		// always set when its ID is read below.
		super.onResume();
		AnswerContentList answerContentList = new AnswerContentList() {
			@Override
			public void parseResult(int responseCode,String result) {
				super.parseResult(responseCode,result);
				// An empty reply means no approved answers are left.
				answerContentBeans.clear();
				if (!result.equals("")) {
					JSONArray jsonArray = null;
					try {
						// The reply is a comma-separated list of objects with no enclosing array,
						// so it is wrapped in brackets before parsing.
						jsonArray = new JSONArray("[" + result + "]");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							AnswerContentBean answerContentBean = new AnswerContentBean();
							answerContentBean.ADDTIME = jsonObject.getString("ADDTIME");
							answerContentBean.ID = jsonObject.getString("ID");
							answerContentBean.QUESTIONID = jsonObject.getString("QUESTIONID");
							answerContentBean.USERID = jsonObject.getString("USERID");
							answerContentBean.CONTENT = jsonObject.getString("CONTENT");
							answerContentBean.QUOTEANSWERID = jsonObject.getString("QUOTEANSWERID");
							answerContentBean.AGREECOUNT = jsonObject.getString("AGREECOUNT");
							answerContentBean.ISADOPT = jsonObject.getString("ISADOPT");
							answerContentBean.ISADDITION = jsonObject.getString("ISADDITION");
							answerContentBean.STATE = jsonObject.getString("STATE");
							answerContentBean.UserName = jsonObject.getString("UserName");
							answerContentBean.UserTypeName = jsonObject.getString("UserTypeName");
							answerContentBean.UserAnswerCount = jsonObject.getString("UserAnswerCount");
							answerContentBean.UserResolveCount = jsonObject.getString("UserResolveCount");
							answerContentBeans.add(answerContentBean);
						}
					} catch (JSONException e) {
						// After a parse error, the answers parsed before the bad object stay in
						// the list.
						e.printStackTrace();
						Toast.makeText(context, "返回Json解析错误", Toast.LENGTH_SHORT).show();
					}
				}
				// The adapter is notified in every case, so a cleared list also empties the view.
				adapter.notifyDataSetChanged();
			}
		};
		answerContentList.setQuestionID(quertionBean.ID);
		answerContentList.execute(this);
	}

	@Override
	public void setUI(int contentView) {
		super.setUI(contentView);
		// The header is inflated with no parent, so its views are found through
		// layout.findViewById and not through the activity's findViewById.
		layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.answer_list_sh_list_head, null);
		listView = (ListView) findViewById(R.id.answer_listview);
		name = (TextView) layout.findViewById(R.id.answer_head_name);
		time = (TextView) layout.findViewById(R.id.answer_head_time);
		title = (TextView) layout.findViewById(R.id.answer_head_title);
		view = (WebView) layout.findViewById(R.id.head_web1);
		// A transparent background lets the header's own background show through the WebView.
		int color = getResources().getColor(android.R.color.transparent);
		view.setBackgroundColor(color);
		WebSettings webSettings = view.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAppCacheMaxSize(Integer.MAX_VALUE);
		// LOAD_CACHE_ELSE_NETWORK uses cached resources even when they are stale, and goes to the
		// network only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/**
	 * Shows each answer as a row, reading directly from the activity's answer list.
	 */
	public class MyQuestionAnswerListAdapter extends BaseAdapter {
		private ArrayList<AnswerContentBean> arrayList;
		private LayoutInflater mInflater;

		public Context context;

		public MyQuestionAnswerListAdapter(Context context, ArrayList<AnswerContentBean> arrayList) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.arrayList = arrayList;
		}

		public int getCount() {
			return this.arrayList.size();
		}

		public Object getItem(int position) {
			return this.arrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Every row is inflated anew; convertView is never reused
			if (true) {

				convertView = this.mInflater.inflate(R.layout.njjd_admin_list_item_answer, null);

				holder = new ViewHolder();

				holder.answer_item_name = (TextView) convertView.findViewById(R.id.answer_item_name);

				holder.answer_item_UserTypeName = (TextView) convertView.findViewById(R.id.answer_item_UserTypeName);

				holder.answer_item_time = (TextView) convertView.findViewById(R.id.answer_item_time);

				holder.answer_item_CONTENT = (TextView) convertView.findViewById(R.id.answer_item_CONTENT);

				holder.answer_item_web = (WebView) convertView.findViewById(R.id.answer_item_Web);
				holder.button1 = (Button) convertView.findViewById(R.id.answer_item_agree);
				holder.button2 = (Button) convertView.findViewById(R.id.answer_item_disagree);
				holder.button3 = (Button) convertView.findViewById(R.id.answer_item_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.answer_item_name.setText(arrayList.get(position).UserName);
			holder.answer_item_UserTypeName.setText(arrayList.get(position).UserTypeName);
			holder.answer_item_time.setText(UIUtils.GetDateYMD2(arrayList.get(position).ADDTIME));
			WebSettings webSettings = holder.answer_item_web.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			String st;
			try {
				// Each answer is decoded the same way as the question body; if the GBK charset is
				// unsupported, that row's WebView stays empty.
				st = new String(Base64.decode(arrayList.get(position).CONTENT, Base64.DEFAULT), "gbk");
				holder.answer_item_web.loadDataWithBaseURL("", st, "text/html", "UTF-8", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The agree, disagree and delete buttons in the shared row layout are hidden, so rows
			// on this screen can only be read.
			holder.button1.setVisibility(View.GONE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView answer_item_name, answer_item_UserTypeName, answer_item_time, answer_item_CONTENT;
			Button button1, button2, button3;
			WebView answer_item_web;
		}

	}
}
