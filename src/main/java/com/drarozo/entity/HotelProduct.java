/*
 * Names a product for a hotel by id, name and size, together with its dispatched count.
 */
package com.drarozo.entity;

public class HotelProduct {
	private int ProductId;
	private String ProductName;
	private String ProductSize;
	/**
	 * Defaults to 0 until setOutputNum is called, and that setter accepts any int, including
	 * negatives.
	 */
	private int OutputNum;
	public int getOutputNum() {
		return OutputNum;
	}
	public void setOutputNum(int outputNum) {
		OutputNum = outputNum;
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
	

}
