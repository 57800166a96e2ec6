/*
 * Lists completed orders for the current month or a month picked in a date dialog, with behaviour
 * chosen by the stored "role". Role 7 requests pages of 20 orders for the stored Id and loads
 * later pages through an endless-scroll listener. Role 4 fetches the whole month for the stored
 * hotel and floor in one request and hides the hotel column. Both modes share the adapter, the
 * orders list, the order-count label and the month label. DateDialog clears the adapter's rows and
 * refetches for the chosen month. Tapping a row opens CompleteOrderDetailsActivity with that
 * order's OrderId.
 */
package com.drarozo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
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
import com.drarozo.utils.DatePickerDialog;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteOrderActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private TextView Date,TotalOrder;
    /**
     * Starts at 0 and is raised to 1 in onCreate before the first request, so the first page
     * requested is 1.
     */
    private int pageIndex = 0;
    /**
     * A reply holding exactly this many orders is taken to mean more pages may follow.
     */
    private int pageSize = 20;
    /**
     * Also serves as a lock: onLoadMore sets it true before requesting, and the reply sets it from
     * the page size.
     */
    private boolean isLastPage = false;
    private OrderAdapter adapter;
    /**
     * Replaced by each reply's parsed list, which is then appended to the adapter's data.
     */
    private List<orderComplete> orders;
    int role;
    /**
     * Null until a month is picked; then holds "yyyyMM" for onLoadMore, which otherwise falls back
     * to the current month.
     */
    String time;
    /**
     * Read from the stored "Floor" value only for role 4, and sent as the floor parameter.
     */
    String Floots="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Defaults to -1, which matches neither branch below, so for other roles no list is set up
        // and nothing is requested.
        role = (int) SPUtil.getData("role", -1);
        Calendar now  = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1.
        int month = now.get(Calendar.MONTH)+1;
        ((TextView)findViewById(R.id.order_moth)).setText(month+"");
        // Role 7 pages through the orders selected by the stored Id.
        if (role == 7) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            Date = (TextView) findViewById(R.id.order_moth);
            TotalOrder = (TextView) findViewById(R.id.tv_total_order);
            initRecyclerView();
            // Moves pageIndex from 0 to 1 before the first page is requested.
            pageIndex++;
            String mothn = getMonth();
            initView(mothn);
            findViewById(R.id.ll_time_show).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateDialog();
                }
            });
        }else if (role==4){
            Floots = (String) SPUtil.getData("Floor","");
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            Date = (TextView) findViewById(R.id.order_moth);
            int month_month = now.get(Calendar.MONTH)+1;
            Date.setText(month_month+"");
            findViewById(R.id.ll_time_show).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateDialog();
                }
            });
            TotalOrder = (TextView) findViewById(R.id.tv_total_order);
            // Hides the hotel header, matching the rows, which hide their hotel cell for every
            // role except 7.
            findViewById(R.id.order_hotel).setVisibility(View.GONE);
            initAunt();
            pageIndex ++ ;
            getAunt(getMonth());
        }
    }

    /**
     * Requests the given month's orders for the stored Hotelid and the floor, with no paging
     * parameters.
     */
    private void getAunt(String moth){
        progressDialog.show();
        int  Hotelid = (int) SPUtil.getData("Hotelid",0);
        Map<String,String> map = new HashMap<>();
        map.put("hotelid",Hotelid+"");
        map.put("floor",Floots);
        map.put("time",moth);
        String aunt = "http://api.laundry-orders.example/api/Order/GetOrder?";
        HttpUtils.doHttpReqeust("GET", aunt, map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject js2 = JSON.parseObject(body);
                // Resets the count before checking the reply, so an unparsable body leaves "0"
                // shown.
                TotalOrder.setText("已完成单量：0");
                if (js2==null){
                    progressDialog.dismiss();
                    return;
                }
                if (js2.getInteger("Code")==1){
                    JSONObject object = (JSONObject) js2.get("Data");
                    TotalOrder.setText("已完成单量："+object.getInteger("num"));
                    // This endpoint returns its orders under "List"; the paged endpoint uses
                    // "list".
                    orders = JSONArray.parseArray(object.getString("List"),orderComplete.class);
                    if (orders.size()==pageSize){
                        isLastPage = false;
                    }else {
                        isLastPage = true;
                    }
                    // Appends to the rows already shown; DateDialog clears them first when the
                    // month changes.
                    adapter.addData(orders);
                    adapter.notifyDataSetChanged();
                }else if (js2.getInteger("Code")==401){
                    startActivity(new Intent(CompleteOrderActivity.this, LoginActivity.class));
                }else {
                    ToastUtils.showToast(js2.getString("Message"));
                }
               progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });

    }
    /**
     * Builds "yyyyMM" for the current month, zero-padding the month; for March it is the
     * four-digit year followed by "03".
     */
    public static String getMonth(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        return year+(month<10?"0"+month:""+month);
    }

    /**
     * Requests one page of orders for the stored Id and month, using the current pageIndex and
     * pageSize; unlike getAunt it shows no progress dialog.
     */
    private void initView(String moth) {
        int  Id = (int) SPUtil.getData("Id",-1);
        Map<String,String > map = new HashMap<>();
        map.put("id",Id+"");
        map.put("time",moth);
        map.put("pageSize",pageSize+"");
        map.put("pageIndex",pageIndex+"");
        String route="http://api.laundry-orders.example/api/Order/selorderbydriverid?";
        HttpUtils.doHttpReqeust("GET", route, map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject js2 = JSON.parseObject(body);
                // Resets the count before parsing, so a null reply leaves "0" shown.
                TotalOrder.setText("已完成单量：0");
                Log.e("返回数据：",String.valueOf(js2));
                if (js2==null){
                    return;
                }
                if (js2.getInteger("Code")==1){
                    JSONObject object = (JSONObject) js2.get("Data");
                    TotalOrder.setText("已完成单量："+object.getInteger("num"));
                    orders = JSONArray.parseArray(object.getString("list"),orderComplete.class);
                    // With 45 orders the pages hold 20, 20 and 5; the first two leave isLastPage
                    // false, and the third sets it true, which stops further loading.
                    if (orders.size()==pageSize){
                        isLastPage = false;
                    }else {
                        isLastPage = true;
                    }
                    adapter.addData(orders);
                    adapter.notifyDataSetChanged();
                }else if (js2.getInteger("Code")==401){
                    startActivity(new Intent(CompleteOrderActivity.this, LoginActivity.class));
                }else {
                    ToastUtils.showToast(js2.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Sets up the list for role 7, with a scroll listener that asks for the next page when the end
     * is reached.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        orders = new ArrayList<>();
        adapter = new OrderAdapter(getBaseContext(), orders, R.layout.order_complete_item);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isLastPage) {
                    // Set before the request so that repeated scroll events do not fetch the same
                    // page again; the reply clears it when a full page comes back.
                    isLastPage = true;
                    pageIndex += 1;
                    // Uses the picked month if there is one, otherwise the current month.
                    initView(time == null ? getMonth() : time);
                    adapter.setLoadState(adapter.LOADING);
                } else {
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                }
            }
        });
    }

    /**
     * 阿姨角色
     */
    private void initAunt(){
        // Same list setup as initRecyclerView, but the scroll listener only marks loading as
        // complete.
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        orders = new ArrayList<>();
        adapter = new OrderAdapter(getBaseContext(), orders, R.layout.order_complete_item);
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
     * Binds orderComplete items from the base adapter's dataList to order_complete_item rows.
     */
    class OrderAdapter extends BaseLoadMoreAdapter {

        public OrderAdapter(Context mContext, List<?> dataList, int mLayoutId) {
            super(mContext, dataList, mLayoutId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> dataList, int position) {
            final orderComplete order = (orderComplete) dataList.get(position);
            if (dataList.size()<1){
                return;
            }
            // Removes the first five characters and everything from the last colon onward, so a
            // time in the form "yyyy-MM-dd HH:mm:ss" shows as "MM-dd HH:mm"; a null time shows as
            // "".
            final String time = order.getOrderTime()==null?"":order.getOrderTime().substring(5,order.getOrderTime().lastIndexOf(":"));
            // Orders with change 1 are drawn in red (#F44336), all others in dark grey
            // (#FF333333); the two branches differ only in colour.
            if (order.getChange()==1){
                ((TextView)holder.getView(R.id.tv_time)).setTextColor(Color.parseColor("#F44336"));
                ((TextView)holder.getView(R.id.tv_time)).setText(time);
                // The role is read again from SPUtil on every bind rather than taken from the
                // activity field.
                if ((int) SPUtil.getData("role",-1)==7){
                    holder.getView(R.id.tv_hotel).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.tv_hotel)).setTextColor(Color.parseColor("#F44336"));
                    ((TextView)holder.getView(R.id.tv_hotel)).setText(order.getHotelName());
                }else {
                    holder.getView(R.id.tv_hotel).setVisibility(View.GONE);
                }
                ((TextView)holder.getView(R.id.tv_huishou)).setTextColor(Color.parseColor("#F44336"));
                ((TextView)holder.getView(R.id.tv_huishou)).setText("" + order.getIncomenum());
                ((TextView)holder.getView(R.id.tv_peisong)).setTextColor(Color.parseColor("#F44336"));
                ((TextView)holder.getView(R.id.tv_peisong)).setText(order.getOutputnum() + "");
            }else {
                ((TextView)holder.getView(R.id.tv_time)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView)holder.getView(R.id.tv_time)).setText(time);
                if ((int) SPUtil.getData("role",-1)==7){
                    holder.getView(R.id.tv_hotel).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.tv_hotel)).setTextColor(Color.parseColor("#FF333333"));
                    ((TextView)holder.getView(R.id.tv_hotel)).setText(order.getHotelName());
                }else {
                    holder.getView(R.id.tv_hotel).setVisibility(View.GONE);
                }
                ((TextView)holder.getView(R.id.tv_huishou)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView)holder.getView(R.id.tv_huishou)).setText("" + order.getIncomenum());
                ((TextView)holder.getView(R.id.tv_peisong)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView)holder.getView(R.id.tv_peisong)).setText(order.getOutputnum() + "");
            }
            // The final order captured here tells the detail screen which OrderId to open.
            holder.setItemListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(CompleteOrderActivity.this, CompleteOrderDetailsActivity.class);
                    intent.putExtra("OrderId",order.getOrderId());
                    startActivity(intent);
                }
            });

        }

    }


    /**
     * Opens a month picker starting at today's date and, on selection, reloads the list for that
     * month in the current role's mode.
     */
    public void DateDialog(){
        Calendar cd = Calendar.getInstance();
        DatePickerDialog dd = new DatePickerDialog(CompleteOrderActivity.this, 3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based; it is shifted by one and zero-padded, so a
                // September pick gives "09".
                int month = monthOfYear + 1;
                String M ;
                if (month<10){
                    M = "0"+month;
                }else {
                    M = "" + month;
                }
                // Stored so that later role 7 page loads stay on the picked month.
                time = year+M;
                if (role==4){
                    // Clearing the adapter's rows first makes the new month replace the old list
                    // instead of extending it.
                    adapter.dataList.clear();
                    getAunt(time);
                    Date.setText(month+"");
                }else {
                    adapter.dataList.clear();
                    // Paging restarts at page 1 for the new month.
                    pageIndex = 1;
                    initView(time);
                    Date.setText(month+"");
                }
            }
        }, cd.get(cd.YEAR), cd.get(cd.MONTH), cd.get(cd.DAY_OF_MONTH));
        dd.show();

        // After the dialog is shown, its window is moved to the bottom of the screen and stretched
        // to the full display width.
        Window dialogWindow = dd.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //得到当前窗口的宽度：
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dd.getWindow().getAttributes();
        p.width = d.getWidth();
        dd.getWindow().setAttributes(p);
    }
}
