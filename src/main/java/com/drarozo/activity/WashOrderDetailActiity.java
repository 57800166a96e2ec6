/*
 * Shows the details of one wash order whose id arrives in the launching intent. onCreate binds the
 * three category sections, the photo strip and the two signature views, then GetOrderDetails sends
 * a GET request. Its callback fills a product table, adds rows to the category sections for
 * positive counts, and loads photo thumbnails and signatures with Glide. It also writes the driver
 * and hotel contact text. A response code of 401 opens the login screen, and any other code
 * besides 1 shows the server message as a toast.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.drarozo.R;
import com.drarozo.base.BaseActivity;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WashOrderDetailActiity extends BaseActivity {
    /**
     * Order id read from the intent extra; it is -1 when the extra is absent, and it is sent
     * unchanged as the orderId query parameter.
     */
    private int OrderId;
    /**
     * Row containers inside the included category sections; each one receives a line for every
     * product whose matching count is positive.
     */
    private LinearLayout zhongwu;
    private LinearLayout posun;
    private LinearLayout fanxi;
    /**
     * Holds the most recently inflated category row; it is reassigned for each row and only used
     * to fill and attach that row.
     */
    private LinearLayout item;
    private LinearLayout image;
    private ImageView signaterLeft;
    private ImageView signaterRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView adds content, so this call
        // stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_order);
        // The translucent status bar flag is only set from API 19 onward.
        if (Build.VERSION.SDK_INT >= 19) {///需要版本4.4及以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        OrderId = getIntent().getIntExtra("OrderId",-1);
        // The three sections include the same layout, so each lookup first finds the include by
        // its own id and then the shared child id inside it; a direct findViewById of the child id
        // would return only one of the three.
        zhongwu = findViewById(R.id.zhongwu_detaile).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.zhongwu_detaile).findViewById(R.id.fanxi_left_delivery)).setText("重污");
        posun = findViewById(R.id.posun_detaile).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.posun_detaile).findViewById(R.id.fanxi_left_delivery)).setText("破损");
        fanxi = findViewById(R.id.fanxi_detaile).findViewById(R.id.ll_order_unusual_content);
        image = findViewById(R.id.image_ll);
        signaterLeft = findViewById(R.id.signater_driver);
        signaterRight = findViewById(R.id.signater_aunt);

        // Loading starts only after every view field is bound, because the callback writes into
        // them.
        GetOrderDetails();
    }

    private void GetOrderDetails() {
        // progressDialog is inherited from BaseActivity; both the success and failure callbacks
        // dismiss it.
        progressDialog.show();
        String url ="http://api.laundry.example/api/WashingFactory/GetDriverOrderDetails?";
        Map<String, String> parmas = new HashMap<>();
        // The id is sent as text, so a missing extra sends -1.
        parmas.put("orderId", OrderId + "");
        HttpUtils.doHttpReqeust("GET", url, parmas, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Log.e("xyh", "onSuccess: "+result );
                JSONObject parse = JSON.parseObject(result);
                // A null parse result ends handling here and leaves the screen unfilled.
                if (parse == null) {
                    return;
                }
                Integer code = parse.getInteger("Code");
                // Code 1 means Data carries the order; 401 and all other codes are handled in the
                // branches below.
                if (code == 1) {
                    JSONObject data =(JSONObject) parse.get("Data");
                    JSONArray voList = data.getJSONArray("list");
                    int size = voList.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = (JSONObject) voList.get(i);
                        String productName = object.getString("ProductName");
                        String productSize = object.getString("ProductSize");
                        int OutputNum = object.getInteger("OutputNum");
                        int IncomeNum = object.getInteger("IncomeNum");
                        int DifferenceValue = object.getInteger("DifferenceValue");
                        int SeriousNum = object.getInteger("SeriousNum");
                        int ReWashingNum = object.getInteger("ReWashingNum");
                        int BreakageNum = object.getInteger("BreakageNum");
                        // A product is skipped only when its output, received and difference
                        // counts are all zero or less; for example, output 0, received 0 and
                        // difference 2 still gets a row.
                        if (OutputNum<=0&&IncomeNum<=0&&DifferenceValue<=0) {
                            continue;
                        }
                        // Each kept product adds one table row; the numeric input is hidden, and
                        // the read-only text view shows the output count instead.
                        LinearLayout order_add_item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.order_add_item, null);
                        order_add_item.findViewById(R.id.et_outputnum).setVisibility(View.GONE);
                        order_add_item.findViewById(R.id.tv_pollution).setVisibility(View.VISIBLE);
                        ((TextView) order_add_item.findViewById(R.id.order_name)).setText(productName + "/" + productSize);
                        ((TextView) order_add_item.findViewById(R.id.tv_pollution)).setText(OutputNum+"");//输出
                        ((TextView) order_add_item.findViewById(R.id.tv_reWashing)).setText(IncomeNum+"");//收回
                        ((TextView) order_add_item.findViewById(R.id.tv_breakage)).setText(DifferenceValue + "");//差异
                        ((LinearLayout) findViewById(R.id.ll_order_add)).addView(order_add_item);

                        // Category rows are added independently, so one product can appear in all
                        // three sections at once, each with its own count.
                        if (SeriousNum > 0) {
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                            ((TextView) item.findViewById(R.id.tv_persion)).setText(productName + "/" + productSize);
                            ((TextView) item.findViewById(R.id.tv_qu)).setText(SeriousNum + "");
                            zhongwu.addView(item);
                        }
                        if (ReWashingNum > 0) {
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                            ((TextView) item.findViewById(R.id.tv_persion)).setText(productName + "/" + productSize);
                            ((TextView) item.findViewById(R.id.tv_qu)).setText(ReWashingNum + "");
                            fanxi.addView(item);
                        }
                        if (BreakageNum > 0) {
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                            ((TextView) item.findViewById(R.id.tv_persion)).setText(productName + "/" + productSize);
                            ((TextView) item.findViewById(R.id.tv_qu)).setText(object.getInteger("BreakageNum") + "");
                            posun.addView(item);
                        }

                    }
                    String pictures = data.getString("PicturePath");
                    if (pictures == null) {
                        pictures = "";
                    }
                    String [] pictureArr = pictures.split("\\*");
                    if (pictureArr.length== 0&&!pictures.equals("")) {
                        ImageView imageView = new ImageView(getBaseContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
                        layoutParams.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
                        imageView.setLayoutParams(layoutParams);
                        Glide.with(getBaseContext()).load("http://api.laundry.example"+pictures).into(imageView);
                        image.addView(imageView);
                    }else if (pictures == null||pictures.equals("")){
                        image.setVisibility(View.GONE);
                    }

                    // pictureList is shared by every thumbnail's click listener; clicks only run
                    // after the loop has finished, so each listener sees the full list and opens
                    // the viewer at its own captured index.
                    final ArrayList<String> pictureList = new ArrayList<>();
                    for (int i = 0; i < pictureArr.length; i++) {
                        final int index = i;
                        ImageView imageView = new ImageView(getBaseContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
                        layoutParams.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
                        imageView.setLayoutParams(layoutParams);
                        Glide.with(getBaseContext()).load("http://api.laundry.example"+pictureArr[i]).into(imageView);
                        pictureList.add(pictureArr[i]);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 调用展示图片页面
                                showImages((ImageView) v, pictureList, index);
                            }
                        });
                        image.addView(imageView);
                    }

                    // Driver details come from the first entry of list1, and hotel contact and
                    // address come from the hotel object.
                    JSONObject object = (JSONObject) data.getJSONArray("list1").get(0);
                    ((TextView) findViewById(R.id.driver_name)).setText(object.getString("Name"));
                    ((TextView) findViewById(R.id.driver_mobile)).setText(object.getString("Mobile"));
                    ((TextView) findViewById(R.id.driver_car)).setText(object.getString("CarNo"));
                    JSONObject object1 = data.getJSONObject("hotel");
                    ((TextView) findViewById(R.id.lianxi_mobile)).setText(object1.getString("mobile"));
                    ((TextView) findViewById(R.id.order_details_floor)).setText(object1.getString("floor")+"楼");
                    ((TextView) findViewById(R.id.lianxi_address)).setText(object1.getString("area") + object1.getString("hoteladdress"));
                    ((TextView) findViewById(R.id.order_time)).setText(data.getString("Ordertime"));
                    ((TextView) findViewById(R.id.order_id)).setText(data.getString("OrderId"));
                    String driverImage = data.getString("SignatureImage");
                    String hotelGuestImage = data.getString("SignatureImages");
                    // The placeholder tips over both signature areas are hidden before the driver
                    // and hotel signatures load from their relative paths.
                    findViewById(R.id.signater_left_tip).setVisibility(View.GONE);
                    findViewById(R.id.signater_right_tip).setVisibility(View.GONE);
                    Glide.with(getBaseContext()).load("http://api.laundry.example"+driverImage).into(signaterLeft);
                    Glide.with(getBaseContext()).load("http://api.laundry.example"+hotelGuestImage).into(signaterRight);

                }else if (code == 401) {
                    // A 401 code sends the user to the login screen, and this screen stays on the
                    // back stack beneath it.
                    Intent intent2 = new Intent(WashOrderDetailActiity.this, LoginActivity.class);
                    startActivity(intent2);
                }else {
                    ToastUtils.showToast(parse.getString("Message"));
                }
            }
            @Override
            public void onFaileure(int arg0, Exception exp) {
                // On failure the exception message is shown and the dialog closed; no views are
                // filled.
                ToastUtils.showToast(exp.getMessage());
                progressDialog.dismiss();
            }
        });
    }
}
