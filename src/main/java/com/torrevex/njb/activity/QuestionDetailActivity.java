/*
 * Lets a user write a question with a title, a body, an optional expert and at most three photos,
 * then sends it in two stages. On creation it reads the industry and variety extras and asks
 * FindZjlb for that team's experts. The parsed experts are kept in the same order as the names in
 * the expert spinner. Photos come back through onActivityResult as local file paths in bitmapList.
 * Submitting checks the form and starts ImageUpload, which posts each photo and collects the
 * returned addresses in pic_arrayList. Only when that task finishes does onPostExecute build an
 * HTML body from those addresses and send the question through QuestionApi.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.PhotosAdapter;
import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.bean.FindCpzBean;
import com.torrevex.njb.bean.UserBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.FindZjlb;
import com.torrevex.njb.service.QuestionApi;
import com.torrevex.njb.util.FileUtil;
import com.torrevex.njb.view.MyGridView;
import com.torrevex.njb.view.PopupWindows;
import com.torrevex.njb.view.spinner.CustomerSpinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener
{
	private EditText title;
	private EditText content;
	private CustomerSpinner choose_expert;
	private LinearLayout addpic_layout;
	private MyGridView photos_gv;
	private PhotosAdapter adapter;
	private LinearLayout back;
	/**
	 * Filled by the expert lookup in the order the spinner lists names, so a spinner index selects
	 * the matching entry here.
	 */
	private ArrayList<Contact_user> experts = new ArrayList<Contact_user>();// 专家列表
	private contacts_type contacts_type;
	private FindCpzBean findCpzBean;
	/**
	 * Stays empty when no industry extra is given, and is then passed to the expert lookup as the
	 * team filter as it is.
	 */
	private String Teamid = "";
	private CheckBox isSMS;
	/**
	 * Rebuilt by each upload run; its order follows bitmapList, minus any photo that failed to
	 * compress.
	 */
	private ArrayList<String> pic_arrayList = new ArrayList<String>();// 存储所有图片服务器地址
	/**
	 * Local paths of the chosen photos; onActivityResult adds and removes entries here and then
	 * rebuilds the adapter over this list.
	 */
	private List<String> bitmapList = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setUI(R.layout.question_detail);
		setTitle(View.VISIBLE, "详情");
		back = (LinearLayout) findViewById(R.id.back_L);
		choose_expert = (CustomerSpinner) findViewById(R.id.question_choose_expert);
		try
		{
			// An expert handed in by the caller locks the spinner so the choice can't change;
			// otherwise the placeholder text marks that no expert is chosen, and onPostExecute
			// checks for that text.
			String expertname = getIntent().getStringExtra("ExpertName");
			if (expertname != null)
			{
				choose_expert.setText(expertname);
				choose_expert.setEnabled(false);
			}
			else
			{
				choose_expert.setText("选择专家");
			}
		}
		catch (Exception e1)
		{
			choose_expert.setText("选择专家");
		}
		title = (EditText) findViewById(R.id.question_detail_title);
		content = (EditText) findViewById(R.id.question_detail_Content);
		isSMS = (CheckBox) findViewById(R.id.question_isSMS);
		addpic_layout = (LinearLayout) findViewById(R.id.question_add_pic);
		addpic_layout.setOnClickListener(this);
		photos_gv = (MyGridView)findViewById(R.id.photos_gv);
		adapter = new PhotosAdapter(this, bitmapList,back);
		photos_gv.setAdapter(adapter);
		FindZjlb findZjlb = new FindZjlb()
		{
			public void parseResult(int responseCode, String result)
			{
				super.parseResult(responseCode, result);
				System.out.println(result);
				ArrayList<String> expert_string = new ArrayList<String>();// 专家名字列表
				try
				{
					// The reply is wrapped in square brackets so that one object, or several
					// comma-separated objects, parse as a single array; a parse error ends the
					// loop and the spinner lists only the experts read before it.
					JSONArray jsonArray = new JSONArray("[" + result + "]");
					for (int j = 0; j < jsonArray.length(); j++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						Contact_user contact_user = new Contact_user();
						contact_user.USERID = jsonObject.getString("USERID");
						contact_user.Name = jsonObject.getString("USERNAME");
						contact_user.Userrole = jsonObject.getString("Userrole");
						contact_user.Job_title = jsonObject.getString("Zhicheng");
						experts.add(contact_user);
						expert_string.add(contact_user.Name);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				choose_expert.setList(expert_string);
			}
		};
		try
		{
		// A missing or wrong-typed extra is swallowed, leaving Teamid empty and contacts_type
		// null; the question is then sent without category fields.
		contacts_type = (contacts_type) getIntent().getSerializableExtra("industry");
		Teamid=contacts_type.ID;
		}
		catch(Exception e1)
		{
			
		}
		try
		{
		findCpzBean = (FindCpzBean) getIntent().getSerializableExtra("variety");
		}
		catch(Exception e1)
		{
			
		}
		
		// The lookup starts only after both extras are read, because its team and group filters
		// come from them.
		findZjlb.setTeamid(Teamid);
		if (findCpzBean!=null)
		{
			findZjlb.setGroupid(findCpzBean.groupid);
		}
		findZjlb.execute(this);
		
	}

	/**
	 * Besides the base title setup, turns the right-hand title button into the submit button that
	 * onClick handles.
	 */
	public void setTitle(int v, String title_text)
	{
		super.setTitle(v, title_text);
		bt_right.setText("提交");
		bt_right.setOnClickListener(this);
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.question_add_pic:
			new PopupWindows(this, back);
			break;
		case R.id.id_bt_right:
			// Checks run in order and stop at the first failure: empty title, then empty body,
			// then more than three photos. For example, four chosen photos give a toast and
			// nothing is uploaded.
			if (title.getText().toString().trim().equals(""))
			{
				title.setError("请填写标题");
				break;
			}
			if (content.getText().toString().trim().equals(""))
			{
				content.setError("请填写问题内容");
				break;
			}
			if (bitmapList.size() > 3)
			{
				Toast.makeText(this, "上传图片数量不能超过3张", Toast.LENGTH_SHORT).show();
				break;
			}
			// The question itself is sent from the task's onPostExecute, so it waits until the
			// photo addresses are known.
			new ImageUpload(this).execute("");
			break;

		default:
			break;
		}
	}

	/**
	 * Uploads the photos on a background thread, then builds and sends the question on the UI
	 * thread; it owns a progress dialog that is shown before the work starts and dismissed after
	 * it ends.
	 */
	public class ImageUpload extends AsyncTask<String, Integer, String>
	{
		protected ProgressDialog dialog;

		public ImageUpload(Context context)
		{
			dialog = new ProgressDialog(context);
			dialog.setMessage("通讯中，请等待");
			if (dialog != null)
			{
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						// Stops the uploads still to come, and the question is not sent.
						ImageUpload.this.cancel(true);
					}
				});
			}
			
		}
		@Override
		protected String doInBackground(String... params)
		{
			// Cleared first so that a second submit after a failure does not repeat addresses from
			// the earlier run.
			pic_arrayList.clear();			
			for (int i = 0; i < bitmapList.size() && !isCancelled(); i++)
			{
				Bitmap bmp = null;
				try
				{
					// A photo whose file can't be compressed is skipped rather than treated as a
					// failure, so the question goes out with fewer images.
					bmp = Bimp.compressImage(bitmapList.get(i));
				}
				catch (IOException e)
				{
					e.printStackTrace();
					continue;
				}
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes at JPEG quality 100 before posting. An empty reply from
				// getresultBuffer means that upload failed, and the run stops at once with the
				// marker that onPostExecute checks.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩图片
				String string = getresultBuffer(baos.toByteArray());
				if (string.equals(""))
				{
					return "false-image";
				}
				if (!string.equals(""))
				{
					pic_arrayList.add(string);
				}
			}
			
			// An empty result means every photo was either uploaded or skipped.
			return "";
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (dialog != null)
			{
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (dialog != null)
			{
				dialog.dismiss();
			}
			// On an upload failure no question is sent, and the form keeps its contents so the
			// user can try again.
			if (result.equals("false-image"))
			{
				Toast.makeText(QuestionDetailActivity.this, "图片上传失败,请重试", Toast.LENGTH_SHORT).show();
				return;
			}
				QuestionApi questionApi = new QuestionApi()
				{
					public void parseResult(int responseCode, String result)
					{
						super.parseResult(responseCode, result);
						// Only the exact success text closes the screen with RESULT_OK. Any other
						// non-empty reply shows a generic error and keeps the form open, and an
						// empty reply does nothing.
						if (!result.equals(""))
						{
							if (result.equals("提问成功."))
							{
								Toast.makeText(QuestionDetailActivity.this, result, Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
								
							}
							else
							{
								Toast.makeText(QuestionDetailActivity.this, "网络异常或者服务器异常", Toast.LENGTH_SHORT).show();
							}

						}
					}
				};
				questionApi.setUserID(UserBean.USERID);
				if (findCpzBean != null)
				{
					questionApi.setGroupID(findCpzBean.groupid);
					questionApi.setGroupName(findCpzBean.Groupname);
				}
				if (contacts_type != null)
				{
					questionApi.setCategoryID(contacts_type.ID);
					questionApi.setCategoryName(contacts_type.NAME);
				}

				questionApi.setTitle(title.getText().toString().trim());
				String contentString="";
				for(int i=0;i<pic_arrayList.size();i++)
				{
					// URLs and text are HTML-encoded because they are spliced into markup; text
					// "a<b" is sent as "a&lt;b".
					contentString=contentString+"<img src=\""+TextUtils.htmlEncode(pic_arrayList.get(i))+"\"/><br>";
				}
				// The body is one paragraph: the encoded text goes in one span and the image tags
				// in a second span, which is empty when there are no photos.
				questionApi.setContent("<p><span>"+TextUtils.htmlEncode(content.getText().toString().trim()) +"</span><br><span>"+contentString+"</span></p>");
				questionApi.setIsnm("0");
				// If the spinner still shows its placeholder, no expert was picked, and the
				// question is marked as having none.
				if (choose_expert.getText().toString().trim().equals("选择专家"))
				{
					questionApi.setIsExpert("0");
				}
				else if (getIntent().getStringExtra("ExpertID") == null)
				{
					// The expert picked in the spinner, by its index into experts; an expert
					// handed in as an extra is set below instead.
					questionApi.setExpertID(experts.get(choose_expert.getSelection()).USERID);
					questionApi.setIsExpert("1");
				}
				try
				{
				// An "ExpertID" extra is the expert the question goes to.
				String tempExpertID = getIntent().getStringExtra("ExpertID");
				if (tempExpertID != null)
				{

					questionApi.setExpertID(tempExpertID);
					questionApi.setIsExpert("1");

				}
				}
				catch(Exception e)
				{
					
				}
				questionApi.setIsSms(isSMS.isChecked() ? "1" : "0");
				questionApi.execute(QuestionDetailActivity.this);
		}
	}

	/**
	 * Posts the raw JPEG bytes as the request body and reads the whole reply. On HTTP 200 it
	 * parses the reply as a JSON object and builds an absolute address from its url field: every
	 * ".." is removed and the server root is put in front, so "../upload/a.jpg" becomes the root
	 * followed by "/upload/a.jpg". A non-200 code or any exception gives an empty string, which
	 * callers treat as a failure.
	 */
	public String getresultBuffer(byte[] data)
	{
		String resultBuffer = "";
		String actUrl = "http://server.example/WebServers/UploadImg.aspx";
		try
		{
			URL url = new URL(actUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");

			// Applied only as the read timeout: 120000 ms, two minutes of waiting for the reply.
			int connectTimeout = 120000;
			httpConn.setReadTimeout(connectTimeout);
			httpConn.setRequestProperty("Content-length", "" + data.length);
			httpConn.setRequestProperty("Content-Type", "text/data");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", "utf-8");
			OutputStream outStream = httpConn.getOutputStream();
			outStream.write(data);
			outStream.close();
			int responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "utf-8"));
				while ((readLine = responseReader.readLine()) != null)
				{
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				sb.toString();
				JSONObject jsonObject = new JSONObject(sb.toString());
				resultBuffer = "http://server.example"+jsonObject.getString("url").replace("..", "");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		return resultBuffer;
	}
	/**
	 * Request code 1 copies a captured temp photo, 2 merges a returned list of paths and 3 removes
	 * the paths listed in dellist; each then rebuilds the grid. A result other than RESULT_OK
	 * changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				// The capture is copied into the photo folder under a timestamped name so that
				// each capture keeps its own file; the name follows the pattern
				// IMG_yyyyMMdd_HHmmss.jpg.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					DateFormat df = new DateFormat();
					// "HH" is the 24-hour field, so captures twelve hours apart get different names.
					String fileName = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					String PIC_PATH = ChoosePhotos.PIC_PATH;
					File file = new File(PIC_PATH);
					file.mkdirs();
					String newFilePath = PIC_PATH + "IMG_" + fileName;
					FileOutputStream fos = null;
					try
					{
						// Opening this stream creates the target file, empty until the copy fills it;
						// only a filled file is added below.
						fos = new FileOutputStream(newFilePath);
						FileUtil.copyFile(Environment.getExternalStorageDirectory() + "/temp_photo/" + "temp_pic.jpg", newFilePath);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							if (fos != null)
							{
								fos.flush();
								fos.close();
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

					}
					if (new File(newFilePath).length() > 0)
					{
						bitmapList.add(newFilePath);
					}
				}
				else
				{
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				break;
			case 2:
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					// A path is added only if bitmapList does not already hold it, so picking the
					// same photo again doesn't list it twice.
					List<String> tempList = (List<String>) bundle.get("list");
					for (int i = 0; i < tempList.size(); i++)
					{
						if (!bitmapList.contains(tempList.get(i)))
						{
							bitmapList.add(tempList.get(i));
						}
						System.out.println(tempList.get(i));
					}
				}
				break;
			case 3:
				ArrayList<String> dellist = data.getStringArrayListExtra("dellist");
				bitmapList.removeAll(dellist);
			}
			// Once any photo exists, the add button is hidden and the grid is shown in its place.
			if (bitmapList.size() > 0)
			{
				addpic_layout.setVisibility(View.GONE);
				photos_gv.setVisibility(View.VISIBLE);
				photos_gv.bringToFront();
			}
			// A fresh adapter is set after every handled result so that the grid matches the
			// updated list.
			adapter = new PhotosAdapter(this, bitmapList,back);
			photos_gv.setAdapter(adapter);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
