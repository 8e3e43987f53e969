/*
 * Fetches the list of agricultural apps with GetApps and shows it in a grid. The callback wraps
 * the reply in brackets, rebuilds appbeans from each object's ID, NAME, IMGPATH and URL, and gives
 * the grid a new AppsAdapter. A reply that fails to parse shows a toast and sets no adapter.
 */
package com.torrevex.njb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.AppsAdapter;
import com.torrevex.njb.bean.AppBean;
import com.torrevex.njb.service.GetApps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppActivity extends BaseActivity {
	private ArrayList<AppBean> appbeans = new ArrayList<AppBean>();
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.activity_getapp);
		setTitle(View.GONE, "农业应用");
		gridView = (GridView) findViewById(R.id.App_GV);
		GetApps getApps = new GetApps() {
			@Override
			public void parseResult(int responseCode, String result) {
				super.parseResult(responseCode,result);
				
				try {
					JSONArray jsonArray =new JSONArray("[" +result + "]");
					// Clearing first keeps a repeated callback from adding duplicate entries.
					appbeans.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject =jsonArray.getJSONObject(i);
						AppBean appBean =new AppBean();
						appBean.ID = jsonObject.getString("ID");
						appBean.NAME = jsonObject.getString("NAME");
						appBean.IMGPATH = jsonObject.getString("IMGPATH");
						appBean.URL = jsonObject.getString("URL");
						appbeans.add(appBean);
					}
					// The adapter is set only after every object is parsed, so a missing key in
					// any object skips this line and goes to the toast.
					gridView.setAdapter(new AppsAdapter(GetAppActivity.this, appbeans));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GetAppActivity.this, "Json格式错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		getApps.execute(this);
	}

}
