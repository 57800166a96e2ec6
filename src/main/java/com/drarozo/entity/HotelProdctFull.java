/*
 * Gives a hotel's per-product figures: name and size, the dispatched and recovered counts and
 * their difference, and the serious-soiling, rewash and damage counts. Unlike DriverProdctFull, it
 * carries no product id or number, so this class alone cannot match its rows back to a product by
 * id.
 */
package com.drarozo.entity;

public class HotelProdctFull {
	private String ProductName;
	private String ProductSize;
	private int  OutputNum;
	private int IncomeNum;
	/**
	 * A stored value that is not recomputed when OutputNum or IncomeNum change.
	 */
	private int DifferenceValue;
	private int SeriousNum;
	private int ReWashingNum;
	private int BreakageNum;
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductSize() {
		return ProductSize;
	}
	public void setProductSize(String productSize) {
		ProductSize = productSize;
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
	public int getDifferenceValue() {
		return DifferenceValue;
	}
	public void setDifferenceValue(int differenceValue) {
		DifferenceValue = differenceValue;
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
