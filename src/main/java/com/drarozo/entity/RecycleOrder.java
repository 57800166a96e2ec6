/*
 * Represents one recycle order row: order id, row number, order time, recovered count, and the
 * serious-soiling, rewash and damage counts.
 */
package com.drarozo.entity;

public class RecycleOrder {
	private int OrderId;
	/**
	 * Spelled Incomenum, so its accessors are getIncomenum and setIncomenum, not the getIncomeNum
	 * used elsewhere in this package.
	 */
	private int Incomenum;
	private int SeriousNum;
	private int row_number;
	private int BreakageNum;
	private int ReWashingNum;
	/**
	 * A String, so the time is stored and returned as text with no parsing.
	 */
	private String OrderTime;
	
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
	public int getIncomenum() {
		return Incomenum;
	}
	public void setIncomenum(int incomenum) {
		Incomenum = incomenum;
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
