/*
 * Feeds the expandable team list from TeamActivity: items supplies the groups, and childItems
 * supplies the cars per group index. Live positions come from the shared
 * TeamActivity.carPositions. Group rows show the team name, an online/total count and an expand
 * indicator. Car rows show an icon, a status, a stop time or speed, and a focus background when
 * the car is the owner's selectedItem. Each newly inflated car row gets an ItemTouchListener,
 * which routes taps through gestureDetector to ItemGestureListener.
 */
package com.car.carlocation;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.vehicle.CarInfo;
import com.car.vehicle.CarPosition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TeamListAdapter extends BaseExpandableListAdapter {

	final TeamActivity owner;
	/**
	 * A single detector serves every row. touchedView tells it which row an event belongs to.
	 */
	GestureDetector gestureDetector = new GestureDetector(new ItemGestureListener(this));
	// 最近一次被触摸的列表项
	public View touchedView;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Rows are indexed by carType minus one, and columns by state: 0 is the offline icon, 1 the
	 * online icon. carType "2" picks the second row, and only carType 1 and 2 have a row.
	 */
	int[][] iconPairs = new int[][] {
			{ R.drawable.car_offline, R.drawable.car_online },
			{ R.drawable.car_16_offline, R.drawable.car_online } };

	public TeamListAdapter(TeamActivity owner) {
		this.owner = owner;
	}

	/**
	 * 取组
	 * 
	 * @param index
	 * @return
	 */
	public CarInfo getGroupItem(int index) {
		return owner.items.get(index);
	}

	/**
	 * 取子，这里返回一个辆车的信息
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	public CarInfo getChildItem(int groupPosition, int childPosition) {
		return owner.childItems.get(groupPosition).get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, just as group ids are group positions.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The touch listener is attached only when a row is first inflated, so a recycled row
		// keeps the one it already has.
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(
					R.layout.child_list, null);
			convertView.setOnTouchListener(new ItemTouchListener(this));
		}
		CarInfo item = getChildItem(groupPosition, childPosition);
		// 设置一个tag方便以后用到
		convertView.setTag(item);
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.group_item_indicate_img);
		TextView carStatusView = (TextView) convertView
				.findViewById(R.id.car_status_text);
		TextView carInfoView = (TextView) convertView
				.findViewById(R.id.car_info_text);
		// 取出其对应的车辆位置信息
		CarPosition position = TeamActivity.carPositions.get(item.id);
		int iconIndex = Integer.parseInt(item.carType) - 1;
		System.out.println(iconIndex+"---------------");
		// 先清空车辆的附加信息
		carInfoView.setText("");
		try {
			String text;
			int state = Integer.parseInt(item.onlineState);
			switch (state) {
			case 0:
				// 未开通
				iconView.setImageResource(iconPairs[iconIndex][0]);
				text = "未开通";
				break;
			case 1:
				// 离线：1
				iconView.setImageResource(iconPairs[iconIndex][0]);
				text = "离线";
				break;
			case 2:
				// 显示停止x分钟或者运动中，还有显示图标
				iconView.setImageResource(iconPairs[iconIndex][1]);
				// This uses the same stop-time rule as the map info window. A fix 300 s ago with
				// stopSeconds "60" gives 360 for formatDuration. An unparseable time leaves 0.
				if ("0".equals(position.speed)) {
					long totalSeconds = 0;
					try {
						totalSeconds = dateFormat
								.parse(position.gpsTime.trim()).getTime() / 1000;
						long diff = Math.abs(new Date().getTime() / 1000
								- totalSeconds);
						totalSeconds = diff + Integer.parseInt(position.stopSeconds);
					} catch (ParseException e) {
						e.printStackTrace();
					}
						text = "静止";
						carInfoView.setText(owner.formatDuration(totalSeconds));
				} else {
					text = "运动 ";
					carInfoView.setText(position.speed + "km/h");
				}
				break;
			case 3:
				// State 3 uses the online car icon whatever the carType.
				iconView.setImageResource(R.drawable.car_online);
				carInfoView.setText(position.speed + "km/h");
				text = "运动  ";
				break;
			// Any other state number is shown like state 0.
			default:
				iconView.setImageResource(iconPairs[iconIndex][0]);
				text = "未开通";
				carInfoView.setText("");
				break;
			}
			carStatusView.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView carNameView = (TextView) convertView
				.findViewById(R.id.group_item_name_text);
		carNameView.setText(item.name);
		// The background follows the selected car's id, not the row position, so a recycled row
		// loses the focus background once it shows another car.
		if (owner.selectedItem != null
				&& item.id.equals(owner.selectedItem.id)) {
			convertView.setBackgroundResource(R.drawable.group_nomal_focus);
		} else {
			convertView.setBackgroundResource(R.drawable.group_nomal);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return owner.childItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return owner.items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are inflated fresh on every call rather than reusing convertView, so no text
		// carries over between groups.
		convertView = LayoutInflater.from(owner).inflate(R.layout.group_list,
				null);
		ImageView indicatorView = (ImageView) convertView
				.findViewById(R.id.group_item_indicate_img);
		TextView totalCarInfoView = (TextView) convertView
				.findViewById(R.id.group_item_car_info_text);
		// 得到组
		CarInfo item = getGroupItem(groupPosition);
		// A team with total "0" shows no count. A team with 2 of 5 online shows "(2/5)".
		if (!"0".equals(item.totalCount)) {
			totalCarInfoView.setText("(" + item.onlineCount + "/" + item.totalCount + ")");
		}
		// 指示器是随着判断状态之后动态更新
		if (isExpanded)
			indicatorView.setImageResource(R.drawable.expand_on);
		else
			indicatorView.setImageResource(R.drawable.expand_off);
		TextView groupItemTextView = (TextView) convertView
				.findViewById(R.id.group_item_name_text);
		groupItemTextView.setText(item.name);
		return convertView;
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
