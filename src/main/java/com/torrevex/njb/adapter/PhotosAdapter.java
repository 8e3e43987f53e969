/*
 * Feeds a grid of photo thumbnails built from file paths, followed by an "ADD" tile. The
 * constructor copies the paths and appends the "ADD" entry, so the last position is always that
 * tile and getCount is the number of paths plus one. getView decodes each path at a reduced sample
 * size, crops it to a centred square with centerSquareScaleBitmap and shows it in a SquareView.
 * Tapping the last tile opens PopupWindows anchored to the view passed to the constructor; tapping
 * any other tile opens PhotoActivity for a result.
 */
package com.torrevex.njb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrevex.njb.R;
import com.torrevex.njb.view.PopupWindows;
import com.torrevex.njb.view.takepic.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends BaseAdapter {
	
	private List<String> arrayList;
	private Context context;
	private View parent;
	
	public PhotosAdapter(Context context,List<String> arrayList,View parent){
		// Copying keeps the "ADD" entry out of the caller's list. Later changes to the caller's
		// list are not seen by this adapter.
		this.arrayList=new ArrayList<String>();
		this.context=context;
		this.parent=parent;
		this.arrayList.clear();
		this.arrayList.addAll(arrayList);
		this.arrayList.add("ADD");
	}
	
	@Override
	public int getCount() {
		

		return arrayList.size();

	}

	@Override
	public Object getItem(int position) {

		return arrayList.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SquareView imageView = null;
		// A recycled view gets the image and listener of its new position too.
		if (convertView == null) {
			imageView = new SquareView(context);
		} else {
			imageView = (SquareView) convertView;
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		// Example: with three paths plus the tile, positions 0 to 2 decode at inSampleSize 4, a
		// quarter of each side. Position 3 gets 1, but it is the "ADD" tile and is never decoded.
		opts.inSampleSize = position == arrayList.size() - 1 ? 1:4;  
		// Each branch resets what the other branch sets, the bitmap or the background, because a
		// recycled view may still show the other kind of tile.
		if (arrayList.get(position).equals("ADD")) {
			imageView.setImageBitmap(null);
			imageView.setBackgroundResource(R.drawable.addphoto);
		}else{
			imageView.setBackgroundResource(0);
			// A file that fails to decode yields null, which centerSquareScaleBitmap returns as
			// null, so the tile stays blank.
			imageView.setImageBitmap(PhotosAdapter.centerSquareScaleBitmap(
					BitmapFactory.decodeFile(arrayList.get(position), opts), 1));
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("click", position+"");
				// The last index, not the "ADD" text, decides which tap opens the popup.
				if (position == arrayList.size() - 1) {

					new PopupWindows(context, PhotosAdapter.this.parent);

				} else {

					// context must be an Activity for the cast below. The list passed along still
					// ends with the "ADD" entry, and the result comes back with request code 3.
					Intent intent = new Intent(context, PhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("list",
							(ArrayList<String>) arrayList);
					((Activity) context).startActivityForResult(intent, 3);

				}
			}
		});

		return imageView;
	}
	
	/**
	 * Returns null for a null bitmap, for edgeLength <= 0 and on any exception. An edgeLength of 1
	 * means the shorter side, so 800x600 gives 600x600. Scaling and cropping run only when both
	 * sides are at least edgeLength.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap,
			int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if (edgeLength == 1) {
			if (widthOrg > heightOrg) {
				edgeLength = heightOrg;
			} else {
				edgeLength = widthOrg;
			}
		}
		if (widthOrg >= edgeLength && heightOrg >= edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = (int) (edgeLength * Math
					.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
			// Example: 800x600 with edgeLength 300 gives longerEdge 300*800/600 = 400, so the
			// bitmap is scaled to 400x300 with its shorter side equal to edgeLength.
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			// Continuing the example: the crop starts at x (400-300)/2 = 50 and y 0, which takes
			// the middle 300x300.
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// createBitmap can return its source when the crop covers the whole bitmap, so
				// recycling it then would free the result itself.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}

		}

		return result;
	}

	
	/**
	 * An ImageView whose measured height is forced to equal its measured width, so each grid cell
	 * is square.
	 */
	public class SquareView extends ImageView {
		public SquareView(Context context) {
			super(context);
		}

		// 宽度和高度相等
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
					getDefaultSize(0, heightMeasureSpec));
			int childWidthSize = getMeasuredWidth();
            int childHeightSize = getMeasuredHeight();

            // The height spec is replaced by the width's exact spec, so a cell 240 pixels wide is
            // measured as 240x240.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = widthMeasureSpec;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
