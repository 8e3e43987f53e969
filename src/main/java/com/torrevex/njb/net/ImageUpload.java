/*
 * Uploads a byte array to a fixed server address as the raw body of an HTTP POST on a background
 * thread, and hands back the reply text. The constructor only stores the bytes and the address.
 * doInBackground opens the connection, writes the whole array, then reads the reply. onPostExecute
 * adds nothing to the result.
 */
package com.torrevex.njb.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUpload extends AsyncTask<String, Integer, String> {
	String actUrl = "";
	byte[] data;
	String fileName;
	
	public ImageUpload(String url, byte[] d,String name) {
		actUrl = url;
		// the passed url is always replaced by the fixed upload address
		actUrl = "http://server.example/WebServers/UploadImg.aspx";
		data = d;
	}

	/**
	 * Ignores its params and returns the body of a 200 reply. It returns "" for any other status
	 * or any exception, including a null data array.
	 */
	@Override
	protected String doInBackground(String... params) {
		try {
			String resultBuffer = "";
			URL url = new URL(actUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            // Waits up to 1000 * 120 ms, which is 120 s, for each read of the reply.
            httpConn.setReadTimeout(1000 * 120);
            httpConn.setRequestProperty("Content-length", "" + data.length);
            httpConn.setRequestProperty("Content-Type", "text/data");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "utf-8");
            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(data);
            outputStream.close();
            int responseCode = httpConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "utf-8"));
                // Each line has "\n" appended, so a reply of "a\r\nb" comes back as "a\nb\n".
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                resultBuffer = sb.toString();
            }
            return resultBuffer;
        } catch (Exception e) {
        	e.printStackTrace();
            return "";
        }
	}

	@Override
	protected void onPostExecute(String result) {		
		super.onPostExecute(result);
	}
}
