/*
 * Pairs an int id with a hotel name through plain getters and setters.
 */
package com.drarozo.entity;

public class TabItem {
	private int Id;
	private String HotelName;
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}

	
	
}
