/*
 * Describes one product's tally in a completed driver order. It adds breakage, rewash and serious
 * counts to the recovered, dispatched and difference counts, and its accessors read and write the
 * fields directly with no checks.
 */
package com.drarozo.entity;

public class DirverOrederComplete {
	/**
	 * The fields here are package-private rather than private, so any class in com.drarozo.entity
	 * can read or change them without going through the setters.
	 */
	int ProductId;
	String ProductNo;
	int BreakageNum;
	String ProductName;
	int ReWashingNum;
	/**
	 * Held as set; it is not derived from IncomeNum or OutputNum.
	 */
	int DifferenceValue;
	int IncomeNum;
	int OutputNum;
	int SeriousNum;
	public int getProductId() {
		return ProductId;
	}
	public void setProductId(int productId) {
		ProductId = productId;
	}
	public String getProductNo() {
		return ProductNo;
	}
	public void setProductNo(String productNo) {
		ProductNo = productNo;
	}
	public int getBreakageNum() {
		return BreakageNum;
	}
	public void setBreakageNum(int breakageNum) {
		BreakageNum = breakageNum;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public int getReWashingNum() {
		return ReWashingNum;
	}
	public void setReWashingNum(int reWashingNum) {
		ReWashingNum = reWashingNum;
	}
	public int getDifferenceValue() {
		return DifferenceValue;
	}
	public void setDifferenceValue(int differenceValue) {
		DifferenceValue = differenceValue;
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
	public int getSeriousNum() {
		return SeriousNum;
	}
	public void setSeriousNum(int seriousNum) {
		SeriousNum = seriousNum;
	}
}
