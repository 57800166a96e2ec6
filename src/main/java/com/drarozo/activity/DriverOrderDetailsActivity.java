/*
 * Shows one driver's orders for the current month in a paged list, together with a map page loaded
 * from local assets in a WebView. The driver id arrives in the "DriverId" intent extra and is used
 * both as the request parameter and as the value handed to the page's JavaScript bridge. The first
 * page is requested in onCreate. Later pages are requested by the scroll listener, which advances
 * pageIndex and relies on isLastPage, set by each response, to stop asking. Responses are parsed
 * into DirverOrederDetails and appended through the adapter.
 */
package com.drarozo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.drarozo.entity.DirverOrederDetails;
import com.drarozo.entity.MyObject;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverOrderDetailsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * pageSize doubles as the end-of-data test: a page shorter than it marks the last page.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Written by each successful response and read by the scroll listener before it requests more.
     */
    private boolean isLastPage = false;
    private Adapter DriverAdapter;
    private ArrayList<DirverOrederDetails> dirverOreders = new ArrayList<>();
    private WebView baiduWeb;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_order_datais);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }

        // Defaults to 0 when the extra is missing. initWebView then skips the JavaScript bridge,
        // but the order requests still send 0.
        id = getIntent().getIntExtra("DriverId",0);
        initWashRecyclerView();
        // Begin and end are both the current year-month, so the query covers one month.
        geDriverOrderDetails(getData(), getData());
        initWebView();
    }


    /**
     * 初始化webView
     */
    private void initWebView() {

        baiduWeb = (WebView) findViewById(R.id.baidu_webview);
        baiduWeb.loadUrl("file:///android_asset/baiduweb/baidu.html");
        // The bridge is registered under the name myObj, carrying the driver id as a string, only
        // when an id was passed.
        if(id != 0){
            baiduWeb.addJavascriptInterface(new MyObject(getBaseContext(), id+""), "myObj");
        }
        baiduWeb.setWebChromeClient(new WebChromeClient());
        // 25 makes the page start at a quarter of its size.
        baiduWeb.setInitialScale(25);// 100代表不缩放
        WebSettings settings = baiduWeb.getSettings();
        // JavaScript must be on for the asset page to run and to reach myObj.
        settings.setJavaScriptEnabled(true);
        settings
                .setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only densities 120, 160 and 240 pick a zoom level (CLOSE, MEDIUM, FAR); any other
        // density keeps the WebView default.
        int mDensity = metrics.densityDpi;
        if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }


    /**
     * 订单历史 数据
     */
    private void geDriverOrderDetails(String begintim, String endtime) {

        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("driverid", id+"");
        params.put("begintime", begintim);
        params.put("endtime", endtime);
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        HttpUtils.doHttpReqeust("GET", "http://api.app-backend.example/api/WashingFactory/GetDriverOrderList?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");
                    JSONArray dataBase = jsonObject1.getJSONArray("DataBase");
                    // Each page's list replaces this field and is passed to the adapter's addData,
                    // so the adapter, not this field, holds the rows built up across pages.
                    dirverOreders = (ArrayList<DirverOrederDetails>) JSON.parseArray(dataBase.toString(), DirverOrederDetails.class);
                    // With pageSize 20, a page of 20 rows means more may follow, while a page of 7
                    // marks the end.
                    if (dirverOreders.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    // An empty page adds nothing and skips the refresh.
                    if (dirverOreders.size() > 0) {
                        DriverAdapter.addData(dirverOreders);
                        DriverAdapter.notifyDataSetChanged();
                    }
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(DriverOrderDetailsActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int url, Exception exception) {
                ToastUtils.showToast(exception.getMessage());
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 司机行驶路线
     */
    private void geDriverPath(int driverId) {
        // Runs without the progress dialog, so its only visible effects are the login redirect and
        // error toasts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("driverid", driverId + "");
        HttpUtils.doHttpReqeust("GET", "http://api.app-backend.example/api/DriverPath/GetDirverPath?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");

                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(DriverOrderDetailsActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int url, Exception exception) {
                ToastUtils.showToast(exception.getMessage());
            }
        });
    }


    /**
     * 获取当前的日期
     */
    public static String getData() {

        // Builds a year-month key with the month padded to two digits. Calendar month index 2
        // becomes month 3, giving the four-digit year followed by 03; index 11 gives the year
        // followed by 12.
        Calendar ca = Calendar.getInstance();
        //得到年
        int year = ca.get(Calendar.YEAR);
        //得到月，因为从0开始的，所以要加1
        int month = ca.get(Calendar.MONTH) + 1;

        String dateString = null;
        if (month < 10) {
            dateString = year + "0" + month;
        } else {
            dateString = year + "" + month + "";

        }

        return dateString;
    }

    /**
     * 司机订单展示
     */
    private void initWashRecyclerView() {
        //获取控件,给adapter设置数据,实现方法
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 创建并设置实现自定义的Adapter类
        DriverAdapter = new Adapter(this.getBaseContext(), dirverOreders, R.layout.order_complete_item_dirver);
        mRecyclerView.setAdapter(DriverAdapter);
        //上拉加载
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // pageIndex rises on every load-more event, even after the last page. The request
                // is sent only while isLastPage is false; otherwise the footer switches to the
                // complete state.
                pageIndex = pageIndex + 1;
                if (!isLastPage) {
                    // Uses the same one-month range as the first load, and the incremented
                    // pageIndex selects the next page.
                    geDriverOrderDetails(getData(), getData());
                    // 1: 加载中
                    DriverAdapter.setLoadState(DriverAdapter.LOADING);
                } else {
                    // 2: 没有更多数据
                    DriverAdapter.setLoadState(DriverAdapter.LOADING_COMPLETE);
                }
            }
        });
    }

    /**
     * Binds each DirverOrederDetails row's connect time, hotel name, outgoing count and incoming
     * count into the row layout given by initWashRecyclerView.
     */
    class Adapter extends BaseLoadMoreAdapter {

        public Adapter(Context context, List<?> datas, int item_layout_id) {
            super(context, datas, item_layout_id);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> datas, int position) {

            DirverOrederDetails washHistory = (DirverOrederDetails) datas.get(position);
            if (datas.size() < 1) {
                return;
            }
            ((TextView) holder.getView(R.id.tv_time)).setText(washHistory.getConnectTime());
            ((TextView) holder.getView(R.id.tv_hotel)).setText(washHistory.getHotelName());
            ((TextView) holder.getView(R.id.tv_peisong)).setText(washHistory.getOutputNum() + "");
            ((TextView) holder.getView(R.id.tv_huishou)).setText(washHistory.getIncomeNum() + "");

        }
    }
}
