/*
 * Shows one article passed in the "paper" extra. Its Base64 body is decoded, read as GBK text, has
 * its relative image path rewritten to an absolute one and is loaded into the WebView, while a
 * background task downloads the picture from DownLoadUrl.
 */
package com.torrevex.njb.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.PaperBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class NJZS_CYDetailActivity extends BaseActivity{
	private PaperBean bean;
	private ImageView paper_pic;
	private TextView paper_txt;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.nj_zs_cy_detail);
		bean=(PaperBean) getIntent().getSerializableExtra("paper");
		setTitle(View.GONE, bean.TITLE);
		
		paper_pic=(ImageView) findViewById(R.id.paper_pic);
		paper_txt=(TextView) findViewById(R.id.paper_txt);
		webView=(WebView) findViewById(R.id.WEB);
		
		WebSettings webSettings=webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		byte[] str = Base64.decode(bean.Content ,Base64.DEFAULT);
		try {
			// The decoded bytes are read with the GBK charset; any other charset would garble the
			// Chinese text.
			String content=new String(str,"gbk").replaceAll("../js/xheditor/showImg.aspx", "http://www.agri-portal.example/js/xheditor/showImg.aspx");
			webView.loadDataWithBaseURL("", content, "text/html","UTF-8","");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		new task().execute("");
	}
	public class task extends AsyncTask<String, Integer, Boolean>{
		
		private Bitmap bitmap;
		@Override
		protected Boolean doInBackground(String... str) {
			boolean falg=false;
			try {
				InputStream in=new URL(bean.DownLoadUrl).openStream();
				bitmap=BitmapFactory.decodeStream(in);
				in.close();
				falg=true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return falg;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				paper_pic.setImageBitmap(bitmap);
			}
		}
		
		
	}
}
