/*
 * Plain data holder for one row of the completed-order list. Each field has a getter and setter:
 * order id, order time, hotel name, incoming and outgoing counts, and a change flag.
 */
package com.drarozo.base;

/**
 * 已完成订单列表的一行
 */
public class orderComplete {

    private int OrderId;
    private String OrderTime;
    private String HotelName;
    private int Incomenum;//入口数量
    private int Outputnum;//出口数量
    /**
     * This is an int flag and not a boolean; its note says 1 marks an order that was modified.
     */
    private int change;//1为有修改

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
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

    public int getIncomenum() {
        return Incomenum;
    }

    public void setIncomenum(int incomenum) {
        Incomenum = incomenum;
    }

    public int getOutputnum() {
        return Outputnum;
    }

    public void setOutputnum(int outputnum) {
        Outputnum = outputnum;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }
}
