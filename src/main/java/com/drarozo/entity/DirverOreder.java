/*
 * Carries one summary row of a driver order: connect time, hotel name, order id, a row number, and
 * the totals of goods recovered and sent out. Fields are set and read only through plain accessors
 * with no validation.
 */
package com.drarozo.entity;

public class DirverOreder {
	private String ConnectTime;
	private String HotelName;
	private int IncomeNum;//回收货物总数
	private int OutputNum;//派出货物总数
	private int OrderId;
	/**
	 * Until its setter runs, this int is 0, the same value as a row that was never numbered.
	 */
	private int row_number;
	public String getConnectTime() {
		return ConnectTime;
	}
	public void setConnectTime(String connectTime) {
		ConnectTime = connectTime;
	}
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}
	public int getIncomeNum() {
		return IncomeNum;
	}
	public void setIncomeNum(int incomeNum) {
		IncomeNum = incomeNum;
	}
	public int getOutputNum() {
		return OutputNum;
	}
	public void setOutputNum(int outputNum) {
		OutputNum = outputNum;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getRow_number() {
		return row_number;
	}
	public void setRow_number(int row_number) {
		this.row_number = row_number;
	}
	 
}
