/*
 * Lets the user pick an industry and then a variety before asking a question. The FindCytd reply
 * fills the industry spinner and only then attaches a text watcher. Each change of the industry
 * text resets the variety and fetches that team's varieties with FindCpz. The commit button checks
 * both choices against their placeholder texts, then opens QuestionDetailActivity for a result
 * with the chosen beans, and an OK result closes this screen too. uploadImg posts raw bytes to a
 * URL and returns the reply body.
 */
package com.torrevex.njb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.FindCpzBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.FindCpz;
import com.torrevex.njb.service.FindCytd;
import com.torrevex.njb.view.spinner.CustomerSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener{
	private CustomerSpinner choose_industry;
	private CustomerSpinner choose_variety;
	private Button commitBt;
	private ImageView choose_industry_array,choose_variety_array;
	/**
	 * Kept in the same order as the industry spinner's entries, so a spinner position indexes this
	 * list; variety does the same for the variety spinner.
	 */
	private ArrayList<contacts_type> industry=new ArrayList<contacts_type>();
	private ArrayList<FindCpzBean> variety=new ArrayList<FindCpzBean>();
	/**
	 * Last industry text the watcher handled, so setting the same text again fetches nothing; it
	 * starts as the placeholder.
	 */
	private String old_industry_string="选择产业"; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.question_start);
		setTitle(View.GONE, "提问");
		
		choose_industry=(CustomerSpinner) findViewById(R.id.choose_industry);
		choose_industry.setText("选择产业");
		
		choose_variety=(CustomerSpinner) findViewById(R.id.choose_variety);
		choose_variety.setText("选择品种");
		commitBt=(Button) findViewById(R.id.commit_Bt);
		commitBt.setOnClickListener(this);
		//加载分类资源Bean			
		FindCytd mFindCytd=new FindCytd(){
		public void parseResult(int responsecode,String WebResult){
			super.parseResult(responsecode, WebResult);
			try {
				ArrayList<String> temp1=new ArrayList<String>();
				JSONArray mjsonarray=new JSONArray("["+WebResult+"]");
				for(int i=0;i<mjsonarray.length();i++){
					JSONObject mjsonobject=mjsonarray.getJSONObject(i);
					// The suffix 技术团队 is cut from both the stored bean and the spinner label, and
					// both lists are filled in one loop so their positions match.
					industry.add(new contacts_type(mjsonobject.getString("ID"), mjsonobject.getString("NAME").replace("技术团队", "")));
					temp1.add(mjsonobject.getString("NAME").replace("技术团队", ""));
				}
				choose_industry.setList(temp1);
				// The watcher is attached only after the list exists, so the earlier placeholder
				// setText never fires it.
				setTxtChgLin();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(QuestionActivity.this, "返回json格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	mFindCytd.execute(this);
	}
	
	 public void setTxtChgLin(){
		 choose_industry.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged fires on every edit, including setText; comparing with the last
				// seen text limits fetches to real industry changes.
				if(!choose_industry.getText().toString().trim().equals(old_industry_string)){
					old_industry_string=choose_industry.getText().toString().trim();
					// The old varieties belong to the previous team, so the label and the list are
					// both reset before the new ones arrive.
					choose_variety.setText("选择品种");
					variety.clear();
					FindCpz cpz=new FindCpz(){
						@Override
						public void parseResult(int responsecode, String WebResult) {
							super.parseResult(responsecode, WebResult);
							ArrayList<String> temp2=new ArrayList<String>();
							try{
								// A parse error keeps the names read so far, and they are still
								// set on the spinner.
								JSONArray mjsonarray=new JSONArray("["+WebResult+"]");
								for(int i=0;i<mjsonarray.length();i++){
									JSONObject mjsonobject=mjsonarray.getJSONObject(i);
									FindCpzBean temp=new FindCpzBean();
									temp.groupid=mjsonobject.getString("groupid");
									temp.Groupname=mjsonobject.getString("Groupname");
									variety.add(temp);
									temp2.add(mjsonobject.getString("Groupname"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							choose_variety.setList(temp2);
						}
					};
					// The selected position indexes industry, whose order matches the spinner
					// list.
					cpz.setTeamid(industry.get(choose_industry.getSelection()).ID);
					cpz.execute(QuestionActivity.this);
				}
			}
		});
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_Bt:
			// A label still equal to its placeholder means nothing was picked.
			if(choose_industry.getText().toString().trim().equals("选择产业")){
				Toast.makeText(this, "未选择产业", Toast.LENGTH_SHORT).show();
			}	else{
				 if(choose_variety.getText().toString()
							.trim().equals("选择品种")){
					Toast.makeText(this, "未选择品种", Toast.LENGTH_SHORT).show();
				  }
				else{
					//正常启动问题详情界面
					Intent mIntent=new Intent(QuestionActivity.this, QuestionDetailActivity.class);
					mIntent.putExtra("industry", industry.get(choose_industry.getSelection()));
					if(!(choose_variety.getText().toString().trim()).equals("选择品种"))
					 	mIntent.putExtra("variety", variety.get(choose_variety.getSelection()));
					// Request code 546 goes out, but onActivityResult checks only resultCode.
					startActivityForResult(mIntent, requestCode);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen closes this one as well, so going back skips it; other
		// results leave it open.
		switch (resultCode) {
		case Activity.RESULT_OK:
			this.finish();
			break;

		default:
			break;
		}
	}

	private final int requestCode=546;
	
	 /**
	  * Sends picdata as the raw POST body. On HTTP 200 it returns the body with each line followed
	  * by \n, so a reply "ok" gives "ok\n"; any other status or any exception gives an empty
	  * string. It blocks for up to the 120 s read timeout, so it cannot run on the main thread.
	  */
	 public static String uploadImg(String actUrl, byte[] picdata) {
			String resultBuffer="";
			try {
				URL url = new URL(actUrl);
				HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
				httpConn.setDoOutput(true);
				httpConn.setDoInput(true);
				httpConn.setUseCaches(false);
				httpConn.setRequestMethod("POST");
				httpConn.setReadTimeout(120000);
				httpConn.setRequestProperty("Content-length", ""+ picdata.length);//设置内容长度
				httpConn.setRequestProperty("Content-Type", "text/data");
				httpConn.setRequestProperty("Connection", "Keep-Alive");
				httpConn.setRequestProperty("Charset", "utf-8");
				
				OutputStream outputStream = httpConn.getOutputStream();
				outputStream.write(picdata);//写入图片数据
				outputStream.close();
				
				int responseCode = httpConn.getResponseCode();//获取连接返回代码
				if (HttpURLConnection.HTTP_OK == responseCode)
				{
					StringBuffer sb = new StringBuffer();
					BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "utf-8"));
					String readLine = null;
					while ((readLine = responseReader.readLine()) != null) {
						sb.append(readLine).append("\n");
					}
					responseReader.close();
					resultBuffer = sb.toString();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
			return resultBuffer;
		}
	 
	 /**
	  * Gives the spinner an adapter with one row, drawn as an empty 20sp TextView, with no item
	  * object and id 0.
	  */
	 public void spinnertest(Spinner spinner){
		 spinner.setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 1;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(QuestionActivity.this);  
	            tv.setTextSize(20); 
				return tv;
			}
		});
		 
	 }
}
