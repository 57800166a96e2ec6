/*
 * Shows a paged list whose layout, request and row type depend on the role number stored in
 * preferences: 1 per-hotel money totals over a month range, 2 recycle orders plus an export
 * button, 3 hotel orders for one month, 7 driver orders. onCreateView inflates the role's layout,
 * and the matching init method wires its views, builds a RecyclerView with one of the four inner
 * adapters and requests page 1 over HTTP. The endless-scroll listeners and every request callback
 * share pageIndex and isLastPage. The listener advances the page and blocks further loads, a
 * successful reply appends rows and decides from the row count whether more pages remain, and a
 * failed reply steps the page back. The date dialogs clear the list and restart from page 1 with
 * new time bounds, a 401 reply opens LoginActivity, and showing the fragment again after it was
 * hidden reruns the role's init.
 */
package com.drarozo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.activity.BillDetailActiity;
import com.drarozo.activity.LoginActivity;
import com.drarozo.activity.OrderDetailsActivity;
import com.drarozo.activity.RecyclingDatailsActivity;
import com.drarozo.activity.WashOrderDetailActiity;
import com.drarozo.adapter.BaseLoadMoreAdapter;
import com.drarozo.adapter.EndlessRecyclerOnScrollListener;
import com.drarozo.entity.DriverRecycleOrder;
import com.drarozo.entity.HotelMany;
import com.drarozo.entity.HotelOreder;
import com.drarozo.entity.RecycleOrder;
import com.drarozo.utils.DatePickerDialog;
import com.drarozo.utils.DubleDatePickerDialog;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRecovery extends Fragment {
    /**
     * Inflated in onCreateView for the current role; the init methods and the request callbacks
     * look up views in it, also when onHiddenChanged reruns an init.
     */
    private View rootView;
    /**
     * Points at the recyclerview of whichever role layout was inflated; each list builder looks it
     * up again before attaching its adapter.
     */
    private RecyclerView mRecyclerView;
    /**
     * Latest page parsed in getRecycleOrder; initRecyclerView first gives OrderAdapter a fresh
     * empty list, and each reply then replaces this field with the new page and passes it to
     * adapter.addData.
     */
    private ArrayList<RecycleOrder> recycleOrders;
    private ArrayList<DriverRecycleOrder> driverRecycleOrders;
    private OrderAdapter adapter;
    /**
     * Rows requested per page; a reply with exactly this many rows (15) leaves load-more open, and
     * any smaller count marks the last page.
     */
    private int pageSize = 15;
    /**
     * One-based page number shared by all four roles: each init sets it to 0 and then raises it to
     * 1 before the first request, onLoadMore increments it, a failed request decrements it, and
     * the date dialogs reset it to 1.
     */
    private int pageIndex = 0;
    /**
     * Set to true by onLoadMore before a request goes out, so further scroll events do not fire
     * duplicate requests; the reply then sets it from the row count, and a failure sets it back to
     * false so scrolling can retry.
     */
    private boolean isLastPage = false;
    private ArrayList<HotelOreder> hotelOreders;
    private ArrayList<HotelMany> hotelManies;
    private hotelAdapter hotelAdapter;
    private WashAdapter WashAdapter;
    private driverAdapter driverAdapter;

    /**
     * Month bounds for the laundry plant query in year-and-month digits (YYYYMM). Both start as
     * the current month and are replaced from the range dialog, and WashAdapter also forwards them
     * to the bill detail screen.
     */
    private String startTime;
    private String endTime;
    /**
     * Month filter for the hotel query as YYYYMM; an empty value leaves the time parameter out of
     * the request, and DateDialog updates it so later load-more requests keep the chosen month.
     */
    private String time="";
    /**
     * Kept as a field so the dialog's own listener can read the start and end labels of the
     * instance that created it.
     */
    DubleDatePickerDialog datePickerDialog=null;
    /**
     * The hotel layout's month label, the same view as R.id.order_moth; it is rewritten when a
     * month is picked.
     */
    private  TextView Date;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The role is read from preferences with -1 as the default and selects both the layout and
        // the init method; onHiddenChanged repeats the same switch. For a role with no case,
        // rootView is not assigned here.
        int role = (int) SPUtil.getData("role", -1);
        switch (role) {
            case 1://洗衣厂
                rootView=inflater.inflate(R.layout.fragment_recovery_laundry, container, false);
                initWashingPlantView();
                break;
            case 2://保洁    回收订单
                rootView = inflater.inflate(R.layout.fragment_recovery, container, false);
                initWashingAuntView();
                break;
            case 3://酒店
                rootView = inflater.inflate(R.layout.fragment_recovery_hotel, container, false);
                ((TextView)rootView.findViewById(R.id.title)).setText("订单记录");
                initHotelView();
                break;
            case 7:
                rootView = inflater.inflate(R.layout.fragment_recovery_driver, container, false);
                initDriverView();
                break;
        }
        return rootView;
    }

    //洗衣工厂
    private void initWashingPlantView() {
        // The page counter restarts at 0 and is raised to 1 below, so the first GetMoney call asks
        // for page 1.
        pageIndex=0;
        rootView.findViewById(R.id.data_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DubleDateDialog();
            }
        });
        ((TextView)rootView.findViewById(R.id.date_time)).setText(getMonth());
        pageIndex++;
        // This list is replaced again inside initWashRecyclerView, and the adapter is built on
        // that second list.
        hotelManies = new ArrayList<>();
        initWashRecyclerView();
        // Start and end are both the current month in YYYYMM form, so the first load covers a
        // single month, while the label set above shows the same month as YYYY-MM.
        startTime=getData();
        endTime=getData();
        GetMoney(startTime,endTime);

    }

    /**
     * Builds the laundry plant list: a vertical layout manager, a new WashAdapter over an empty
     * list, and one endless-scroll listener. Old scroll listeners are cleared first because this
     * runs again each time the fragment is shown, and every earlier listener would otherwise also
     * fire and request extra pages.
     */
    private void initWashRecyclerView() {
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        hotelManies = new ArrayList<>();
        WashAdapter = new WashAdapter(getContext(), hotelManies, R.layout.order_there_item);
        mRecyclerView.setAdapter(WashAdapter);
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Load-more flow: while isLastPage is false it is flipped to true at once, the
                // page advances and GetMoney starts. For example, after page 1 returned 15 rows,
                // reaching the end requests page 2. Once a short page has set isLastPage, the
                // footer switches to its complete state instead.
                if (!isLastPage) {
                    isLastPage = true;
                    pageIndex++;
                    GetMoney(startTime,endTime);
                    WashAdapter.setLoadState(WashAdapter.LOADING);
                } else {
                    WashAdapter.setLoadState(WashAdapter.LOADING_COMPLETE);
                }
            }
        });
    }

    /**
     * Requests one page of totals for the facility stored as Facid (0 if unset) between the two
     * YYYYMM bounds, using the shared pageIndex and pageSize.
     */
    private void GetMoney(String _startTime, String _endTime) {
        int facid = (int) SPUtil.getData("Facid", 0);
        Map<String, String> params = new HashMap<>();
        params.put("facid", "" + facid);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        params.put("begintime", _startTime);
        params.put("endtime", _endTime);
        String url = "http://api.app.example/api/WashingFactory/GetMoney?";

        HttpUtils.doHttpReqeust("GET", url, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("FragmentRecovery", "onSuccess: " + result);
                // A null parse result ends the callback without touching paging state, so
                // isLastPage stays true if onLoadMore had set it.
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                // Code 1 carries the rows under Data.database (lower case here, DataBase in the
                // other requests); 401 opens LoginActivity without a toast; any other code shows
                // the server's Message.
                if (object.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) object.get("Data");
                    JSONArray database = data.getJSONArray("database");
                    hotelManies = (ArrayList<HotelMany>) JSON.parseArray(database.toString(), HotelMany.class);
                    // Paging decision: 15 rows keeps load-more open, while 9 or 0 rows marks this
                    // as the last page.
                    if (hotelManies.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    // Only non-empty pages are appended and redrawn.
                    if (hotelManies.size() > 0) {
                        WashAdapter.addData(hotelManies);
                        WashAdapter.notifyDataSetChanged();
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    ToastUtils.showToast(object.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                // Undoes onLoadMore's step so the next scroll to the end retries the same page.
                // For example, if page 3 fails, pageIndex drops back to 2 and the retry increments
                // it to 3 again.
                isLastPage = false;
                pageIndex--;
                ToastUtils.showToast(e.getMessage());
            }
        });

    }

    //回收订单
    private void initWashingAuntView() {
        // The page counter goes to 1 before the recycler and the first request are set up.
        pageIndex=0;
        pageIndex++;
        initRecyclerView();
        getRecycleOrder();
        rootView.findViewById(R.id.btn_daochu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export button opens a web page through ACTION_VIEW, passing the stored Facid
                // (0 if unset) as the id query parameter.
                Uri uri = Uri.parse("http://user.app.example/#/shou?id=" + (int) SPUtil.getData("Facid", 0));
                Intent inte = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(inte);
            }
        });
    }

    /**
     * Fetches one page of recycle orders for the stored user Id (0 if unset). Reply handling
     * mirrors GetMoney, except that rows come from Data.DataBase and a 401 shows the server
     * message before opening LoginActivity.
     */
    private void getRecycleOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + SPUtil.getData("Id", 0));
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        String url = "http://api.app.example/api/Order/GetOrderFactoryAyi?";
        HttpUtils.doHttpReqeust("GET", url, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("FragmentRecovery", "onSuccess: " + result);
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {
                    JSONObject o = (JSONObject) object.get("Data");
                    JSONArray array = o.getJSONArray("DataBase");
                    recycleOrders = (ArrayList<RecycleOrder>) JSON.parseArray(array.toString(), RecycleOrder.class);
                    // 15 rows leaves load-more open; fewer closes it.
                    if (recycleOrders.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    if (recycleOrders.size() > 0) {

                        adapter.addData(recycleOrders);
                        adapter.notifyDataSetChanged();
                    }
                } else if (object.getInteger("Code") == 401) {
                    ToastUtils.showToast(object.getString("Message"));
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    ToastUtils.showToast(object.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                isLastPage = false;
                pageIndex--;
                ToastUtils.showToast(e.getMessage());

            }
        });
    }

    //司机订单调用为回收订单
    private void initDriverRecyclerView() {
        // Same setup as the other list builders, with driverAdapter over an empty
        // DriverRecycleOrder list and GetDifferentOrder as the load-more request.
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        driverRecycleOrders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        driverAdapter = new driverAdapter(getContext(), driverRecycleOrders, R.layout.order_five_item_dirver);
        mRecyclerView.setAdapter(driverAdapter);
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isLastPage) {
                    isLastPage = true;
                    pageIndex++;
                    GetDifferentOrder();
                    driverAdapter.setLoadState(driverAdapter.LOADING);
                } else {
                    driverAdapter.setLoadState(driverAdapter.LOADING_COMPLETE);
                }
            }
        });
    }

    //酒店
    private void initHotelView() {
        // Paging starts from 0 and is raised to 1 just before the first request.
        pageIndex=0;
       // time becomes the current month as YYYYMM, and the month label gets its last two
       // characters, the zero-padded month digits; for example, month 3 shows as 03.
       time=getData();
       int length=time.length();
        ((TextView)rootView.findViewById(R.id.order_moth)).setText(time.substring(length-2,length));
        // Kept so DateDialog can rewrite this label after a new month is picked.
        Date=rootView.findViewById(R.id.order_moth);
        rootView.findViewById(R.id.ll_time_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              DateDialog();
            }
        });
        ((TextView)rootView.findViewById(R.id.order_hotel)).setText("负责区");
        pageIndex++;
        getHotelRecycleOrder(time);
        initHotelRecyclerView();
    }

    /**
     * Fetches one page of hotel orders for the stored Hotelid. The time parameter is added only
     * when _time is non-empty; pageSize and the shared pageIndex are always sent.
     */
    private void getHotelRecycleOrder(String _time) {
        Map<String, String> params = new HashMap<>();
        params.put("hotelid", "" + SPUtil.getData("Hotelid", 0));
        if(!_time.equals("")){
            params.put("time", _time);
        }
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        String url = "http://api.app.example/api/Order/GetOrderHotel?";
        HttpUtils.doHttpReqeust("GET", url, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("FragmentRecovery", "onSuccess: " + result);
                ((TextView)rootView.findViewById(R.id.tv_total_order)).setText("已完成单量：" + 0);
                // The total label has just been reset to 0, so a reply that parses to null or
                // carries another code leaves 0 rather than an earlier month's count; a Code 1
                // reply then writes Data.recordCount.
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {
                    JSONObject o = (JSONObject) object.get("Data");
                    ((TextView)rootView.findViewById(R.id.tv_total_order)).setText("已完成单量：" + o.getString("recordCount"));
                    JSONArray array = o.getJSONArray("DataBase");
                    hotelOreders = (ArrayList<HotelOreder>) JSON.parseArray(array.toString(), HotelOreder.class);
                    // Same 15-row test as the other lists decides whether load-more stays open.
                    if (hotelOreders.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    if (hotelOreders.size() > 0) {

                        hotelAdapter.addData(hotelOreders);
                        hotelAdapter.notifyDataSetChanged();
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    ToastUtils.showToast(object.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                isLastPage = false;
                pageIndex--;
                ToastUtils.showToast(e.getMessage());

            }
        });
    }

    /**
     * Builds the hotel list on hotelAdapter. Its load-more requests pass the time field, so pages
     * fetched after a month change stay on that month.
     */
    private void initHotelRecyclerView() {
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        hotelOreders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        hotelAdapter = new hotelAdapter(getContext(), hotelOreders, R.layout.order_complete_item);
        mRecyclerView.setAdapter(hotelAdapter);
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isLastPage) {
                    isLastPage = true;
                    pageIndex++;
                    getHotelRecycleOrder(time);
                    hotelAdapter.setLoadState(hotelAdapter.LOADING);
                } else {
                    hotelAdapter.setLoadState(hotelAdapter.LOADING_COMPLETE);
                }
            }
        });
    }

    //司机接口
    private void initDriverView() {
        // The page counter is set to 1 before the driver list is built and page 1 is requested.
        pageIndex=0;
        pageIndex++;
        initDriverRecyclerView();
        GetDifferentOrder();
    }

    /**
     * Fetches one page of driver orders for the stored Id (-1 if unset). Unlike the other
     * callbacks, it appends the parsed page even when it is empty, and it does not log the reply.
     */
    private void GetDifferentOrder() {
        int id = (int) SPUtil.getData("Id", -1);
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        String url = "http://api.app.example/Api/Driver/GetDifferentOrder?";
        HttpUtils.doHttpReqeust("GET", url, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {
                    JSONObject o = (JSONObject) object.get("Data");
                    JSONArray array = o.getJSONArray("DataBase");
                    driverRecycleOrders = (ArrayList<DriverRecycleOrder>) JSON.parseArray(array.toString(), DriverRecycleOrder.class);
                    if (driverRecycleOrders.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    driverAdapter.addData(driverRecycleOrders);
                    driverAdapter.notifyDataSetChanged();
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    ToastUtils.showToast(object.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                isLastPage = false;
                pageIndex--;
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Builds the role 2 recycle order list on OrderAdapter, using the activity as context for the
     * layout manager; load-more calls getRecycleOrder.
     */
    private void initRecyclerView() {
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        recycleOrders = new ArrayList<>();
        adapter = new OrderAdapter(getContext(), recycleOrders, R.layout.order_five_item_ay);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!isLastPage) {
                    isLastPage = true;
                    pageIndex++;
                    getRecycleOrder();
                    adapter.setLoadState(adapter.LOADING);
                } else {
                    adapter.setLoadState(adapter.LOADING_COMPLETE);
                }
            }
        });
    }

    //选择时间
    public void DateDialog() {
        // The month picker opens at the current year, month and day.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                3,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int dayOfMonth) {
                        // month arrives zero-based, so month+1 is padded to two digits and
                        // appended to the year: month index 2 gives the year followed by 03, and
                        // month index 10 gives the year followed by 11.
                        String tagtime = "";
                        if ((month + 1) < 10) {
                            tagtime =  year + "0" + (month + 1) ;
                        } else {
                            tagtime =  year + "" + (month + 1) ;
                        }
                        // Order matters: old rows are cleared and the list redrawn, time is
                        // updated so later load-more calls use the new month, and paging restarts
                        // at 1 before the first page of that month is requested.
                        hotelAdapter.dataList.clear();//清空
                        hotelAdapter.notifyDataSetChanged();
                        time = tagtime;
                        pageIndex = 1;
                        getHotelRecycleOrder(tagtime);
                        // The label shows month+1 without padding, for example 3, whereas
                        // initHotelView writes the padded 03.
                        Date.setText((month+1)+"");
                    }
                },
                c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );

        dialog.show();
        // After showing, the dialog window is docked to the bottom and stretched to the width of
        // the default display.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        dialog.getWindow().setAttributes(p); // 设置生效

    }
    //范围时间筛选
    public void DubleDateDialog() {
        // Stored in the field before the listener can run, because onDateSet reads TV_Left and
        // TV_Right from this instance.
        final Calendar c = Calendar.getInstance();
        datePickerDialog = new DubleDatePickerDialog(getContext(),
                3,
                new DubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int dayOfMonth) {
                        // The day passed to the listener is not used; the range comes from the two
                        // labels. A label still reading 0000-00-00 means that end was not chosen,
                        // so a toast asks for it and nothing is reloaded.
                        String left = (String) datePickerDialog.TV_Left.getText();
                        String right = (String) datePickerDialog.TV_Right.getText();
                        if(left.equals("0000-00-00")){
                            ToastUtils.showToast("请选择输入开始日期");
                            return;
                        }
                        if(right.equals("0000-00-00")){
                            ToastUtils.showToast("请选择输入结束日期");
                            return;
                        }
                        ((TextView)rootView.findViewById(R.id.date_time)).setText(left+"至"+right);
                        // With both ends set, the label shows them joined by 至 and paging restarts
                        // at 1.
                        pageIndex=1;
                        // Each bound keeps the text before the last dash and then drops the
                        // remaining dashes, turning YYYY-MM-DD into YYYYMM, so the day is
                        // discarded. The end bound is cut at the position found in left, which
                        // gives the same index when both labels share that layout.
                        startTime=left.substring(0, left.lastIndexOf("-")).replace("-", "");
                        endTime=right.substring(0, left.lastIndexOf("-")).replace("-", "");
                        // Old totals are cleared before the new range is fetched, so rows from the
                        // previous range are not mixed with the new ones.
                        WashAdapter.dataList.clear();
                        WashAdapter.notifyDataSetChanged();
                        GetMoney(startTime,endTime);

                    }
                },
                c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );

        datePickerDialog.show();
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = datePickerDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        datePickerDialog.getWindow().setAttributes(p); // 设置生效

    }
    //获取每月
    public static String getMonth() {
        // Current month as YYYY-MM with a zero-padded month; for example, month 7 gives the year,
        // a dash and 07. Used for the laundry plant label.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        String tagtime = "";
        if (month < 10) {
            tagtime = year + "-" + "0" + month ;
        } else {
            tagtime = year + "-" + month ;
        }
        return tagtime;
    }
    //获取每月
    public static String getData() {
        // Same as getMonth but without the dash, giving YYYYMM; for example, month 12 gives the
        // year followed by 12. This is the form sent as query bounds and as the hotel month
        // filter.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        String tagtime = "";
        if (month < 10) {
            tagtime = year + "0" + month ;
        } else {
            tagtime = year + "" + month ;
        }
        return tagtime;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible does work. The role switch reruns the matching init, which
        // resets pageIndex to 1, rebuilds the adapter over a new empty list and fetches page 1
        // again. For roles 1 and 3 it also returns the date bounds and labels to the current
        // month.
        if (hidden) {
            // 不在最前端界面显示
        } else {
            int role = (int) SPUtil.getData("role", -1);
            switch (role) {
                case 1:
                    initWashingPlantView();
                    break;
                case 2:
                    initWashingAuntView();
                    break;
                case 3:
                    initHotelView();
                    break;
                case 7:
                    initDriverView();
                    break;
            }
        }
    }

    /**
     * Binds role 2 recycle orders: the time plus four counts per row. A tap opens
     * OrderDetailsActivity with the order id under the extra key oderid.
     */
    class OrderAdapter extends BaseLoadMoreAdapter {


        public OrderAdapter(Context context, List<?> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> dataList, final int position) {
            final RecycleOrder order = (RecycleOrder) dataList.get(position);
            if (dataList.size() < 1) {
                return;
            }
            ((TextView) holder.getView(R.id.tv_time)).setText(order.getOrderTime());
            ((TextView) holder.getView(R.id.tv_hotel)).setText(order.getIncomenum()+"");
            ((TextView) holder.getView(R.id.tv_washing)).setText(order.getReWashingNum()+"");
            ((TextView) holder.getView(R.id.tv_peisong)).setText(order.getSeriousNum()+"");
            ((TextView) holder.getView(R.id.tv_huishou)).setText(order.getBreakageNum()+"");

            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                    intent.putExtra("oderid", order.getOrderId());
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Binds hotel orders: time, floor with the 楼 suffix, output and income counts. A tap opens
     * WashOrderDetailActiity with the id under OrderId.
     */
    class hotelAdapter extends BaseLoadMoreAdapter {


        public hotelAdapter(Context context, List<?> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> dataList, final int position) {
            final HotelOreder order = (HotelOreder) dataList.get(position);
            if (dataList.size() < 1) {
                return;
            }

            // Both branches set the same texts and differ only in color: red when getChange() is
            // 1, dark gray otherwise. The color must be set in both branches because rows are
            // recycled, so a row once drawn red would otherwise stay red for a later order.
            if (order.getChange() == 1) {
                ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_time)).setText(order.getOrderTime());
                ((TextView) holder.getView(R.id.tv_hotel)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_hotel)).setText(order.getFloor() + "楼");
                ((TextView) holder.getView(R.id.tv_peisong)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_peisong)).setText( order.getOutputNum()+"");
                ((TextView) holder.getView(R.id.tv_huishou)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_huishou)).setText( order.getIncomeNum()+"");
            }else{
                ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_time)).setText(order.getOrderTime());
                ((TextView) holder.getView(R.id.tv_hotel)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_hotel)).setText(order.getFloor() + "楼");
                ((TextView) holder.getView(R.id.tv_peisong)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_peisong)).setText( order.getOutputNum()+"");
                ((TextView) holder.getView(R.id.tv_huishou)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_huishou)).setText( order.getIncomeNum()+"");
            }

            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WashOrderDetailActiity.class);
                    intent.putExtra("OrderId", order.getOrderId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds the per-hotel totals: the hotel name at 14sp in the time column, then the order count
     * and the money.
     */
    class WashAdapter extends BaseLoadMoreAdapter {


        public WashAdapter(Context context, List<?> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> dataList, final int position) {
            final HotelMany hotel = (HotelMany) dataList.get(position);
            if (dataList.size() < 1) {
                return;
            }

            ((TextView) holder.getView(R.id.tv_time)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            ((TextView) holder.getView(R.id.tv_time)).setText(hotel.getHotelName());

            ((TextView) holder.getView(R.id.tv_peisong)).setText( hotel.getOrderNum()+"");
            ((TextView) holder.getView(R.id.tv_huishou)).setText( hotel.getMoney()+"");

            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bill detail screen receives the startTime and endTime fields as they are
                    // at tap time, so it follows the last range picked in DubleDateDialog. It also
                    // receives the hotel id, the name, and the money under Number.
                    Intent intent =new Intent(getActivity(), BillDetailActiity.class);
                    intent.putExtra("startTime",startTime);
                    intent.putExtra("endTime",endTime);
                    intent.putExtra("HotelId",hotel.getHotelId());
                    intent.putExtra("HotelName",hotel.getHotelName());
                    intent.putExtra("Number",hotel.getMoney());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds driver orders with SeriousNum under tv_washing and ReWashingNum under tv_peisong, a
     * different column order from OrderAdapter. A tap opens RecyclingDatailsActivity with the id
     * under orderId.
     */
    class driverAdapter extends BaseLoadMoreAdapter {


        public driverAdapter(Context context, List<?> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> dataList, final int position) {
            final DriverRecycleOrder order = (DriverRecycleOrder) dataList.get(position);
            if (dataList.size() < 1) {
                return;
            }

            ((TextView) holder.getView(R.id.tv_time)).setText(order.getOrderTime());
            ((TextView) holder.getView(R.id.tv_hotel)).setText(order.getHotelName());
            ((TextView) holder.getView(R.id.tv_washing)).setText( order.getSeriousNum()+"");
            ((TextView) holder.getView(R.id.tv_peisong)).setText( order.getReWashingNum()+"");
            ((TextView) holder.getView(R.id.tv_huishou)).setText( order.getBreakageNum()+"");
            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RecyclingDatailsActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    startActivity(intent);
                }
            });
        }
    }


}
