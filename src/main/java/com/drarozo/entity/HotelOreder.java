/*
 * Represents one hotel order row: order id, row number, order time, floor, the dispatched and
 * recovered totals, and an int named change. Each field has a plain getter and setter, and no
 * method ties one field to another.
 */
package com.drarozo.entity;

public class HotelOreder {
	private int OrderId;// 选中订单Id
	private int row_number;
	private String OrderTime;// 下单时间
	private String Floor;// 楼层
	private int OutputNum;// 派出货物总数
	private int IncomeNum;// 回收货物总数
	/**
	 * Defaults to 0 and, like every field here, changes only through its setter.
	 */
	private int change;

	public int getChange() {
		return change;
	}

	public void setChange(int change) {
		this.change = change;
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

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getFloor() {
		return Floor;
	}

	public void setFloor(String floor) {
		Floor = floor;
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
