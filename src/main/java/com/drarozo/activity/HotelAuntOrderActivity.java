/*
 * Shows the delivery order waiting for the stored hotel and floor, with the product rows and the
 * assigned driver. onCreate reads Hotelid and Floor from SPUtil, sets the title from the HotelName
 * extra and fetches the order once. The reply's list array becomes one inflated row per product,
 * and the first entry of lists fills the driver's name, mobile and car number. The waiting button
 * opens ConfirmOrderActivity when Utils.isFastClick allows it. Code 401 from either request opens
 * the login screen.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.base.BaseActivity;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HotelAuntOrderActivity extends BaseActivity {

    /**
     * Hotel id and floor are read once in onCreate, defaulting to 0 and an empty string, and then
     * sent with the order request.
     */
    int hotelid;
    String Floor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_aunt_order);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        hotelid = (int)SPUtil.getData("Hotelid",0);
        Floor = (String) SPUtil.getData("Floor",""); //获取楼层
        String HotelName = getIntent().getStringExtra("HotelName");
        ((TextView) findViewById(R.id.title)).setText(HotelName);
        ((TextView) findViewById(R.id.driver_order_floor)).setText(Floor + "楼");
        findViewById(R.id.btn_waiting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm screen opens only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    startActivity(new Intent(HotelAuntOrderActivity.this,ConfirmOrderActivity.class));
                }
            }
        });
        geDeliveryOrder();
    }

    /**
     * 获取订单
     */
    private void geDeliveryOrder() {
        // Sends the stored hotel id and floor; the dialog is dismissed on every path, including a
        // null parse.
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("hotelid", hotelid + ""); // 将id 转string 类型 因为 请求参数的盟值对为 string/string
        params.put("floor", Floor + "");
        HttpUtils.doHttpReqeust("GET", "http://api.backend.example/Api/Hotel/DeliveryOrder?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");
                    JSONArray orderlist = jsonObject1.getJSONArray("list");
                    // Rows are only appended to ll_order_add and never cleared, which fits the
                    // single call from onCreate.
                    for (int i = 0; i< orderlist.size(); i ++){
                        JSONObject order = (JSONObject) orderlist.get(i);
                        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_four_item, null);
                        ((TextView) view.findViewById(R.id.tv_time)).setText(order.getString("ProductName") +  "/" + order.getString("ProductSize"));
                        ((TextView) view.findViewById(R.id.tv_hotel)).setText(order.getInteger("outputnum") + "");
                        ((TextView) view.findViewById(R.id.tv_peisong)).setText("");
                        ((TextView) view.findViewById(R.id.tv_huishou)).setText(order.getInteger("differencevalue") + "");
                        ((LinearLayout)findViewById(R.id.ll_order_add)).addView(view);
                    }
                    JSONArray orderPerson = jsonObject1.getJSONArray("lists");
                    // When lists is missing or empty, the driver fields keep whatever the layout
                    // shows.
                    if (orderPerson != null && orderPerson.size() > 0) {
                        JSONObject orderPersonObj = (JSONObject) orderPerson.get(0);
                        ((TextView)findViewById(R.id.driver_name)).setText(orderPersonObj.getString("Name"));
                        ((TextView)findViewById(R.id.driver_mobile)).setText(orderPersonObj.getString("Mobile"));
                        ((TextView)findViewById(R.id.driver_car)).setText(orderPersonObj.getString("CarNo"));
                    }
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(HotelAuntOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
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
     * 获取司机坐标
     */
    private void geDriverPath(int DriverId){
        Map<String, String> params = new HashMap<>();
        params.put("driverid",DriverId+"");
        HttpUtils.doHttpReqeust("GET", "http://api.backend.example/api/DriverPath/GetDirverPath?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(HotelAuntOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int errorCode, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

}
