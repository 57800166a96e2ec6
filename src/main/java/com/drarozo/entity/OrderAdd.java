/*
 * Holds one product line for adding an order: product id, name and size, plus the dispatched
 * quantity.
 */
package com.drarozo.entity;

public class OrderAdd {
	private int ProductId;
	/**
	 * The lower-case name gives the accessors getOutputnum and setOutputnum, which differ in case
	 * from getOutputNum in the other classes.
	 */
	private int outputnum;//配出数量
	private String ProductName;
	private String ProductSize;
	
	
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
	public int getOutputnum() {
		return outputnum;
	}
	public void setOutputnum(int outputnum) {
		this.outputnum = outputnum;
	}
	public int getProductId() {
		return ProductId;
	}
	public void setProductId(int productId) {
		ProductId = productId;
	}
	
	

}
