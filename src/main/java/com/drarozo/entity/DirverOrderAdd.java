/*
 * Holds one product line of a driver order as plain mutable fields: product number, id, name and
 * size, plus the dispatched, recovered and difference counts. Each getter returns its field
 * unchanged, and each setter overwrites it without checks.
 */
package com.drarozo.entity;

public class DirverOrderAdd {
	private String ProductNo;// 商品编号
	private int ProductId;// 商品id
	private String ProductName;// 商品名称
	private String ProductSize;// 商品规格
	private int OutputNum;// 派出货物
	private int IncomeNum;// 回收货物
	/**
	 * The class stores this as set and never computes it from OutputNum and IncomeNum, so changing
	 * either count leaves it as it was.
	 */
	private int DifferenceValue;// 差额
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
}
