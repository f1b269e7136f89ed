/*
 * Holder for one history point; position and speed are ints, while time and direction stay as
 * text.
 */
package com.car.vehicle;

/**
 * A point of a car's history track: "time,lng,lat,speed,direction".
 */
public class TrackPoint {
	public String time;
	public int latitude;
	public int longitude;
	public int speed;
	public String direction;
}
