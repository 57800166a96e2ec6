/*
 * Summarizes a single driver: id, name, number of orders, and the recovered and dispatched totals.
 */
package com.drarozo.entity;

public class DriverOrder {
	private int driverId;// 司机ID
	/**
	 * The int counters default to 0, so an object whose setters were never called reports zero
	 * orders and zero goods rather than failing.
	 */
	private int Ordernum;// 订单数
	private int IncomeNum;// 回收总数
	private int OutputNum;// 配出总数
	private String Name;// 司机name
	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public int getOrdernum() {
		return Ordernum;
	}

	public void setOrdernum(int ordernum) {
		Ordernum = ordernum;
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

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
