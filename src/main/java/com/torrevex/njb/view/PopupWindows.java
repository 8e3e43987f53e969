/*
 * Bottom sheet for adding a picture. It shows itself as soon as it is built and dismisses itself
 * after any button. The camera button asks the camera app to write the shot to a fixed file under
 * external storage, and the album button opens ChoosePhotos; both report back through the caller's
 * onActivityResult.
 */
package com.torrevex.njb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torrevex.njb.R;
import com.torrevex.njb.activity.ChoosePhotos;

import java.io.File;

/**
 * 添加图片：拍照 (request code 1, the picture goes to temp_photo/temp_pic.jpg on external storage),
 * 从相册中选择 (ChoosePhotos, request code 2) or 取消. The context must be the Activity whose
 * onActivityResult reads those codes.
 */
public class PopupWindows extends PopupWindow implements View.OnClickListener {
	private Context mContext;

	public PopupWindows(Context context, View parent) {
		// Focusable is true so the window takes key input. The inflated view has no parent, so its
		// root layout params are ignored, and the width and height passed here apply.
		super(LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mContext = context;
		View view = getContentView();
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			File dir = new File(Environment.getExternalStorageDirectory() + "/temp_photo/");
			// The folder may not exist on first use; mkdirs leaves an existing folder as it is.
			dir.mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes the full-size picture to that file, so the
			// caller reads the file rather than the result intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "temp_pic.jpg")));
			((Activity) mContext).startActivityForResult(camera, 1);
			break;
		case R.id.item_popupwindows_Photo:
			((Activity) mContext).startActivityForResult(new Intent(mContext, ChoosePhotos.class), 2);
			break;
		default:
			break;
		}
		dismiss();
	}
}
