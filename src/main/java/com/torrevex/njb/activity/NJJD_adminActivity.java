/*
 * Shows the questions awaiting review for one of the admin's teams as a list paged 10 rows at a
 * time, with a dialog for switching teams. onResume runs GetNewDATA, which replaces the list with
 * page 1 and resets count and postion; the adapter's fresh() and a team switch also call onResume.
 * Scrolling to the bottom runs GetMoreDATA, which appends page postion + 1 until count rows are
 * held. NowTeamID picks the team for both requests, and the header view NoFindView also acts as
 * the empty-state flag that stops further paging.
 */
package com.torrevex.njb.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.DSHProblemListAdapter;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.UserBean;
import com.torrevex.njb.service.DSHProblemList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 审核列表的主界面
 */
public class NJJD_adminActivity extends BaseActivity {

	private ArrayList<DSHProblemBean> arrayList = new ArrayList<DSHProblemBean>();//ListView数据源
	private ListView listView;//问题待审核列表
	private DSHProblemListAdapter adapter;//ListView适配器
	/**
	 * Taken from the COUNT field of the first row of page 1; GetMoreDATA stops once the list holds
	 * this many rows.
	 */
	public int count = 0;//待审核问题总数量
	/**
	 * A page-1 reply sets this to 1 and each appended page raises it by one, so the next request
	 * is for page postion + 1.
	 */
	public int postion = 0;//当前已加载的页码
	/**
	 * Starts at the admin's first team and changes only when another team is picked in the dialog.
	 */
	public String NowTeamID = UserBean.adminTeamID[0];//当前显示团队id
	private Dialog dialog = null;// 对话框
	private ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();//组建选择的按钮数据源
	/**
	 * One flag per team, indexed like UserBean.adminTeamID; getView reads it, so initTeamIDView
	 * must fill it before the dialog's list is drawn.
	 */
	private ArrayList<Boolean> booleans = new ArrayList<Boolean>();//按钮选择状态数据源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.njjd_admin_list_sh_list);
		setTitle(View.VISIBLE, "农技问答");
		// fresh() reloads page 1 through onResume() 3 seconds later, without holding up the main thread.
		adapter = new DSHProblemListAdapter(this, arrayList) {
			@Override
			public void fresh() {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						onResume();
					}
				}, 3000);
			}
		};
		// Because NoFindView sits at position 0, listView.getCount() is always one more than
		// arrayList.size(), and the header cannot be selected.
		listView.addHeaderView(NoFindView, null, false);//无数据时显示的界面
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					// With 10 rows plus the header, getCount() is 11, so this fires when position
					// 10 is the last one visible.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {// 滑动到底部，加载下一页的数据
						GetMoreDATA();
					}

					listView.getFirstVisiblePosition();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	protected void onResume() {
		super.onResume();
		GetNewDATA();//获取最新数据
	}

	/**
	 * 获取最新数据
	 */
	public void GetNewDATA() {
		DSHProblemList dshProblemList = new DSHProblemList() {
			@Override
			public void parseResult(int statusCode, String result) {
				super.parseResult(statusCode, result);
				// The list is cleared before the empty check, so an empty reply for a new team
				// leaves none of the previous team's rows.
				arrayList.clear();
				if (result.equals("")) {
					NoFindView.nolayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					return;
				}
				NoFindView.nolayout.setVisibility(View.GONE);
				try {
					// The reply is a comma-separated run of JSON objects with no brackets, so it
					// is wrapped to parse as one array; for example {..},{..} becomes a
					// two-element array.
					JSONArray jsonArray = new JSONArray("[" + result + "]");
					for (int i = 0; i < jsonArray.length(); i++) {
						DSHProblemBean bean = new DSHProblemBean();
						bean.ID = jsonArray.getJSONObject(i).getString("ID");
						bean.ADDTIME = jsonArray.getJSONObject(i).getString("ADDTIME");
						bean.STATE = jsonArray.getJSONObject(i).getString("STATE");
						bean.TITLE = jsonArray.getJSONObject(i).getString("TITLE");
						bean.USERNAME = jsonArray.getJSONObject(i).getString("USERNAME");
						arrayList.add(bean);
						// Only the first row's COUNT is read.
						if (i == 0)
							count = jsonArray.getJSONObject(0).getInt("COUNT");
					}
					// Page 1 is now the last page held, so the next GetMoreDATA asks for page 2.
					postion = 1;
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// On a parse error, rows parsed before the bad object stay on screen and
					// postion keeps its old value.
					adapter.notifyDataSetChanged();
					e.printStackTrace();
					Toast.makeText(NJJD_adminActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		dshProblemList.setTeamid(NowTeamID);//设置请求团队id
		dshProblemList.setPageSize("10");//设置请求页面数量
		dshProblemList.setCurrentPageIndex("1");//设置请求页码
		dshProblemList.execute(this);
	}

	@Override
	public void setTitle(int v, String title_text) {
		super.setTitle(v, title_text);
		// With one team or none there is nothing to switch to, so the button is hidden;
		// initTeamIDView repeats this check.
		if (UserBean.adminTeamID.length <= 1)
			bt_right.setVisibility(View.GONE);
		bt_right.setText("切换团队");
		bt_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				initTeamIDView();
			}
		});
	}

	@Override
	public void setUI(int layoutid) {
		super.setUI(layoutid);
		listView = (ListView) findViewById(R.id.njjd_admin_listview);
	}
	
	/**
	 * 获取更多数据
	 */
	public void GetMoreDATA() {
		// Example: with count 23, pages of 10, 10 and 3 rows bring the size to 23 and loading
		// stops; a visible no-data view means the last page-1 reply was empty.
		if (arrayList.size() >= count || NoFindView.nolayout.getVisibility() == View.VISIBLE) {
			return;
		}
		// The page asked for. A reply for a page that has come in meanwhile is not added again.
		final int page = postion + 1;
		DSHProblemList dshProblemList = new DSHProblemList() {
			@Override
			public void parseResult(int statusCode, String result) {
				super.parseResult(statusCode, result);
				// A page-1 reload that lands meanwhile resets postion to 1, so a pending reply for
				// page 3 no longer matches and is dropped.
				if (result.equals("") || page != postion + 1)
					return;
				int loaded = arrayList.size();
				try {
					JSONArray jsonArray = new JSONArray("[" + result + "]");
					for (int i = 0; i < jsonArray.length(); i++) {
						DSHProblemBean bean = new DSHProblemBean();
						bean.ID = jsonArray.getJSONObject(i).getString("ID");
						bean.ADDTIME = jsonArray.getJSONObject(i).getString("ADDTIME");
						bean.STATE = jsonArray.getJSONObject(i).getString("STATE");
						bean.TITLE = jsonArray.getJSONObject(i).getString("TITLE");
						bean.USERNAME = jsonArray.getJSONObject(i).getString("USERNAME");
						arrayList.add(bean);
					}

					// postion advances only after a page parses, so a JSON error repeats the same
					// page, and none of its rows are kept.
					postion++;
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// Removes only the rows this reply added, so the list returns to its size from
					// before the reply.
					arrayList.subList(loaded, arrayList.size()).clear();
					e.printStackTrace();
					Toast.makeText(NJJD_adminActivity.this.getBaseContext(), "返回json格式错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		dshProblemList.setTeamid(NowTeamID);//设置请求团队id
		dshProblemList.setPageSize("10");//设置请求页面数量
		dshProblemList.setCurrentPageIndex(page + "");//设置请求页码
		dshProblemList.execute(this);
	}
	
	
	/**
	 * 弹出团队选择Dialog
	 */
	public void initTeamIDView() {
		if(UserBean.adminTeamID.length<=1){
			return;
		}
		// Appends one unchecked flag per team to booleans.
		for (int i = 0; i < UserBean.adminTeamID.length; i++) {
			booleans.add(false);
		}
		View mView = LayoutInflater.from(this).inflate(R.layout.formcustomspinner, null);
		ListView listview = (ListView) mView.findViewById(R.id.formcustomspinner_list);
		ListviewAdapter adapters = new ListviewAdapter(NJJD_adminActivity.this, UserBean.adminTeamID);
		listview.setAdapter(adapters);
		// Kept in a field so that a click on a team row can dismiss it.
		dialog = new Dialog(this, R.style.dialog);
		android.widget.AbsListView.LayoutParams lpF = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.WRAP_CONTENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.addContentView(mView, lpF);
	}

	
	/**
	 * 自定义适配器
	 * 
	 */
	class ListviewAdapter extends BaseAdapter {

		private Context context;
		private String[] Times;

		public ListviewAdapter(Context context, String[] Times) {

			this.context = context;
			this.Times = Times;
			
		}

		@Override
		public int getCount() {
			return Times.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the team id; callers that need the id index Times.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries the ViewHolder stored here in its tag.
			if (convertView == null && Times.length != 0) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_item, null);
				holder.button = (RadioButton) convertView.findViewById(R.id.RB);
				convertView.setTag(holder);				
				buttons.add(holder.button);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.button.setText(IDtoTeam(Times[position]));
			holder.button.setChecked(booleans.get(position));
			holder.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// At most one flag stays true: all are cleared, then only the clicked position
					// is set.
					for(int i =0;i<booleans.size();i++){
						booleans.set(i, false);
					}
					((RadioButton) v).setChecked(true);
					booleans.set(position, true);
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					// Picking the team already shown only closes the dialog; a different team
					// reloads page 1 through onResume, which clears the list and resets postion.
					if(!NowTeamID.equals(Times[position])){
						NowTeamID = Times[position];
						onResume();
					}					
				}
			});
			return convertView;
		}

		/**
		 * Maps the ids "1" to "8" to industry names for display; any other id is shown unchanged.
		 */
		public String IDtoTeam(String ID) {
			if (ID.equals("1"))
				return "粮油产业";
			else if (ID.equals("2"))
				return "蔬菜产业";
			else if (ID.equals("3"))
				return "水果产业";
			else if (ID.equals("4"))
				return "茶叶产业";
			else if (ID.equals("5"))
				return "蚕桑产业";
			else if (ID.equals("6"))
				return "食用菌产业";
			else if (ID.equals("7"))
				return "中药材产业";
			else if (ID.equals("8"))
				return "畜牧产业";
			return ID;
		}
		
		class ViewHolder {
			public RadioButton button;
		}		
	}

}
