/*
 * Shows one question: its title in a text view and its HTML body in a WebView, with a reply button
 * that opens NJJD_Expert_ReplyActivity and passes it the same QuertionBean. onCreate must call
 * setUI before anything else, because setUI is what binds txt and web. setTitle is the step that
 * turns bt_right into the reply button.
 */
package com.torrevex.njb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.QuertionBean;

import java.io.UnsupportedEncodingException;

public class NJJD_Expert_DetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView txt;
	private WebView web;
	private QuertionBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.njjd_expert_detail);
		setTitle(View.VISIBLE, "详情");
		bean=(QuertionBean) getIntent().getSerializableExtra("QuertionBean");
		// Content holds Base64 text of GBK-encoded HTML, so it is decoded twice: Base64 to raw
		// bytes here, then the bytes to a String with the "gbk" charset below.
		byte[] bytes = Base64.decode(bean.Content,Base64.DEFAULT);
		txt.setText(bean.Title);
		try {
			String str = new String(bytes, "gbk");
			// The HTML is already a Java String at this point, and the empty base URL gives it no
			// origin. Images therefore only load when their src is an absolute URL.
			web.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setUI(int layoutid) {
		super.setUI(layoutid);
		txt=(TextView) findViewById(R.id.njjd_expert_detail_txt);
		web=(WebView) findViewById(R.id.web);//网络图片使用webview显示
		
		WebSettings ws = web.getSettings();//适应屏幕滚动缩放 
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置流布局才能适应屏幕滚动缩放 
		ws.setAppCacheMaxSize(Integer.MAX_VALUE); 
	}

	@Override
	public void setTitle(int flag, String title_text) {
		super.setTitle(flag, title_text);
		bt_right.setText("回复");
		bt_right.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_bt_right://回复
				startActivity(new Intent(NJJD_Expert_DetailActivity.this,NJJD_Expert_ReplyActivity.class)
				.putExtra("QuertionBean", bean));
			
				break;

			default:
				break;
		}
	}

}
