/*
 * Holds per-hotel totals: hotel id and name, order count, and money.
 */
package com.drarozo.entity;

public class HotelMany {
	private int HotelId;
	private String HotelName;
	private int OrderNum;
	/**
	 * Money is an int, so it holds whole numbers only, and it is 0 until set.
	 */
	private int Money;
	public int getHotelId() {
		return HotelId;
	}
	public void setHotelId(int hotelId) {
		HotelId = hotelId;
	}
	public int getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}
}
