/*
 * Loads every gallery picture once in onCreate and shows them in a grid of checkboxes. It keeps
 * two path lists: choosedList, the caller's paths, which start ticked and never change here, and
 * picked, the paths ticked on this screen. A tap toggles a picture in picked unless the picture
 * came from choosedList or the combined count would pass the limit. The menu button's label shows
 * that combined count. Only picked goes back, so the result holds no path the caller passed in.
 */
package com.ixletro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.pics.bean.ImageItem;
import com.ixletro.app.pics.tools.Constant;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.ToastAlone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks several pictures from the phone's gallery. In: "choosedList", the paths already picked
 * (shown ticked; they count towards the limit and are not returned again). Out (RESULT_OK):
 * "pic_paths", the absolute paths newly picked, at most Constant.CHOOSE_MAX_PIC in all.
 */
public class ChoosePhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Every gallery picture in grid order; isSelected marks both earlier and newly picked paths,
	 * so it drives the checkboxes.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Never null after onCreate, since a missing extra becomes an empty list.
	 */
	private ArrayList<String> choosedList;
	/**
	 * Paths ticked on this screen, in tap order; this list is what the screen returns.
	 */
	private ArrayList<String> picked = new ArrayList<String>();
	private TextView tv_menu;
	private PhotoAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);
		options = OptiosTool.getOptions_normal(R.drawable.deafault_icon);
		choosedList = getIntent().getStringArrayListExtra("choosedList");
		if (choosedList == null) {
			choosedList = new ArrayList<String>();
		}
		findViewById(R.id.title_icon).setOnClickListener(this);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadImages();
		// The empty view is set after loading, so tv_nodata shows when there is no readable
		// picture or no permission.
		gridView.setEmptyView(findViewById(R.id.tv_nodata));
		// Shows the count before any tap, e.g. 完成(2/max) when two paths came in.
		showCount();
	}

	/** Every picture in the phone's media store, newest first; files gone from disk are left out. */
	private void loadImages() {
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// The cursor may be null when the provider cannot answer, and the loop then adds
			// nothing; column 1 is DATA and column 0 is _ID, in the order of columns.
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null || !new File(path).exists())
					continue;
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				// Paths passed in start ticked.
				item.isSelected = choosedList.contains(path);
				images.add(item);
			}
		} catch (SecurityException e) {
			// Without permission the query throws, the list stays empty and only this toast tells
			// the user.
			ToastAlone.show("没有读取相册的权限");
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void showCount() {
		tv_menu.setText("完成(" + (choosedList.size() + picked.size()) + "/" + Constant.CHOOSE_MAX_PIC + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = images.get(position);
		if (choosedList.contains(item.imagePath)) {
			return; // picked earlier; it is removed on the publishing screen
		}
		if (item.isSelected) {
			item.isSelected = false;
			picked.remove(item.imagePath);
		} else if (choosedList.size() + picked.size() >= Constant.CHOOSE_MAX_PIC) {
			// The limit counts both lists: with a limit of 9, 4 paths passed in and 5 picked here,
			// a sixth tap is refused and nothing changes.
			ToastAlone.show("最多只能选择" + Constant.CHOOSE_MAX_PIC + "张图片");
			return;
		} else {
			item.isSelected = true;
			picked.add(item.imagePath);
		}
		// Redraws the checkboxes and the counter only when a toggle took place.
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			// Back returns no data.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_menu:
			Intent data = new Intent();
			// Returns only the new paths, an empty list when nothing was ticked.
			data.putStringArrayListExtra("pic_paths", picked);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoosePhotoActivity.this).inflate(R.layout.item_choose_photo, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pics);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
			ImageItem item = images.get(position);
			// Set on every draw, since a recycled cell still holds the previous picture's tick.
			cb.setChecked(item.isSelected);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, iv, options);
			return convertView;
		}
	}
}
