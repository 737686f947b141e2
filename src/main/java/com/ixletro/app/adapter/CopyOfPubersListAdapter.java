/*
 * Feeds a list with one header row followed by one row per Puber held in data. getCount reports
 * one more than the list size, so position 0 inflates the header layout and every later position n
 * shows the puber at index n-1. Each row is inflated fresh on every getView call. The ListCell set
 * as the row's tag is never read back here. Avatar images load through the shared ImageLoader
 * using the options built once in the constructor.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.net.Puber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CopyOfPubersListAdapter extends BaseAdapter {
	
	/**
	 * Overwritten on every non-header getView call, so it only ever refers to the icon of the most
	 * recently built row.
	 */
	private ImageView ivPuberIcon;
	private Context context = null;
	private List<Puber> data = new ArrayList<>();
	DisplayImageOptions options;
	
	public CopyOfPubersListAdapter(Context context){
		// The same placeholder drawable covers loading, empty URL and failure, images are cached
		// in memory but not on disk, and corners are rounded with radius 10.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.a)
		.showImageForEmptyUri(R.drawable.a)
		.showImageOnFail(R.drawable.a)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(10)).build();
		this.context = context;
	}

	@Override
	public int getCount() {
		
		// The extra row is the header, so three pubers give four rows.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addAll(List<Puber> dat){
		data.addAll(dat);
		notifyDataSetChanged();
	}
	
	public void clear(){
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("-----------------position--------" + position);
		View view ;
		// convertView is not reused, so the header and cell layouts are inflated anew for each
		// call.
		if(position == 0){
			view = LayoutInflater.from(context).inflate(R.layout.pubers_header, null);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.activity_puber_cell, null);
			ivPuberIcon = (ImageView) view.findViewById(R.id.ivPuberIcon);
			ListCell lc = new ListCell((TextView) view.findViewById(R.id.tvPuberCell),(TextView) view.findViewById(R.id.tvIntro),ivPuberIcon);
			
			view.setTag(lc);
			// Positions are shifted by the header, so row 1 shows data index 0.
			Puber puber = (Puber) getItem(position-1);
			lc.getTvCellLabel().setText(puber.getNick());
			lc.getTvIntro().setText(puber.getIntro());
			ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuberIcon, options);
		}
		
		return view;
	}


	private static class ListCell {
		private TextView tvCellLabel;
		private ImageView ivPuberIcon;
		private TextView tvIntro;
		
		public ImageView getIvPuberIcon() {
			return ivPuberIcon;
		}
		
		public TextView getTvIntro() {
			return tvIntro;
		}
		public ListCell(TextView tvCelLabel,TextView tvIntro,ImageView ivPuberIcon) {
			tvCellLabel = tvCelLabel;
			this.ivPuberIcon = ivPuberIcon;
			this.tvIntro = tvIntro;
		}

		public TextView getTvCellLabel() {
			return tvCellLabel;
		}

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	
}
