/*
 * Shows the details of one order's unusual items. It reads an order id from the launching intent,
 * asks the backend for that order, and fills the screen from the JSON reply. onCreate binds three
 * included sections, each with its own content container, plus an image strip, and then calls
 * geOrderDetails. The callback of geOrderDetails adds photo thumbnails and one row per product to
 * whichever sections have a positive count. The fields hold those containers between the two
 * steps, so geOrderDetails must run only after onCreate has bound them.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecyclingDatailsActivity extends BaseActivity {
    private LinearLayout fanxi;
    private LinearLayout posun;
    private LinearLayout zhongwu;
    /**
     * Holds the most recently inflated product row; each row is added to its section right after
     * it is inflated.
     */
    private LinearLayout item;
    /**
     * Order id from the "orderId" extra, or 0 when the extra is absent; it is sent as the
     * request's orderId string.
     */
    private int id=0;
    private ArrayList<HotelProdctFull> hotelProdctFullArrayList = new ArrayList<HotelProdctFull>();
    private LinearLayout hs_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before setContentView, since window features cannot be requested once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycling_datais);
        // The translucent status bar is applied only on KitKat and above, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent=getIntent();
        id = intent.getIntExtra("orderId",0);
        // The three sections share one included layout, so each lookup starts from the section's
        // root id to reach its own ll_order_unusual_content and fanxi_left_delivery views; the
        // fanxi section keeps the label its layout gives it.
        zhongwu = (LinearLayout) findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);
        ((TextView)findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery)).setText("重污");
        posun = (LinearLayout) findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);
        ((TextView)findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery)).setText("破损");
        fanxi = (LinearLayout) findViewById(R.id.fanxi).findViewById(R.id.ll_order_unusual_content);
        hs_image= (LinearLayout) findViewById(R.id.hs_image);

        // Shows the floor saved in preferences at once (an empty value gives just the suffix); the
        // reply's Floor value replaces it when present.
        String floor = (String) SPUtil.getData("Floor", "");
        ((TextView)findViewById(R.id.tv_foole)).setText(floor+"楼");
        geOrderDetails();
    }

    private void geOrderDetails() {
        // The inherited progress dialog is dismissed in both callbacks; on success it is dismissed
        // before the reply is parsed.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderId",""+id);
        HttpUtils.doHttpReqeust("GET", "http://api.backend.example/Api/Driver/GetDifferentOrderDetails?",map,
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        JSONObject jsonObject= JSON.parseObject(result);
                        if(jsonObject==null){
                            return;
                        }
                        if(jsonObject.getInteger("Code")==1){
                            JSONObject data = (JSONObject)jsonObject.get("Data");
                            String picturePath = data.getString("PicturePath");
                            // PicturePath holds relative image paths joined by '*'. String.split
                            // drops trailing empty pieces but keeps leading ones, so
                            // "*a.jpg*b.jpg*" gives ["", "a.jpg", "b.jpg"]; the loop below skips
                            // the empty piece and loads two images.
                            String[] split = picturePath.split("\\*");

                            // When the split gives no pieces but the path is not empty, the whole
                            // path string is loaded as a single image.
                            if(split.length==0&&!picturePath.equals("")){
                                ImageView imageView=new ImageView(getBaseContext());
                                imageView.setScaleType(ScaleType.FIT_XY);
                                // Each thumbnail box is 85 by 65 after StringUtil.dip2px, with a
                                // right margin of 15, and FIT_XY stretches the picture to fill
                                // that box.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.
                                        LayoutParams(StringUtil.dip2px(getBaseContext(),85),StringUtil.dip2px(getBaseContext(),65));

                                layoutParams.setMargins(0,0,StringUtil.dip2px(getBaseContext(),15),0);
                                imageView.setLayoutParams(layoutParams);
                                // The relative path is appended to the backend host to form the
                                // image URL.
                                Glide.with(getBaseContext()).load("http://api.backend.example"+picturePath).into(imageView);
                                hs_image.addView(imageView);
                            }
                            for (int i = 0; i <split.length ; i++) {
                                if(split[i].equals("")){
                                    continue;
                                }
                                ImageView imageView=new ImageView(getBaseContext());

                                imageView.setScaleType(ScaleType.FIT_XY);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.
                                        LayoutParams(StringUtil.dip2px(getBaseContext(),85),StringUtil.dip2px(getBaseContext(),65));
                                layoutParams.setMargins(0,0,StringUtil.dip2px(getBaseContext(),15),0);
                                imageView.setLayoutParams(layoutParams);
                                Glide.with(getBaseContext()).load("http://api.backend.example"+split[i]).into(imageView);
                                hs_image.addView(imageView);
                            }
                            // Each entry in database is one product, and its three counts are
                            // checked independently, so one product can appear in up to three
                            // sections.
                            JSONArray database = data.getJSONArray("database");
                            int size = database.size();
                            for (int i = 0; i <size ; i++) {
                                JSONObject o =(JSONObject) database.get(i);
                                // Only a count above zero adds a row; the row shows name/size and
                                // the count. SeriousNum rows go to zhongwu.
                                if(o.containsKey("SeriousNum")){
                                    if(o.getInteger("SeriousNum")>0){
                                        // Inflating with a null parent means the row root's layout
                                        // attributes are not applied as LayoutParams, so addView
                                        // falls back to the container's defaults.
                                        item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                                        ((TextView)item.findViewById(R.id.tv_persion)).setText(o.getString("ProductName")+"/"+o.getString("ProductSize"));
                                        ((TextView)item.findViewById(R.id.tv_qu)).setText(o.getInteger("SeriousNum")+"");
                                        zhongwu.addView(item);
                                    }
                                }
                                // ReWashingNum rows go to fanxi, and BreakageNum rows below go to
                                // posun.
                                if(o.containsKey("ReWashingNum")){
                                    if(o.getInteger("ReWashingNum")>0){
                                        item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                                        ((TextView)item.findViewById(R.id.tv_persion)).setText(o.getString("ProductName")+"/"+o.getString("ProductSize"));
                                        ((TextView)item.findViewById(R.id.tv_qu)).setText(o.getInteger("ReWashingNum")+"");
                                        fanxi.addView(item);
                                    }
                                }
                                if(o.containsKey("BreakageNum")){
                                    if(o.getInteger("BreakageNum")>0){
                                        item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.persion_content_item, null);
                                        ((TextView)item.findViewById(R.id.tv_persion)).setText(o.getString("ProductName")+"/"+o.getString("ProductSize"));
                                        ((TextView)item.findViewById(R.id.tv_qu)).setText(o.getInteger("BreakageNum")+"");
                                        posun.addView(item);
                                    }
                                }
                            }
                            // Header fields are filled only when the reply contains them; the run
                            // of spaces is part of the displayed text.
                            if(data.containsKey("OrderNo")){
                                ((TextView)findViewById(R.id.orderno)).setText("订单编码：             "+data.getString("OrderNo"));
                            }
                            if(data.containsKey("OrderTime")){
                                ((TextView)findViewById(R.id.jiaojietime)).setText("交接时间：             "+data.getString("OrderTime"));
                            }
                            if(data.containsKey("Floor")){
                                ((TextView)findViewById(R.id.tv_foole)).setText(data.getString("Floor")+"楼");
                            }
                        }else if(jsonObject.getInteger("Code")==401){
                            // Opens the login screen without finishing this one.
                            startActivity(new Intent(RecyclingDatailsActivity.this, LoginActivity.class));
                        }else{
                            ToastUtils.showToast(jsonObject.getString("Message"));
                        }
                    }

                    @Override
                    public void onFaileure(int ERRORCODE, Exception e) {
                        // Shows the exception's message as a toast; the error code is not used.
                        ToastUtils.showToast(e.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }
}
