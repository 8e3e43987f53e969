/*
 * Fills a list or grid with one tile per AppBean, showing its NAME and an icon. An IconTask
 * downloads each icon from the IMGPATH URL on a background thread and sets the bitmap on the main
 * thread when it arrives. getView reuses tiles through a ViewHolder kept in each view's tag and
 * clears the old icon before each download. It also binds the click again on every call, so a tap
 * starts WebActivity with that tile's AppBean as the "AppBean" extra.
 */
package com.torrevex.njb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.njb.R;
import com.torrevex.njb.activity.WebActivity;
import com.torrevex.njb.bean.AppBean;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 农业应用：one tile an app, its icon loaded from IMGPATH off the main thread. A tap opens the app
 * in WebActivity.
 */
public class AppsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<AppBean> appBeans;
	public Context context;

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

	public AppsAdapter(Context context, ArrayList<AppBean> appBeans) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.appBeans = appBeans;
	}

	@Override
	public int getCount() {
		return appBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return appBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled tile already carries its ViewHolder in its tag, so findViewById runs only
		// once for each inflated tile.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.getapp_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(appBeans.get(position).NAME);
		// Clearing first keeps a recycled tile from showing the previous app's icon while its own
		// download runs; every bind starts a download of its own.
		holder.icon.setImageBitmap(null);
		new IconTask(holder.icon).execute(appBeans.get(position).IMGPATH);
		// The listener is set on every bind because a recycled tile would otherwise open the app
		// of the position it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, WebActivity.class).putExtra("AppBean", appBeans.get(position)));
			}
		});
		return convertView;
	}

	/**
	 * Loads one icon. On any failure the tile keeps no icon.
	 */
	class IconTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView icon;

		IconTask(ImageView icon) {
			this.icon = icon;
		}

		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				// A malformed address raises MalformedURLException, which is an IOException and is
				// caught below; decodeStream gives null for data that is not an image, and
				// onPostExecute then leaves the tile blank.
				return BitmapFactory.decodeStream(new URL(url[0]).openStream());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			}
		}
	}
}
