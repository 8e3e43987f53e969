/*
 * Base for the app's SOAP calls: a subclass supplies the web method name and its parameters, and
 * execute builds a SOAP 1.0 envelope in .NET style. The request runs on a background Task behind a
 * progress dialog, and the outcome reaches the subclass through parseResult. execute must run on
 * the main thread, as AsyncTask requires. It also stores the Context that the Task constructor
 * needs to build the dialog.
 */
package com.torrevex.njb.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class AncRequest implements IResultListener {
	
	public static String nameSpace = "http://tempuri.org/";
	public static String endPoint = "http://server.example/WebServers/Cytdser.asmx";	
	/**
	 * Of these codes, the Task only ever passes RSP_CODE_SUCCESS and RSP_CODE_NOTFIND to
	 * parseResult.
	 */
	public static final int RSP_CODE_SUCCESS = 0;
	public static final int RSP_CODE_ERROR = -1;
	public static final int RSP_CODE_NOTFIND = 1;
	public static final int RSP_CODE_RSPERROR = -2;
	
	protected String methodName = "";
	protected String soapAction = "";
	/**
	 * Kept between calls, so a second execute on one instance resends earlier entries, with put
	 * replacing equal keys.
	 */
	protected Map<String, String> parameterMap = new HashMap<String, String>();
	protected ProgressDialog dialog;
	protected String verify = "VERIFY_TOKEN";	
	
	public Context context;
	
	
	protected void addRequestParameter(String key, String value) {
		parameterMap.put(key, value);
	}
	
	public abstract void setRequestParameters();
	
	public void execute(Context context) {
		this.context = context;
		methodName = getMethodName();
		soapAction = nameSpace + methodName;
		// 添加校验参数
		
		addRequestParameter("Verify", verify);
		// Verify is put first, so a subclass that adds the same key here replaces it.
		setRequestParameters();		
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		// Properties are added in HashMap iteration order, not in the order addRequestParameter
		// was called.
		Iterator<Map.Entry<String, String>> iterator =  parameterMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			rpc.addProperty(entry.getKey(), entry.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint,30 * 1000);
		new Task(transport,envelope).execute("");
	}
	
	public void setContext(Context x)
	{
		this.context = x;
	}
	
	public class Task extends AsyncTask<String, Integer, Boolean> {
		private HttpTransportSE transport;
		private SoapSerializationEnvelope envelope;
		public Task(HttpTransportSE transport,SoapSerializationEnvelope envelope) {
			// Each Task replaces the shared dialog. Cancelling the dialog cancels the task, and
			// AsyncTask then runs onCancelled instead of onPostExecute, so parseResult is not
			// called.
			dialog = new ProgressDialog(context);
			dialog.setMessage("通讯中，请等待");
			dialog.setCanceledOnTouchOutside(false);// 点不消失
			if (dialog != null) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
			this.transport = transport;
			this.envelope =  envelope;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any failure, including the 30 s transport timeout, is swallowed and reported as
			// false.
			try {				
				transport.call(soapAction, envelope);	
				return true;
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean resultbool) {
			super.onPostExecute(resultbool);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (!resultbool) {
				Toast.makeText(context, "网络异常或者服务器异常", Toast.LENGTH_SHORT).show();
			} else {
				SoapObject object;
				try{
				 object = (SoapObject) envelope.bodyIn;
				}catch(Exception ex){
					Toast.makeText(context, "服务器返回异常", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String result = "";
				// Only property 0 is read. Text starting "err:" shows a toast and skips
				// parseResult, and a reply with no properties reaches parseResult as
				// RSP_CODE_NOTFIND with "".
				if (object.getPropertyCount() > 0) {
					result = object.getProperty(0).toString();
					if (result.startsWith("err:")) {
						Toast.makeText(context, "服务器返回逻辑错误", Toast.LENGTH_SHORT).show();
					} else {
						parseResult(RSP_CODE_SUCCESS, result);
					}
				}
				else {
					parseResult(RSP_CODE_NOTFIND, result);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null) {
				dialog.show();
			}
		}
	}
	
	public abstract String getMethodName();
}
