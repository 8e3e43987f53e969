/*
 * Backs an admin list of questions under review: each row shows state, title, date and user name,
 * plus up to four action buttons whose labels depend on the question's STATE string. Tapping the
 * row body fetches the full question through QuestionContent and opens NJJD_adminDetailActivity
 * with a QuertionBean built from the JSON reply. Tapping a button goes through getClickListener to
 * theListener, which reads the button's label to choose between opening TransAnswerActivity,
 * showing a reject dialog and sending a QuestionCheck request. A successful reply updates the
 * shared DSHProblemBean in arrayList in place or removes it, and notifyDataSetChanged then rebinds
 * every row from that list.
 */
package com.torrevex.njb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.activity.NJJD_adminDetailActivity;
import com.torrevex.njb.activity.TransAnswerActivity;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.service.QuestionCheck;
import com.torrevex.njb.service.QuestionContent;
import com.torrevex.njb.util.DataUtils;
import com.torrevex.njb.util.UIUtils;
import com.torrevex.njb.view.DSHProblemDialog_Alert;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DSHProblemListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The adapter keeps the caller's list object itself, so a delete reply removes the entry from
	 * the caller's list too, and the caller's own changes show only after notifyDataSetChanged.
	 */
	private ArrayList<DSHProblemBean> arrayList;
	public Context context;

	class ViewHolder {
		TextView njjd_admin_status;
		TextView njjd_admin_question;
		TextView njjd_admin_time;
		TextView njjd_admin_name;
		Button button1;
		Button button2;
		Button button3;
		Button button4;
		LinearLayout linearLayout;
	}

	public DSHProblemListAdapter(Context context,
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
		// bean is the same object that the button replies later change, so a STATE set there
		// decides the labels at the next bind.
		final DSHProblemBean bean = arrayList.get(position);
		// a fresh row is inflated every time
		if (true) {
			/**
			 * 这里加载自定义list样式式
			 */
			convertView = mInflater.inflate(R.layout.njjd_admin_list_item_state,
					null);
			holder = new ViewHolder();
			holder.njjd_admin_status = (TextView) convertView
					.findViewById(R.id.njjd_admin_status);
			holder.njjd_admin_question = (TextView) convertView
					.findViewById(R.id.njjd_admin_question);
			holder.njjd_admin_time = (TextView) convertView
					.findViewById(R.id.njjd_admin_time);
			holder.njjd_admin_name = (TextView) convertView
					.findViewById(R.id.njjd_admin_name);
			holder.button1 = (Button) convertView
					.findViewById(R.id.njjd_admin_button1);
			holder.button2 = (Button) convertView
					.findViewById(R.id.njjd_admin_button2);
			holder.button3 = (Button) convertView
					.findViewById(R.id.njjd_admin_button3);
			holder.button4 = (Button) convertView
					.findViewById(R.id.njjd_admin_button4);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.DSHP_txtL);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.njjd_admin_status.setText(DataUtils.njjd_state(bean.STATE));
		holder.njjd_admin_question.setText(arrayList.get(position).TITLE);
		holder.njjd_admin_time.setText(UIUtils.GetDateYMD2(arrayList
				.get(position).ADDTIME));
		holder.njjd_admin_name.setText(arrayList.get(position).USERNAME);

		// The five STATE checks are separate ifs on "0" to "4". Any other value leaves all four
		// buttons with the layout's own text and visibility. Example: STATE "2" shows "通过", "删除",
		// "结束" and "转移" on buttons 1 to 4.
		if (bean.STATE.equals("0")) {
			holder.button1.setText("通过");
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setText("不通过");
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setText("结束");
			holder.button3.setVisibility(View.VISIBLE);
			holder.button4.setText("删除");
			holder.button4.setVisibility(View.VISIBLE);
		}
		if (bean.STATE.equals("1")) {
			holder.button1.setText("转移");
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setText("不通过");
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setText("结束");
			holder.button3.setVisibility(View.VISIBLE);
			holder.button4.setText("删除");
			holder.button4.setVisibility(View.VISIBLE);
		}
		if (bean.STATE.equals("2")) {
			holder.button1.setText("通过");
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setText("删除");
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setText("结束");
			holder.button3.setVisibility(View.VISIBLE);
			holder.button4.setText("转移");
			holder.button4.setVisibility(View.VISIBLE);
		}
		if (bean.STATE.equals("3")) {
			// States "3" and "4" hide buttons 1 and 4 but leave their text unchanged, so those
			// buttons still get whatever listener getClickListener returns for that text.
			holder.button1.setVisibility(View.GONE);
			holder.button2.setText("删除");
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setText("转移");
			holder.button3.setVisibility(View.VISIBLE);
			holder.button4.setVisibility(View.GONE);
		}
		if (bean.STATE.equals("4")) {
			holder.button1.setVisibility(View.GONE);
			holder.button2.setText("删除");
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setText("转移");
			holder.button3.setVisibility(View.VISIBLE);
			holder.button4.setVisibility(View.GONE);
		}

		// Each listener is chosen from the label text set just above, so the text assignments must
		// run first. A label that getClickListener does not know gives a null listener.
		holder.button1.setOnClickListener(getClickListener(holder.button1
				.getText().toString(), position));
		holder.button2.setOnClickListener(getClickListener(holder.button2
				.getText().toString(), position));
		holder.button3.setOnClickListener(getClickListener(holder.button3
				.getText().toString(), position));
		holder.button4.setOnClickListener(getClickListener(holder.button4
				.getText().toString(), position));

		// Only the row body opens the detail view. An empty reply does nothing, and a reply
		// missing any of the keys read below raises JSONException, which shows a toast instead of
		// opening the view.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuestionContent questionContent = new QuestionContent() {
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);
						if (!result.equals("")) {
							try {

								JSONObject json = new JSONObject(result);
								QuertionBean queBean = new QuertionBean();
								// The ID comes from the list entry; every other field comes from
								// the reply.
								queBean.ID = arrayList.get(position).ID;
								queBean.AddTime = json.getString("AddTime");
								queBean.Content = json.getString("Content");
								queBean.Title = json.getString("Title");
								queBean.TeamID = json.getString("TeamID");
								queBean.State = json.getString("State");
								queBean.USERNAME = json.getString("USERNAME");
								queBean.VIEWCOUNT = json.getString("VIEWCOUNT");

								context.startActivity(new Intent(context,
										NJJD_adminDetailActivity.class)
										.putExtra("QuertionBean", queBean));
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context, "返回Json解析错误", Toast.LENGTH_SHORT).show();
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

	public void fresh() {

	}

	/**
	 * Each of the five known labels maps to a new theListener for the position, and any other text
	 * returns null. theListener reads the label again at click time to pick the action, so the
	 * branches here only filter labels.
	 */
	public View.OnClickListener getClickListener(String msg, int position) {
		if (msg.equals("通过")) {
			return new theListener(position);
		} else if (msg.equals("不通过")) {
			return new theListener(position);
		} else if (msg.equals("删除")) {
			return new theListener(position);
		} else if (msg.equals("转移")) {
			return new theListener(position);
		} else if (msg.equals("结束")) {
			return new theListener(position);
		}
		return null;
	}

	/**
	 * Keeps the row position from bind time. notifyDataSetChanged after each action rebinds the
	 * rows, so positions stay current after a removal; a reply changes the question that was
	 * clicked, wherever it stands by then.
	 */
	public class theListener implements View.OnClickListener {

		int selecti;

		public theListener(int i) {
			this.selecti = i;
		}

		@Override
		public void onClick(final View v) {

			// The button's label at click time, not the one at bind time, decides which action
			// runs.
			final String msg = ((Button) v).getText().toString();
			final DSHProblemBean bean = arrayList.get(selecti);
			// The list entry is passed as a Serializable extra, so the cast needs DSHProblemBean
			// to implement Serializable, or it throws at run time.
			if (msg.equals("转移")) {
				context.startActivity(new Intent(context,
						TransAnswerActivity.class).putExtra("DSHProblem",
						(Serializable) arrayList.get(selecti)));
			} else if (msg.equals("不通过")) {
				// For "不通过" nothing is sent on the tap itself; the reject request runs only from
				// the dialog's negative-button handler.
				final DSHProblemDialog_Alert dshProblemDialog_Alert = new DSHProblemDialog_Alert(
						context);
				dshProblemDialog_Alert
						.setNegativeButton(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								QuestionCheck questionCheck = new QuestionCheck() {
									public void parseResult(int responseCode,
											String result) {
										super.parseResult(responseCode, result);
										Toast.makeText(context, result,
												Toast.LENGTH_SHORT).show();
										// Only the exact reply text "审核不通过成功." moves the row to
										// STATE "2". Any other reply is still shown as a toast,
										// closes the dialog and rebinds the list.
										if (result.equals("审核不通过成功.")) {
											bean.STATE = "2";

										}
										dshProblemDialog_Alert.dismiss();
										notifyDataSetChanged();

									};
								};
								questionCheck.setQuestionAction("reject");
								questionCheck
										.setQuestionID(arrayList.get(selecti).ID);
								questionCheck.execute(context);
							}
						});

			} else {
				// The remaining labels ("通过", "删除" and "结束") send the action string that
				// DataUtils.SH_state derives from the label.
				QuestionCheck questionCheck = new QuestionCheck() {
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);

						Toast.makeText(context, result, Toast.LENGTH_SHORT)
								.show();

						// Success is recognised only by the exact reply text: approve sets STATE
						// "1", delete removes the bean by identity and end sets STATE "3".
						// Example: approving a STATE "0" row shows "转移", "不通过", "结束" and "删除"
						// after the rebind.
						if (result.equals("审核通过成功.")) {
							bean.STATE = "1";

						}

						if (result.equals("删除成功.")) {
							arrayList.remove(bean);
						}

						if (result.equals("结束问题成功.")) {
							bean.STATE = "3";
						}
						notifyDataSetChanged();

					};
				};
				questionCheck.setQuestionAction(DataUtils.SH_state(msg));
				questionCheck.setQuestionID(arrayList.get(selecti).ID);
				questionCheck.execute(context);
			}

		}

	}
}
