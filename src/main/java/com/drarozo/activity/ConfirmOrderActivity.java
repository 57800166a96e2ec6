/*
 * Shows a hotel's pending order for confirmation and lets the user submit or cancel it. On
 * creation the activity wires its two buttons and calls geOrderDetails, which reads the hotel id
 * and floor saved in SPUtil, fetches the order, and fills the photo strip, the per-product rows,
 * the three anomaly sections and the driver and contact fields. That request also stores the order
 * id in the id field, which HotelSubmitOrder and UpdateOrderProgress send back to the server, so
 * neither acts until the details have loaded. Each request shows the shared progress dialog and
 * dismisses it in both callbacks, and a Code of 401 opens LoginActivity.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.drarozo.MainActivity;
import com.drarozo.R;
import com.drarozo.base.BaseActivity;
import com.drarozo.entity.HotelProdctFull;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Order id taken from the details response. 0 means no order has been loaded yet, and the
     * submit and cancel requests return early in that case.
     */
    private int id = 0;
    private LinearLayout llorder;
    /**
     * zhongwu, posun and fanxi hold the inner content layouts of three included sections. Each
     * gets one row per product whose heavy-soil, damage or rewash count is above zero, and item is
     * reused as the row being built.
     */
    private LinearLayout zhongwu, posun, fanxi, item, hs_image;
    /**
     * Replaced as a whole by each successful details response, in the order the server lists the
     * products.
     */
    private ArrayList<HotelProdctFull> hotelProdctFullArrayList = new ArrayList<>();
    ;
    private TextView tv_name, tv_floort;
    /**
     * Cancellation popup, kept as a field so the button listeners inside it can dismiss it.
     */
    private PopupWindow mPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏

        }

        llorder = (LinearLayout) findViewById(R.id.ll_order_add);
        // The same section layout is included three times, so each content container and title is
        // looked up inside its own section root. Searching the activity directly would return only
        // the first match. The fanxi title is not set here, so it keeps the layout's own text.
        zhongwu = (LinearLayout) findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery)).setText("重污");
        posun = (LinearLayout) findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery)).setText("破损");
        fanxi = (LinearLayout) findViewById(R.id.fanxi).findViewById(R.id.ll_order_unusual_content);

        hs_image = (LinearLayout) findViewById(R.id.hs_image);

        tv_name = (TextView) findViewById(R.id.orde_hotel_name);
        tv_floort = (TextView) findViewById(R.id.orde_hotel_floor);


        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancellation popup is shown only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    loginOut();
                }
            }
        });

        findViewById(R.id.determine_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    HotelSubmitOrder();
                }
            }
        });

        // Loading starts only after all views are bound, because the response callback writes
        // straight into them.
        geOrderDetails();

    }

    /**
     * 获取订单详情
     */
    private void geOrderDetails() {
        // Shown before the request and dismissed on every path of onSuccess and in onFaileure.
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // Hotel id and floor come from values saved earlier under "Hotelid" and "Floor"; the given
        // defaults are sent if nothing is stored.
        int hotelId = (int) SPUtil.getData("Hotelid", 0);
        String floor = (String) SPUtil.getData("Floor", "");

        params.put("hotelid", hotelId + "");
        params.put("floor", floor);
        HttpUtils.doHttpReqeust("GET", "http://api.app-backend.example/Api/Hotel/SelProduct?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("Data");
                    id = jsonObject1.getInteger("OrderId");
                    String picturePath = jsonObject1.getString("PicturePath");
                    // PicturePath holds image URLs separated by asterisks. For example,
                    // "a.jpg*b.jpg" splits into two pieces and yields two 85x65 dp image views,
                    // each with a 15 dp right margin.
                    String[] split1 = picturePath.split("\\*");
                    // Old thumbnails are removed first so a reload does not duplicate them.
                    hs_image.removeAllViews();
                    // split drops trailing empty strings, so a value made only of asterisks gives
                    // zero pieces; in that case the whole string is loaded as a single image.
                    if (split1.length == 0 && !picturePath.equals("")) {
                        ImageView imageView = new ImageView(getBaseContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
                        lp.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
                        imageView.setLayoutParams(lp);
                        Glide.with(getBaseContext()).load(picturePath).into(imageView);
                        hs_image.addView(imageView);
                    }
                    for (int i = 0; i < split1.length; i++) {
                        ImageView imageView = new ImageView(getBaseContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
                        lp.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
                        imageView.setLayoutParams(lp);
                        Glide.with(getBaseContext()).load(split1[i]).into(imageView);
                        hs_image.addView(imageView);
                    }


                    // The floor label is read again from SPUtil, not from the response.
                    tv_floort.setText("目标区域:" + SPUtil.getData("Floor", "") + "楼");
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    // The "list" array is mapped onto HotelProdctFull by fastjson field matching
                    // and replaces the previous list.
                    hotelProdctFullArrayList = (ArrayList<HotelProdctFull>) JSON.parseArray(jsonArray.toJSONString(), HotelProdctFull.class);
                    int size1 = hotelProdctFullArrayList.size();
                    // The product rows and all three section containers are cleared together only
                    // when the product container already has children, which is the case on a
                    // reload.
                    if (llorder.getChildCount() > 0) {
                        llorder.removeAllViews();
                        zhongwu.removeAllViews();
                        fanxi.removeAllViews();
                        posun.removeAllViews();
                    }
                    for (int i = 0; i < size1; i++) {

                        HotelProdctFull hotelProd = hotelProdctFullArrayList.get(i);
                        View inflate1 = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_add_item, null);
                        ((TextView) inflate1.findViewById(R.id.order_name)).setText(hotelProd.getProductName());
                        // In the confirmation row the quantity input is hidden and a read-only
                        // label shows the output count instead. The other two labels show the
                        // incoming count and the difference value.
                        inflate1.findViewById(R.id.et_outputnum).setVisibility(View.GONE);
                        inflate1.findViewById(R.id.tv_pollution).setVisibility(View.VISIBLE);
                        ((TextView) inflate1.findViewById(R.id.tv_pollution)).setText(hotelProd.getOutputNum() + "");
                        ((TextView) inflate1.findViewById(R.id.tv_reWashing)).setText(hotelProd.getIncomeNum() + "");
                        ((TextView) inflate1.findViewById(R.id.tv_breakage)).setText(hotelProd.getDifferenceValue() + "");
                        llorder.addView(inflate1);


                        // A product appears in a section only when its count there is positive.
                        // For example, heavy soil 2, rewash 0 and damage 1 gives entries under 重污
                        // and 破损 but none in fanxi.
                        if (hotelProd.getSeriousNum() > 0) {
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                            ((TextView) item.findViewById(R.id.tv_persion)).setText(hotelProd.getProductName());
                            ((TextView) item.findViewById(R.id.tv_qu)).setText(hotelProd.getSeriousNum() + "");
                            zhongwu.addView(item);
                        }
                        if (hotelProd.getReWashingNum() > 0) {
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                            ((TextView) item.findViewById(R.id.tv_persion)).setText(hotelProd.getProductName());
                            ((TextView) item.findViewById(R.id.tv_qu)).setText(hotelProd.getReWashingNum() + "");
                            fanxi.addView(item);
                        }
                        if (hotelProd.getBreakageNum() > 0) {
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                            ((TextView) item.findViewById(R.id.tv_persion)).setText(hotelProd.getProductName());
                            ((TextView) item.findViewById(R.id.tv_qu)).setText(hotelProd.getBreakageNum() + "");
                            posun.addView(item);
                        }
                    }

                    JSONArray jsonArray1 = jsonObject1.getJSONArray("list1");
                    // Only the first element of list1 is read. Driver name, mobile and car number
                    // are filled only when it has a Name key.
                    JSONObject jsonObject2 = (JSONObject) jsonArray1.get(0);

                    if (jsonObject2.containsKey("Name")) {
                        ((TextView) findViewById(R.id.driver_name)).setText(jsonObject2.getString("Name"));
                        ((TextView) findViewById(R.id.driver_mobile)).setText(jsonObject2.getString("Mobile"));
                        ((TextView) findViewById(R.id.driver_car)).setText(jsonObject2.getString("CarNo"));
                    }
                    JSONObject jsonObject3 = jsonObject1.getJSONObject("hotel");
                    // The hotel object may be absent. Contact phone and area-plus-address are
                    // filled only when it exists and has a hoteladdress key.
                    if (jsonObject3 != null && jsonObject3.containsKey("hoteladdress")) {
                        ((TextView) findViewById(R.id.lianxi_mobile)).setText(jsonObject3.getString("mobile"));
                        ((TextView) findViewById(R.id.lianxi_address)).setText(jsonObject3.getString("area") + " " + jsonObject3.getString("hoteladdress"));
                    }


                } else if (jsonObject.getInteger("Code") == 401) {
                    // Opens LoginActivity without finishing this activity, so Back returns here.
                    startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
                // Reached on every non-null response, including the 401 and error branches.
                progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int url, Exception exception) {
                // On a network failure only the exception message is shown, and the views keep
                // whatever they held before.
                ToastUtils.showToast(exception.getMessage());
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 取消订单提示
     */
    private void loginOut() {
        // Builds a full-screen, focusable popup that asks the user to confirm cancelling the
        // order.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_login_out, null);
        //弹出 退出登陆的 提示
        mPopWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Outside touches are off and the backdrop consumes every touch below, so the popup closes
        // only through its two buttons.
        mPopWindow.setOutsideTouchable(false);
        View inflate1 = LayoutInflater.from(this).inflate(R.layout.activity_order_confirm, null);
        mPopWindow.showAtLocation(inflate1, Gravity.CENTER, 0, 0);

        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_dialog_login_out);

        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch so it never reaches the screen beneath.
                return true;
            }
        });

        // The view with id bt_cancel confirms the cancellation: it sends the request and then
        // closes the popup. The request's own dialog and toast work independently of the popup.
        Button btn_ok = (Button) inflate.findViewById(R.id.bt_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpdateOrderProgress();
                mPopWindow.dismiss();

            }
        });

        // The bt_ok view only closes the popup and leaves the order untouched.
        Button btn_cancel = (Button) inflate.findViewById(R.id.bt_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * 修改订单状态（取消订单）
     */
    private void UpdateOrderProgress() {

        // Without a loaded order id there is nothing to cancel, so no dialog or request is made.
        if (id == 0) {
            return;

        }
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", id + "");
        HttpUtils.doHttpReqeust("GET", "http://api.app-backend.example/Api/Order/UpdateOrderProgress?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Success and error both show the server message, and the screen stays open after
                // cancelling.
                if (jsonObject.getInteger("Code") == 1) {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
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
     * 确认订单
     */
    private void HotelSubmitOrder() {

        // Same guard as cancellation: tapping submit before the details arrive does nothing.
        if (id == 0) {
            return;
        }
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", id + "");
        HttpUtils.doHttpReqeust("GET", "http://api.app-backend.example/api/Hotel/HotelSubmitOrder?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                    // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and removes
                    // this activity and the rest of the back stack, so Back cannot return to the
                    // submitted order.
                    Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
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


}
