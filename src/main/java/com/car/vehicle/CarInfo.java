/*
 * Serializable record of a team or a car, passed between screens in intent extras under item;
 * every value is kept as text.
 */
package com.car.vehicle;

import java.io.Serializable;

/**
 * A team or a car of the team list; a car travels in intents to the map and control screens.
 */
public class CarInfo implements Serializable {
	/**
	 * A fixed value, so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;
	public String label;
	// 车辆状态：0 未开通，1 离线，2 在线，3 运动
	public String onlineState;
	public String carType;
	// 车队的在线数和总数
	public String onlineCount;
	public String totalCount;
	public String latitude;
	public String longitude;
	public String remark;
	public String address;
}
