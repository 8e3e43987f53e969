/*
 * Full-screen preview over a list of picked photo paths. Deleting removes a path from the list and
 * collects it in dellist. The caller receives dellist only through 确定 or by deleting the last
 * photo.
 */
package com.torrevex.njb.view.takepic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torrevex.njb.R;

import java.util.ArrayList;

/**
 * 图片预览：shows the photo at "ID" of "list" (whose trailing "ADD" tile is no photo). 删除 drops the
 * shown photo, 确定 returns RESULT_OK with the dropped paths as "dellist", 返回 leaves without a
 * result.
 */
public class PhotoActivity extends Activity implements View.OnClickListener {
	private ArrayList<String> list;
	private ArrayList<String> dellist = new ArrayList<String>();
	private int index;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		list = getIntent().getStringArrayListExtra("list");
		// remove(Object) drops only the first "ADD"; positions before it are unchanged, so "ID"
		// still points at the same photo.
		list.remove("ADD");
		index = getIntent().getIntExtra("ID", 0);
		image = (ImageView) findViewById(R.id.photo_image);
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		image.setImageBitmap(BitmapFactory.decodeFile(list.get(index)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_del:
			// Clamping keeps the index in range: with three photos and the last one shown (index
			// 2), deleting leaves two and shows index 1. Only the path list changes; no file is
			// deleted.
			dellist.add(list.remove(index));
			if (!list.isEmpty()) {
				index = Math.min(index, list.size() - 1);
				image.setImageBitmap(BitmapFactory.decodeFile(list.get(index)));
				break;
			}
			// no photo left: return as 确定 does
		case R.id.photo_bt_enter:
			// The paths go back in the order they were deleted.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("dellist", dellist));
			finish();
			break;
		case R.id.photo_bt_exit:
			// No setResult here, so the caller sees RESULT_CANCELED and the deletions are
			// discarded.
			finish();
			break;
		}
	}
}
