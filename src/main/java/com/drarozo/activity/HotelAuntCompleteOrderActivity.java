/*
 * Lists the current month's completed orders in one of two modes, chosen by the stored role. Role
 * 7 pages through orders by driver id with pageIndex and pageSize and loads more on scroll. Role 4
 * loads one hotel floor's orders in a single request, using the hotel id from storage and the
 * floor from the intent. Both modes share the orders field, the adapter and the total label. Each
 * successful response sets the total, passes the parsed batch to adapter.addData and opens the
 * login screen on code 401. Any other role leaves the list unset and sends no request.
 */
package com.drarozo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.adapter.BaseLoadMoreAdapter;
import com.drarozo.adapter.EndlessRecyclerOnScrollListener;
import com.drarozo.base.BaseActivity;
import com.drarozo.base.orderComplete;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店阿姨 已完成订单列表
 */

public class HotelAuntCompleteOrderActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private OrderAdapter adapter;
    private List<orderComplete> orders;
    private TextView TotalOrder;
    /**
     * onCreate bumps this to 1 before the first request, so the driver list asks for page 1 first
     * and each scroll-triggered load adds one more.
     */
    private int pageIndex = 0;//从0开始
    private int pageSize = 20;
    /**
     * Set after each driver page: a full page of 20 rows keeps paging open, while a shorter page
     * such as 13 rows marks the end so later scrolls only show the completed state.
     */
    private boolean isLastPage = false;

    /**
     * Floor value from the FLOOTS intent extra, read only in role 4; in role 7 it stays empty and
     * is never sent.
     */
    String Floots="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so one is added to show 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        ((TextView) findViewById(R.id.order_moth)).setText(month + "");

        // The role defaults to -1 when nothing is stored, which matches neither branch.
        if ((int)SPUtil.getData("role",-1) == 7){
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            TotalOrder = (TextView) findViewById(R.id.tv_total_order);
            initRecyclerView();
            pageIndex ++;
            initView();
        }else if ((int)SPUtil.getData("role",-1) == 4){
            Floots = getIntent().getStringExtra("FLOOTS");
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            TotalOrder = (TextView) findViewById(R.id.tv_total_order);
            // The hotel header is hidden because every order in this mode belongs to the stored
            // hotel.
            findViewById(R.id.order_hotel).setVisibility(View.GONE);
            initAunt();
            pageIndex ++;
            getAunt();
        }
    }

    /**
     * Requests all completed orders for the stored hotel id (default 0), the floor and the current
     * yyyyMM month, with no page parameters.
     */
    private void getAunt(){
        int Hotelid = (int) SPUtil.getData("Hotelid",0);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("hotelid",Hotelid+"");
        params.put("floor",Floots);
        params.put("time",getMonth());
        HttpUtils.doHttpReqeust("GET", "http://api.backend.example/api/Order/GetOrder?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                JSONObject jsonObject= JSON.parseObject(result);
                if(jsonObject==null)
                    return;
                // Code 1 is success, 401 sends the user to login, and anything else shows the
                // server's Message.
                if (jsonObject.getInteger("Code") == 1){
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");
                    TotalOrder.setText("已完成单量：" + jsonObject1.getInteger("num") + "件");
                    // This endpoint names the array "List" with a capital L, while the driver
                    // endpoint uses "list".
                    orders = JSONArray.parseArray(jsonObject1.getString("List"),orderComplete.class);
                    // The same page-size test as the driver list is applied here, although no
                    // later load reads the flag in this mode.
                    if (orders.size() == pageSize){
                        isLastPage = false;
                    }else {
                        isLastPage = true;
                    }
                    adapter.addData(orders);
                    adapter.notifyDataSetChanged();
                }else if (jsonObject.getInteger("Code") == 401){
                    startActivity(new Intent(HotelAuntCompleteOrderActivity.this,LoginActivity.class));
                }else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a yyyyMM string by padding single-digit months: month 3 becomes "03" and month 11
     * stays "11", each appended to the four-digit year.
     */
    public static String getMonth(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // The int year is joined to a String, so this concatenates rather than adds.
        return year + (month < 10 ? "0" + month : "" + month);
    }

    /**
     * 获取司机添加的 订单
     */
    private void initView() {
        progressDialog.show();
        int DriverId = (int) SPUtil.getData("Id", -1);
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + DriverId);
        params.put("time", getMonth()+"");
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        HttpUtils.doHttpReqeust("GET", "http://api.backend.example/api/Order/selorderbydriverid?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");
                    TotalOrder.setText("已完成单量：" + jsonObject1.getInteger("num") + "件");
                    // The parsed page is handed to addData, so each scroll adds rows to those
                    // already shown.
                    orders = JSONArray.parseArray(jsonObject1.getString("list"), orderComplete.class);
                    if (orders.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    adapter.addData(orders);
                    adapter.notifyDataSetChanged();
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(HotelAuntCompleteOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
                // Dismissed here after every coded response; the null-parse path returns early and
                // so dismisses the dialog itself.
                progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Sets up the driver-mode list with a vertical layout and an empty list; the scroll listener
     * chains page loads until isLastPage is set.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        orders = new ArrayList<>();
        adapter = new OrderAdapter(getBaseContext(),orders,R.layout.order_complete_item);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isLastPage){
                    // The index is raised before the request, so the call uses the next page and
                    // the loading footer is set right after the request is queued.
                    pageIndex = pageIndex +1;
                    initView();
                    adapter.setLoadState(adapter.LOADING);
                } else {
                    //the end
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                }
            }
        });
    }

    /**
     * The same list setup for role 4; only the load-more behaviour differs.
     */
    private void initAunt() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        orders = new ArrayList<>();
        adapter = new OrderAdapter(getBaseContext(),orders,R.layout.order_complete_item);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // getAunt sends no page, so GetOrder has answered the whole month: nothing is left to load.
                adapter.setLoadState(adapter.LOADING_COMPLETE);
            }

        });
    }

    /**
     * Binds each orderComplete row into order_complete_item, reading the role again for every row
     * to decide whether the hotel column shows.
     */
    class OrderAdapter extends BaseLoadMoreAdapter {

        public OrderAdapter(Context context, List<?> mList, int layoutId) {
            super(context, mList, layoutId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> mList, int position) {
            orderComplete orders = (orderComplete) mList.get(position);
            if (mList.size() < 1){
                return;
            }
            // From an order time shaped like YYYY-MM-DD hh:mm:ss, this keeps index 5 up to the
            // last colon, which is "MM-DD hh:mm", dropping the year and the seconds.
            String work_time = orders.getOrderTime().substring(5, orders.getOrderTime().lastIndexOf(":"));
            ((TextView) holder.getView(R.id.tv_time)).setText(work_time);
            // Only drivers see the hotel name, since their orders can span hotels.
            if ((int)SPUtil.getData("role",-1) == 7) {
                holder.getView(R.id.tv_hotel).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_hotel)).setText(orders.getHotelName());
            }else {
                holder.getView(R.id.tv_hotel).setVisibility(View.GONE);
            }
            ((TextView) holder.getView(R.id.tv_peisong)).setText(orders.getIncomenum() + "");
            ((TextView) holder.getView(R.id.tv_huishou)).setText(orders.getOutputnum() + "");
        }
    }
}
