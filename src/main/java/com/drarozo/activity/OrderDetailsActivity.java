/*
 * Loads and shows the details of one laundry order. onCreate reads the order id from the launching
 * Intent, binds the header fields, the photo strip and three exception sections, then calls
 * geOrderDetails. That method issues a GET request and, on a Code of 1, fills in the header, adds
 * one thumbnail per photo path and one row per product to the order list. It also adds a row to
 * each exception section whose count for that product is positive. A progress dialog is shown
 * before the request and dismissed in the response and failure callbacks.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.drarozo.entity.HotelProdctFull;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailsActivity extends BaseActivity {


    /**
     * zhongwu, posun and fanxi are each the inner content container of one included exception
     * section, and receive per-product rows.
     */
    private LinearLayout zhongwu;
    private LinearLayout posun;
    private LinearLayout fanxi;
    private LinearLayout llorder;
    /**
     * Holds the most recently inflated section row; it is overwritten for every row added, so only
     * the last one stays referenced.
     */
    private LinearLayout item;
    private LinearLayout hs_image;
    private TextView tv_name;
    private TextView tv_floort;
    /**
     * Order id taken from the "oderid" Intent extra, 0 when that extra is absent.
     */
    private int id;
    /**
     * Replaced by the parsed product list on each successful response.
     */
    private ArrayList<HotelProdctFull> hotelProdctFullArrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_datais);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        id = getIntent().getIntExtra("oderid",0);
        llorder = (LinearLayout) findViewById(R.id.ll_order_add);
         // Every section includes the same layout, so the inner ids are looked up under each
         // section's own root to get distinct views.
         zhongwu = (LinearLayout) findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);
        TextView zw =(TextView) findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery);
        zw.setText("重污");

        posun = (LinearLayout) findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);
        TextView ps =(TextView) findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery);
        ps.setText("破损");

        // Unlike the other two sections, this one's label is not overwritten and keeps the text
        // from its layout.
        fanxi = (LinearLayout) findViewById(R.id.fanxi).findViewById(R.id.ll_order_unusual_content);

        hs_image = (LinearLayout) findViewById(R.id.hs_image);
        // Hidden until the response contains at least one non-empty picture path.
        hs_image.setVisibility(View.GONE);

        tv_name = (TextView) findViewById(R.id.orde_hotel_name);
        tv_floort = (TextView) findViewById(R.id.orde_hotel_floor);

        // Called last so every view the callback writes to is already bound.
        geOrderDetails();
    }

    private void geOrderDetails(){
        progressDialog.show();
        Map<String,String> map = new HashMap<String, String>();
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        map.put("orderid",id+"");
        HttpUtils.doHttpReqeust("GET", "http://api.laundry-service.example/api/Order/GetOrderDetailsFactoryAyi?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Code 1 marks success; 401 and any other code are handled in the branches below.
                if(jsonObject.getInteger("Code") == 1){
                    JSONObject jsonObjectData = (JSONObject) jsonObject.get("Data");

                    String hotelImages = jsonObjectData.getString("PicturePath");
                    // Paths are separated by a literal '*'; "*a.jpg*b.jpg" splits into "", "a.jpg"
                    // and "b.jpg", and the empty entry is skipped, giving two thumbnails.
                    final String[] strings = hotelImages.split("\\*");
                    for(int i = 0; i<strings.length;i++){
                        if(strings[i].equals("")){
                            continue;
                        }
                        hs_image.setVisibility(View.VISIBLE);
                        ImageView imageView = new ImageView(getBaseContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Each thumbnail is 85 by 65 dp with a 15 dp right margin, converted to
                        // pixels for the current screen density.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(),85), StringUtil.dip2px(getBaseContext(), 65));
                        lp.setMargins(0,0, StringUtil.dip2px(getBaseContext(),15),0);
                        imageView.setLayoutParams(lp);
                        Glide.with(getBaseContext())
                                .load("http://api.laundry-service.example"+strings[i])
                                .into(imageView);
                        hs_image.addView(imageView);
                    }
                    // Header texts are set only when the key exists, otherwise the layout's
                    // default text stays.
                    if (jsonObjectData.containsKey("HotelName")) {
                        tv_name.setText("回收酒店:"+ jsonObjectData.getString("HotelName"));
                    }
                    if (jsonObjectData.containsKey("Floor")) {
                        tv_floort.setText("目标区域:"+ jsonObjectData.getString("Floor"));
                    }

                    JSONArray jsOrder =  jsonObjectData.getJSONArray("DataBase");
                    hotelProdctFullArrayList=(ArrayList<HotelProdctFull>)JSON.parseArray(jsOrder.toJSONString(),HotelProdctFull.class);

                    // Each product adds one summary row to llorder and up to three rows to the
                    // exception sections.
                    int o =  hotelProdctFullArrayList.size();
                    for(int i=0; i<o;i++){

                        final HotelProdctFull hotelProdctFull = hotelProdctFullArrayList.get(i);
                        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_add_item,null);
                        TextView name = (TextView) view.findViewById(R.id.order_name);
                        name.setText(hotelProdctFull.getProductName());

                        TextView out = (TextView) view.findViewById(R.id.et_outputnum);
                        // The input field is hidden and a plain text view shows the output count
                        // instead, so the row is read-only.
                        out.setVisibility(View.GONE);
                        TextView out_s = (TextView) view.findViewById(R.id.tv_pollution);
                        out_s.setVisibility(View.VISIBLE);
                        out_s.setText(hotelProdctFull.getOutputNum()+"");

                        TextView re = (TextView) view.findViewById(R.id.tv_reWashing);
                        re.setText(hotelProdctFull.getIncomeNum()+"");

                        TextView ds = (TextView) view.findViewById(R.id.tv_breakage);
                        ds.setText(hotelProdctFull.getDifferenceValue()+"");
                        llorder.addView(view);

                        // A product is listed in a section only when its count there is above
                        // zero, so zero or negative counts add nothing.
                        if(hotelProdctFull.getSeriousNum()>0){
                        item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item,null);
                                TextView persion = (TextView) item.findViewById(R.id.tv_persion);
                                persion.setText(hotelProdctFull.getProductName());
                                TextView  qu = (TextView) item.findViewById(R.id.tv_qu);
                                qu.setText(hotelProdctFull.getSeriousNum()+"");

                            zhongwu.addView(item);
                        }

                        // Same rule as above, applied to the rewash count and the fanxi section.
                        if(hotelProdctFull.getReWashingNum()>0){
                        item  = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item,null);
                                TextView persion = (TextView) item.findViewById(R.id.tv_persion);
                                persion.setText(hotelProdctFull.getProductName());
                                TextView  qu = (TextView) item.findViewById(R.id.tv_qu);
                                qu.setText(hotelProdctFull.getReWashingNum()+"");

                        fanxi.addView(item);
                        }
                        // Same rule again, applied to the breakage count and the posun section.
                        if(hotelProdctFull.getBreakageNum()>0){
                            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item,null);
                                    TextView persion = (TextView) item.findViewById(R.id.tv_persion);
                                    persion.setText(hotelProdctFull.getProductName());
                                    TextView  qu = (TextView) item.findViewById(R.id.tv_qu);
                                    qu.setText(hotelProdctFull.getBreakageNum()+"");

                            posun.addView(item);
                        }

                    }
            }else if(jsonObject.getInteger("Code") == 401){
                    // A 401 opens the login screen without finishing this activity.
                    startActivity(new Intent(OrderDetailsActivity.this, LoginActivity.class));
                } else {
                    // Any other code shows the server's Message text as a toast.
                    ToastUtils.showToast(jsonObject.getString("Message"));

                    }
                // Reached after every branch that follows a non-null parse, so the dialog closes
                // for each of the three codes.
                progressDialog.dismiss();

            }

            @Override
            public void onFaileure(int requestCode, Exception e) {
                // Transport failures show the exception's message and close the dialog without
                // changing the views.
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });

    }

}
