/*
 * Lets a user write a text reply to a question and attach images, uploads each image, then posts
 * the reply as HTML. onActivityResult fills bitmapList with local image paths from three results:
 * a camera capture, a picker list, or a delete list. submit checks the input and starts
 * ImageUpload. ImageUpload sends each image through getresultBuffer and collects the returned URLs
 * in pic_arrayList, then builds the HTML with img tags and sends it through AnswerAPI. A reply the
 * server accepts sets RESULT_OK and closes the screen.
 */
package com.torrevex.njb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.PhotosAdapter;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.bean.UserBean;
import com.torrevex.njb.service.AnswerAPI;
import com.torrevex.njb.util.FileUtil;
import com.torrevex.njb.view.PopupWindows;
import com.torrevex.njb.view.takepic.Bimp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NJJD_Expert_ReplyActivity extends BaseActivity implements View.OnClickListener {
	private QuertionBean bean;
	private LinearLayout back,add_pic;
	private EditText reply_txt;
	private GridView pic_GridView;
	private PhotosAdapter adapter;
	/**
	 * Holds local file paths, not bitmaps. The same list object is handed to PhotosAdapter, so
	 * changes here appear in the grid once the adapter is rebuilt.
	 */
	private List<String> bitmapList=new ArrayList<String>();
	/**
	 * Server URLs of the uploaded images, in upload order. It is cleared at the start of every
	 * upload run, so a retry does not repeat earlier URLs.
	 */
	private ArrayList<String> pic_arrayList=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.njjd_expert_reply);
		setTitle(View.VISIBLE, "详情");
		back=(LinearLayout) findViewById(R.id.back_L);
		
		bean=(QuertionBean) getIntent().getSerializableExtra("QuertionBean");
		reply_txt=(EditText) findViewById(R.id.njjd_expert_reply_txt);
		add_pic=(LinearLayout) findViewById(R.id.add_pic);
		add_pic.setOnClickListener(this);
		pic_GridView=(GridView) findViewById(R.id.photos_gv);
		adapter=new PhotosAdapter(this,bitmapList,back);
		pic_GridView.setAdapter(adapter);
		
	}
	

	@Override
	public void setUI(int layoutid) {
		super.setUI(layoutid);
	}

	@Override
	public void setTitle(int flag, String title_text) {
		super.setTitle(flag, title_text);
		bt_right.setText("提交");
		bt_right.setOnClickListener(this);
		
	}
	
	public void submit(){
		// Checks run in order: empty text first, then image count. Only when both pass does the
		// upload start; for example, four attached images only show a toast and send nothing.
		if (reply_txt.getText().toString().trim().equals("")) {
			reply_txt.setError("请填写回答");
		}else if (bitmapList.size()>3) {
			Toast.makeText(NJJD_Expert_ReplyActivity.this, "上传图片数量不能超过3张" , Toast.LENGTH_SHORT).show();
		}else {
			// doInBackground never reads the string parameter.
			new ImageUpload(NJJD_Expert_ReplyActivity.this).execute("");
		}
		

		
	}
	
	/**
	 * 图片上传
	 * 
	 */
	public class ImageUpload extends AsyncTask<String, Integer, String>  {
		protected ProgressDialog dialog;

		public ImageUpload(Context context) {
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("通讯中，请等待");
			if (dialog != null) {
				// Touching outside cannot close the dialog, but cancelling it, for example with
				// the back key, cancels the task. The loop then stops between images, and
				// AsyncTask skips onPostExecute, so no reply is posted.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ImageUpload.this.cancel(true);
					}
				});
			}
		}
		// 该参数指的是启动异步任务时执行的方法
		@Override
		protected String doInBackground(String... params) {
			pic_arrayList.clear();
			for (int i = 0; i < bitmapList.size() && !isCancelled(); i++) {
				Bitmap	bmp;
				try {
					// An image that fails to compress is skipped without a message. The remaining
					// images still upload, so the reply can carry fewer images than were chosen.
					bmp = Bimp.compressImage(bitmapList.get(i));
				} catch (IOException e1) {
					e1.printStackTrace();
					continue;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		        String imgurl=getresultBuffer(baos.toByteArray());
		        // An empty URL stands for any upload failure and aborts the whole run. No reply is
		        // sent, although images uploaded earlier in this run stay on the server.
		        if (imgurl.equals("")) {
		        	return "false-image";
				}else {
					System.out.println("发送第"+i+"张图片");
				}
				if (!imgurl.equals(""))
					pic_arrayList.add(imgurl);
			}
			return "";
		}

		// 显示进度对话框
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null) {
				dialog.show();
			}
		}

		// 当后台任务结束之后会被调用
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result.equals("false-image")) {
				Toast.makeText(NJJD_Expert_ReplyActivity.this, "图片上传失败,请重试", Toast.LENGTH_SHORT).show();
			}else {

				AnswerAPI user = new AnswerAPI() {
				@Override
						public void parseResult(int flag, String result) {
					super.parseResult(flag, result);
					Toast.makeText(NJJD_Expert_ReplyActivity.this, result , Toast.LENGTH_SHORT).show();
					// Success is recognised only by an exact match of the server message. Any
					// other text is just shown as a toast and the screen stays open.
					if (result.equals("回答成功.")) {
						NJJD_Expert_ReplyActivity.this.setResult(RESULT_OK);
						NJJD_Expert_ReplyActivity.this.finish();
					}
				}
				};
				user.setQuestionid(bean.ID);
				user.setUserid(UserBean.USERID);
				String pictures="";
				// Each URL becomes its own tag followed by a line break; for example, two URLs
				// give <img src="u1"/><br><img src="u2"/><br>.
				for (int i = 0; i < pic_arrayList.size(); i++) {
					String url=pic_arrayList.get(i);
					String imgstr="<img src=\""+url+"\"/><br>";
					pictures+=imgstr;
				}
				// The reply text is HTML-escaped, so characters such as < or & typed by the user
				// cannot break the markup. The image URLs are inserted without escaping.
				user.setContent(("<p>"+"<span>"+TextUtils.htmlEncode(reply_txt.getText().toString().trim())+"</span><br>"+
				"<span>"+pictures+"</span>"+"</p>"));
				// State depends on the role: "0" for an ordinary user, "1" for the four listed
				// roles. Any other role leaves the state unset.
				if (UserBean.USERROLE.equals("普通用户")) {
					user.setState("0");
				}
				if (UserBean.USERROLE.equals("组长")||UserBean.USERROLE.equals("专家")||
						UserBean.USERROLE.equals("首席专家")||UserBean.USERROLE.equals("联络员")) {
					user.setState("1");
				}
				user.execute(NJJD_Expert_ReplyActivity.this);
				
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_pic://添加图片
				new PopupWindows(NJJD_Expert_ReplyActivity.this, back);
				break;
			case R.id.id_bt_right://提交
				submit();
				
				break;
	
			default:
				break;
			}
		
	}
	
	/**
	 * Posts the raw image bytes as the request body. On HTTP 200 it reads the whole response,
	 * takes the JSON "url" field, removes every "..", and prefixes the base URL; for example,
	 * "../Upload/a.png" becomes baseUrl + "/Upload/a.png". It returns "" for any other status or
	 * any exception, such as a missing "url" key.
	 */
	public String getresultBuffer(byte[] imgBuffer){
		try {
			 String baseUrl="http://server.example";
			 String actUrl=baseUrl+"/WebServers/UploadImg.aspx";


			String result="";
			URL url;
			url = new URL(actUrl);

			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			// Only the read timeout is set, to 120 seconds; the connect timeout is left at its
			// default.
			httpConn.setReadTimeout(1000*120);//设置超时时间
			httpConn.setRequestProperty("Content-length",""+ imgBuffer.length);
			httpConn.setRequestProperty("Content-Type", "text/data");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", "utf-8");
			OutputStream os = httpConn.getOutputStream();
			os.write(imgBuffer);
			os.close();
			int	responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader = new BufferedReader(new InputStreamReader(
						httpConn.getInputStream(), "utf-8"));
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				String	resultBuffer = sb.toString();
				JSONObject jsonObject=new JSONObject(resultBuffer);
				String file_name=jsonObject.getString("url");
				result=baseUrl+file_name.replace("..","");
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return "";
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			// Camera result: copies the fixed temp_photo/temp_pic.jpg into ChoosePhotos.PIC_PATH
			// under a name stamped to the second. Two captures within the same second would
			// therefore share one name.
			case 1: {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
					Log.i("TestFile","SD card is not avaiable/writeable right now.");
					return;
				}
				DateFormat dFormat= new DateFormat();
				String name=dFormat.format("yyyyMMdd_HHmmss",Calendar.getInstance(Locale.CHINA))+".jpg";
				String pathString=ChoosePhotos.PIC_PATH;
				File file = new File(pathString);
				file.mkdirs();
				FileOutputStream b = null;
				String imgFile= pathString+"IMG_"+name;
				try {
					b = new FileOutputStream(imgFile);
					FileUtil.copyFile(Environment.getExternalStorageDirectory()
									+ "/temp_photo/temp_pic.jpg", imgFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				File file_new=new File(imgFile);
				// Only a non-empty copy is added, so a failed copy leaves the list unchanged.
				if (file_new.length() > 0) {
					bitmapList.add(imgFile);
				}
				break;
			}
			case 2:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					@SuppressWarnings("unchecked")
					List<String> tempList = (List<String>) bundle.get("list");
					for (int i = 0; i < tempList.size(); i++) {
						if (!bitmapList.contains(tempList.get(i))) {
							bitmapList.add(tempList.get(i));
						}
						System.out.println(tempList.get(i));
					}
				}
				break;

			case 3:
				// Delete result: every path named in "dellist" is removed from the attachments.
				ArrayList<String> removelist = data
						.getStringArrayListExtra("dellist");
				bitmapList.removeAll(removelist);
				break;
			}
			// Once any image is attached, the add button is hidden and the grid is shown in its
			// place.
			if (bitmapList.size()>0) {
				add_pic.setVisibility(View.GONE);
				pic_GridView.setVisibility(View.VISIBLE);
				pic_GridView.bringToFront();
			}
			// A new adapter over the same list makes the grid redraw after any of the three result
			// types.
			adapter = new PhotosAdapter(this,bitmapList,back);
			pic_GridView.setAdapter(adapter);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	


}
