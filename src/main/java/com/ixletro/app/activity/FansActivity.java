/*
 * Lets the user pick recipients from fans shown in groups in an expandable list, then opens
 * ChatGroupActivity with the chosen fans. GetFansInfo delivers the groups, which are kept in
 * fansGroupInfos and also handed to the adapter. Selection is held in two places kept in step: the
 * checked flag on each FansInfo, which the adapter reads when drawing rows and group checkboxes,
 * and the fansInfosSelected list, which is what gets sent. Tapping a child toggles one fan; a
 * group checkbox checks or clears the whole group.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.FansGroupInfo;
import com.ixletro.app.entity.FansInfo;
import com.ixletro.app.net.GetFansInfo;
import com.ixletro.msg.ChatGroupActivity;

import java.util.ArrayList;

public class FansActivity extends BaseActivity {
	ExpandableListView exList;
	ExAdapter adapter;
	private TextView tv_send;
	private ArrayList<FansGroupInfo> fansGroupInfos;
	/**
	 * Fans chosen so far, in the order they were picked; the contains checks keep each fan in it
	 * at most once.
	 */
	private ArrayList<FansInfo>fansInfosSelected = new ArrayList<FansInfo>(); ;

	@Override
	public void initView() {
		setContentView(R.layout.activity_fans);
		tv_send = (TextView) findViewById(R.id.tv_send);
		adapter = new ExAdapter(FansActivity.this);
		exList = (ExpandableListView) findViewById(R.id.list);
		exList.setAdapter(adapter);
		// Groups arrive through onSucc; until then the adapter holds an empty list and shows no
		// groups.
		new GetFansInfo() {
			@Override
			public void onSucc(ArrayList<FansGroupInfo> groupInfos) {
				fansGroupInfos = groupInfos;
				adapter.notyDataChanged(fansGroupInfos);
				exList.setGroupIndicator(null);
				exList.setDivider(null);
			}
		};
		setTitle();
		tv_title.setText("选择收件人");
		tv_menu.setText("全选");
		tv_send.setOnClickListener(this);
		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  
            /** 
             * groupPosition 组的索引 
             * childPosition Child在group中的Position 
             */  
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {  
            	// Only rows built by getChildView carry a ViewHolder tag; without one, only the
            	// redraw below runs.
            	ViewHolder holder = (ViewHolder)v.getTag();
            	if(holder!=null){
            		FansInfo fansInfo = fansGroupInfos.get(groupPosition).getData().get(childPosition);
            		// Toggling flips both the row's checkbox and the model flag, and adds the fan
            		// to or removes it from the selection so the list stays in step with the
            		// flags.
            		if(fansInfo.isChecked()){
            			holder.cb.setChecked(false);
                		fansInfo.setChecked(false);
                		if(fansInfosSelected.contains(fansInfo)){
                			fansInfosSelected.remove(fansInfo);
                		}
                	}else{
                		holder.cb.setChecked(true);
                		fansInfo.setChecked(true);
                		if(!fansInfosSelected.contains(fansInfo)){
                			fansInfosSelected.add(fansInfo);
                		}
                	}
            	}
                // The redraw makes each group checkbox recompute its all-checked state from the
                // updated flags.
                adapter.notifyDataSetChanged();
                return false;  
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.tv_send:
			// Send does nothing while no fan is selected; otherwise the selected list goes into
			// the Intent under "fans".
			if (fansInfosSelected != null && fansInfosSelected.size()>0) {
				Intent i = new Intent(FansActivity.this, ChatGroupActivity.class);
				i.putExtra("fans", fansInfosSelected);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the FansGroupInfo list: a group row shows the group name, a select-all checkbox
	 * and an arrow, and a child row shows a fan's nick and a checkbox.
	 */
	class ExAdapter extends BaseExpandableListAdapter {
		/**
		 * Replaced as a whole by notyDataChanged; it starts empty, so the counts are zero before
		 * data arrives.
		 */
		ArrayList<FansGroupInfo> fansGroupData = new ArrayList<>();
		Context context;

		public ExAdapter(Context context) {
			this.context = context;
		}

		// 将组内的一个元素显示为给定的视图。 共用getGroupView
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_fans_group, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.groupName);
			title.setText(getGroup(groupPosition).toString());
			ImageView image = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
			// The listener is cleared before setChecked, so setting the state of a reused view
			// cannot fire the listener left from an earlier row and change that group's selection.
			cb.setOnCheckedChangeListener(null);
			// A group shows as checked only if it has fans and every one is checked; e.g. 3 fans
			// with 2 checked gives an unchecked box labelled "全选", and an empty group also stays
			// unchecked.
			boolean allChecked = !fansGroupData.get(groupPosition).getData().isEmpty();
			for (FansInfo fansInfo : fansGroupData.get(groupPosition).getData()) {
				if (!fansInfo.isChecked()) {
					allChecked = false;
				}
			}
			cb.setChecked(allChecked);
			cb.setText(allChecked ? "反选" : "全选");
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking marks every fan in the group and adds any that are not yet
					// selected; unchecking clears each fan's flag and removes it from the
					// selection.
					FansGroupInfo fansGroupInfo =  fansGroupInfos.get(groupPosition);
					if(isChecked){
						cb.setText("反选");
						for(FansInfo fansInfo : fansGroupInfo.getData()){
							fansInfo.setChecked(true);
							if(!fansInfosSelected.contains(fansInfo)){
								fansInfosSelected.add(fansInfo);
							}
						}
					}else{
						cb.setText("全选");
						for(FansInfo fansInfo : fansGroupInfo.getData()){
							fansInfo.setChecked(false);
							fansInfosSelected.remove(fansInfo);
						}
					}
					// Redraws everything so the child checkboxes follow the new flags.
					adapter.notyDataChanged(fansGroupInfos);
				}
			});
			if (isExpanded) {

				image.setImageResource(R.drawable.group_arrow_down);
			} else {

				image.setImageResource(R.drawable.group_arrow_right);
			}
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return fansGroupData.get(groupPosition).getName();
		}

		@Override
		public int getGroupCount() {
			return fansGroupData.size();
		}

		/**
		 * Keeps the given list itself rather than a copy, then redraws.
		 */
		public void notyDataChanged(ArrayList<FansGroupInfo> datas) {
			fansGroupData = datas;
			notifyDataSetChanged();
		}

		// 返回一个视图，用于显示组中指定子项的数据。 共用getChildView ,
		// 指定组位置和子项组位置指定
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fans, null);
				holder = new ViewHolder();
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.title = (TextView) convertView
						.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(fansGroupData.get(groupPosition).getData()
					.get(childPosition).getNick());
			// The checkbox is set on every bind, both ways, because a recycled row would otherwise
			// keep the previous fan's state.
			if(fansGroupData.get(groupPosition).getData()
					.get(childPosition).isChecked()){
				holder.cb.setChecked(true);
			}else{
				holder.cb.setChecked(false);
			}
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return fansGroupData.get(groupPosition).getData().get(childPosition)
					.getNick();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return fansGroupData.get(groupPosition).getData().size();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Holds a child row's views; it is stored as the row's tag and read back in onChildClick.
	 */
	private class ViewHolder {
		TextView title;
		CheckBox cb;
	}

}
