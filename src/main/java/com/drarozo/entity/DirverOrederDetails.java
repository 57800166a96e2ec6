/*
 * Holds one detail row of a driver order: order id, row number, connect time, hotel name, the
 * recovered and dispatched totals, and a difference value. Every member is a plain field with a
 * getter and setter that neither validate nor convert.
 */
package com.drarozo.entity;

public class DirverOrederDetails {
	/**
	 * Not kept in step with IncomeNum or OutputNum; setting those leaves this value untouched.
	 */
	private int DifferenceValue;
	private int row_number;
	private int OrderId;
	private String ConnectTime;
	private String HotelName;
	private int IncomeNum;
	private int OutputNum;
	 
	public int getDifferenceValue() {
		return DifferenceValue;
	}
	public void setDifferenceValue(int differenceValue) {
		DifferenceValue = differenceValue;
	}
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
	public int getOutputNum() {
		return OutputNum;
	}
	public void setOutputNum(int outputNum) {
		OutputNum = outputNum;
	}
	public int getIncomeNum() {
		return IncomeNum;
	}
	public void setIncomeNum(int incomeNum) {
		IncomeNum = incomeNum;
	}
	
}
