/*
 * Describes one recycle order for a driver: order id, hotel name, order time, a row number, and
 * counts of seriously soiled, rewash and damaged pieces. The accessors only read and write the
 * fields.
 */
package com.drarozo.entity;

public class DriverRecycleOrder {
	private int OrderId;//订单Id
	private String HotelName;//酒店名称
	/**
	 * Kept as a String, so no date parsing or format check happens here, and whatever text the
	 * setter receives is returned as is.
	 */
	private String OrderTime;//订单时间
	private int SeriousNum;//严重脏污件
	private int ReWashingNum;//重新洗涤件
	private int BreakageNum;//破损件
	private int row_number;
	public int getRow_number() {
		return row_number;
	}
	public void setRow_number(int row_number) {
		this.row_number = row_number;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	public int getSeriousNum() {
		return SeriousNum;
	}
	public void setSeriousNum(int seriousNum) {
		SeriousNum = seriousNum;
	}
	public int getReWashingNum() {
		return ReWashingNum;
	}
	public void setReWashingNum(int reWashingNum) {
		ReWashingNum = reWashingNum;
	}
	public int getBreakageNum() {
		return BreakageNum;
	}
	public void setBreakageNum(int breakageNum) {
		BreakageNum = breakageNum;
	}
	
}
