/*
 * Lists the user's questions as rows of title, date and user name, reusing row views through a
 * ViewHolder kept in the view tag. A row tap fetches the full question through QuestionContent,
 * builds a QuertionBean from the JSON reply and opens MyQuestionAnswerActivity with it. titleint,
 * which the owner sets, decides only the "isback" extra sent to that activity.
 */
package com.torrevex.njb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.activity.MyQuestionAnswerActivity;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.service.QuestionContent;
import com.torrevex.njb.util.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<DSHProblemBean> arrayList;
	public Context context;
	/**
	 * Defaults to 0. Only the value 3 sends "isback" false; every other value sends true.
	 */
	private int titleint = 0;

	public int getTitleint() {
		return titleint;
	}

	public void setTitleint(int titleint) {
		this.titleint = titleint;
	}

	class ViewHolder {
		TextView time;
		TextView title;
		TextView user;
	}

	public MyQuestionListAdapter(Context context,
			ArrayList<DSHProblemBean> arrayList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
		// once per inflated view.
		if (convertView == null) {
			/**
			 * 这里加载自定义list样式式
			 */
			convertView = mInflater.inflate(R.layout.myquertion_list_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.question_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.question_title);
			holder.user = (TextView) convertView
					.findViewById(R.id.question_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(arrayList.get(position).TITLE);
		holder.time.setText(UIUtils
				.GetDateYMD1(arrayList.get(position).ADDTIME));
		holder.user.setText(arrayList.get(position).USERNAME);
		// The listener is replaced on every bind, so a recycled row always fetches the question at
		// its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuestionContent questionContent = new QuestionContent() {
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);
						// An empty reply does nothing. A reply missing any key read below throws
						// JSONException, which only shows a toast and opens no screen.
						if (!result.equals("")) {
							try {

								JSONObject json = new JSONObject(result);
								QuertionBean queBean = new QuertionBean();
								// The ID comes from the list entry, not from the reply.
								queBean.ID = arrayList.get(position).ID;
								queBean.AddTime = json.getString("AddTime");
								queBean.Content = json.getString("Content");
								queBean.Title = json.getString("Title");
								queBean.TeamID = json.getString("TeamID");
								queBean.State = json.getString("State");
								queBean.USERNAME = json.getString("USERNAME");
								queBean.VIEWCOUNT = json.getString("VIEWCOUNT");
								// Both branches start the same activity with the same bean and
								// differ only in the "isback" flag.
								if (titleint == 3) {
									context.startActivity(new Intent(context,
											MyQuestionAnswerActivity.class)
											.putExtra("QuertionBean", queBean)
											.putExtra("isback", false));
								} else {
									context.startActivity(new Intent(context,
											MyQuestionAnswerActivity.class)
											.putExtra("QuertionBean", queBean)
											.putExtra("isback", true));
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context, "Json解析错误", Toast.LENGTH_SHORT).show();
							}

						}
					}
						
				};

				questionContent.setQuestionID(arrayList.get(position).ID);
				questionContent.execute(context);

			}
		});

		return convertView;
	}

}
