/*
 * Carries the full per-product figures for a driver: product number, id, name and size, the
 * dispatched and recovered counts and their difference, and the serious-soiling, rewash and damage
 * counts. Every field is private and is reached only through getters and setters that copy the
 * value straight in or out.
 */
package com.drarozo.entity;

public class DriverProdctFull {
	private String ProductNo;//商品编号
	private int ProductId;//商品id
	private String ProductName;//商品名称
	private String ProductSize;//商品规格
	private int OutputNum;//派出货物
	private int IncomeNum;//回收货物
	/**
	 * Stored on its own; setOutputNum and setIncomeNum do not update it, so it matches them only
	 * when the caller sets all three.
	 */
	private int DifferenceValue;//差额
	private int SeriousNum;//严重脏污件
	private int ReWashingNum;//重新洗涤件
	/**
	 * Each defect count defaults to 0 and is stored exactly as given, since the setters accept any
	 * int.
	 */
	private int BreakageNum;//破损件
	public String getProductNo() {
		return ProductNo;
	}
	public void setProductNo(String productNo) {
		ProductNo = productNo;
	}
	public int getProductId() {
		return ProductId;
	}
	public void setProductId(int productId) {
		ProductId = productId;
	}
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
