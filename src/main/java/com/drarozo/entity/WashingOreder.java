/*
 * Holds one washing order row: order time, hotel name, the recovered and dispatched totals, order
 * id, row number, and an int named change.
 */
package com.drarozo.entity;

public class WashingOreder {

	/**
	 * The order time is a String and is returned exactly as it was set.
	 */
	private String OrderTime;
	private String HotelName;
    private int IncomeNum;
    private int OutputNum;
    private int OrderId;
    private int row_number;
    /**
     * Has the same name and type as change in HotelOreder; both default to 0 and are set only
     * through setChange.
     */
    private int change;
    
    public int getChange() {
		return change;
	}
	public void setChange(int change) {
		this.change = change;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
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
