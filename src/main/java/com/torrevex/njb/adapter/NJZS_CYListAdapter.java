/*
 * Lists paper entries by title and creation date, reusing rows through a ViewHolder kept in the
 * view tag. A row tap asks TddtContent for the entry by its ID, builds a new PaperBean from the
 * JSON reply and opens NJZS_CYDetailActivity with it as the "paper" extra.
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
import com.torrevex.njb.activity.NJZS_CYDetailActivity;
import com.torrevex.njb.bean.PaperBean;
import com.torrevex.njb.service.TddtContent;
import com.torrevex.njb.util.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NJZS_CYListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PaperBean> paperBeans;
	public Context context;

	class ViewHolder {
		TextView name;
		TextView time;
	}

	public NJZS_CYListAdapter(Context context, ArrayList<PaperBean> paperBeans) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.paperBeans = paperBeans;
	}

	@Override
	public int getCount() {
		return paperBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return paperBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A new row is inflated only when no recycled view is given; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			/**
			 * 这里加载自定义list样式式
			 */
			convertView = mInflater.inflate(R.layout.nj_zs_cy_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.paper_title);
			holder.time = (TextView) convertView.findViewById(R.id.paper_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(paperBeans.get(position).TITLE);
		holder.time.setText(UIUtils.GetDateYMD(paperBeans.get(position).CREATEDATE));
		
		// The click listener is set again on every bind, so a recycled row uses its current
		// position, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TddtContent tddtContent = new TddtContent() {
					public void parseResult(int responseCode, String result) {
						super.parseResult(responseCode, result);
						// An empty reply does nothing, so the tap has no visible effect.
						if (!result.equals("")) {
							try {

								JSONObject json = new JSONObject(result);
			
								// Only the ID comes from the list entry; every other value is read
								// from the reply. A missing key throws JSONException, which ends
								// in a toast instead of opening the detail view. The argument
								// order must match the PaperBean constructor, because the reply
								// values are all strings and a swapped pair would still compile.
								PaperBean paperBean = new PaperBean(paperBeans.get(position).ID,
										json.getString("Title"),
										json.getString("Content"),
										json.getString("ViewCount"),
										json.getString("DownLoadUrl"),
										json.getString("CREATEDATE"),
										json.getString("UserName"),
										json.getString("DownLoadName"));

								context.startActivity(new Intent(context,
										NJZS_CYDetailActivity.class).putExtra("paper",paperBean));

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context, "Json解析错误", Toast.LENGTH_SHORT).show();
							}

						}
					}
				};
				tddtContent.setKnowledgeID(paperBeans.get(position).ID);
				tddtContent.execute(context);
			}
		});

		return convertView;
	}

}
