/*
 * Pairs an int id with a floor description string through two getters and two setters.
 */
package com.drarozo.entity;

public class FooleItem {
	private int Id;
	private String FloorDesc;//楼层
	
	public String getFloorDesc() {
		return FloorDesc;
	}

	public void setFloorDesc(String floorDesc) {
		FloorDesc = floorDesc;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	

}
