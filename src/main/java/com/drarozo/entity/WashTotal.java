/*
 * Pairs a product name with an int count named outnum, and both are set and read directly.
 */
package com.drarozo.entity;

public class WashTotal {
	private String ProductName;
	private int outnum;

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getOutnum() {
		return outnum;
	}

	public void setOutnum(int outnum) {
		this.outnum = outnum;
	}
}
