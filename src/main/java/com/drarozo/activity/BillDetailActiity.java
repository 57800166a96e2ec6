/*
 * Shows a hotel's bill breakdown for one period. onCreate reads the period, hotel id, a number and
 * the hotel name from the launching Intent, then GetMoneyDetails sends a single GET request. For
 * each product in the response it adds a row to up to three LinearLayouts: delivered quantity,
 * serious items and rewash items. Each non-empty section then gets a subtotal row formatted by the
 * DecimalFormat helper. The inherited progressDialog is shown before the request and dismissed
 * once a response or failure arrives.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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
import com.drarozo.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class BillDetailActiity extends BaseActivity {

    private TextView title;
    /**
     * Row containers for delivered items, serious items and rewash items, in that order; the
     * response callback fills them, so they must be looked up before GetMoneyDetails is called.
     */
    private LinearLayout llpeishou_xiangqi,ll_teshu_zhongwu,ll_teshu_fanxi;
    /**
     * Passed unchanged as the begintime and endtime query values; EndTime also supplies the month
     * shown in the title.
     */
    private String StartTime,EndTime;
    /**
     * HotelId falls back to 0 when the extra is missing; Number is only displayed, as plain text,
     * in month_title_money.
     */
    private int HotelId,Number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting the no-title feature has to happen before any content is added, so it
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // From API 19 the status bar is made translucent so the layout can draw beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StartTime = getIntent().getStringExtra("startTime");
        EndTime = getIntent().getStringExtra("endTime");
        HotelId = getIntent().getIntExtra("HotelId",0);
        Number = getIntent().getIntExtra("Number",0);
        String HotelName = getIntent().getStringExtra("HotelName");
        ((TextView)findViewById(R.id.title)).setText(HotelName);
        ((TextView)findViewById(R.id.month_title_money)).setText(Number+"");
        title = findViewById(R.id.month_title_feiyong);
        // Drops the first four characters (the year) and keeps the rest, so "yyyyMM" gives "MM";
        // EndTime must be non-null and at least four characters long, and with exactly four the
        // title keeps its layout text.
        String month = EndTime.substring(4,EndTime.length());
        if (!month.isEmpty()){
            // parseInt drops a leading zero, so "03" becomes 3 and the title reads "3月累计费用".
            int mon = Integer.parseInt(month);
            title.setText(mon+"月累计费用");
        }
        llpeishou_xiangqi = findViewById(R.id.peishou_xiangqi);
        ll_teshu_zhongwu = findViewById(R.id.teshu_zhongwu);
        ll_teshu_fanxi = findViewById(R.id.teshu_fanxi);
        // Runs last because the callback writes into the fields and containers set above.
        GetMoneyDetails();
    }

    /**
     * Fetches the per-product money details for HotelId between StartTime and EndTime, and builds
     * the three sections from the reply.
     */
    private void GetMoneyDetails(){
        progressDialog.show();
        Map<String,String > map=new HashMap<>();
        map.put("hotelid",HotelId+"");
        map.put("begintime",StartTime);
        map.put("endtime",EndTime);
        String route="http://api.laundry-orders.example/api/WashingFactory/GetMoneyDetails?";
        HttpUtils.doHttpReqeust("GET", route, map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String body) {
                Log.e("xyh", "onSuccess: " + body );
                JSONObject js2 = JSON.parseObject(body);
                // An unparsable or empty body yields no object, so the dialog is closed and no
                // rows are added.
                if (js2==null){
                    progressDialog.dismiss();
                    return;
                }
                // Code 1 means success; 401 and any other code are handled after the row building.
                if (js2.getInteger("Code")==1){
                    JSONObject object=(JSONObject) js2.get("Data");
                    // Each element of "database" is one product carrying three independent
                    // count/money pairs.
                    JSONArray array = object.getJSONArray("database");
                    int length = array.size();
                    // Running sums, one per section, used only for the subtotal rows.
                    Double outputTotal = 0.0 ;
                    Double SeriousTotal = 0.0 ;
                    Double WashingTotal = 0.0 ;
                    for (int i=0;i<length;i++){
                        JSONObject item = (JSONObject) array.get(i);

                            // The three counts are checked separately, so one product can produce
                            // a row in one, two or all three sections.
                            if (item.getInteger("Outputnum")>0){
                                View viewAddress = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_there_item_bill, null);
                                ((TextView)viewAddress.findViewById(R.id.tv_time)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_time)).setText(item.getString("ProductName"));
                                ((TextView)viewAddress.findViewById(R.id.tv_peisong)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_peisong)).setText(item.getInteger("Outputnum")+"");
                                ((TextView)viewAddress.findViewById(R.id.tv_huishou)).setText(item.getDouble("Outputmoney")+"");
                                // Only products with a positive Outputnum contribute, so the
                                // subtotal covers exactly the rows shown.
                                outputTotal += item.getDouble("Outputmoney");
                                llpeishou_xiangqi.addView(viewAddress);
                            }
                            if (item.getInteger("SeriousNum")>0){
                                View viewAddress = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_there_item_bill, null);
                                ((TextView)viewAddress.findViewById(R.id.tv_time)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_time)).setText(item.getString("ProductName"));
                                ((TextView)viewAddress.findViewById(R.id.tv_peisong)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_peisong)).setText(item.getInteger("SeriousNum")+"");
                                ((TextView)viewAddress.findViewById(R.id.tv_huishou)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_huishou)).setText(item.getDouble("Seriousmoney")+"");
                                SeriousTotal += item.getDouble("Seriousmoney");
                                ll_teshu_zhongwu.addView(viewAddress);
                            }
                            // Rewash money is shown with a leading minus, e.g. ReWashingmoney 12.5
                            // appears as "-12.5", but it is added to WashingTotal as a positive
                            // number.
                            if (item.getInteger("ReWashingNum")>0){
                                View viewAddress = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_there_item_bill, null);
                                ((TextView)viewAddress.findViewById(R.id.tv_time)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_time)).setText(item.getString("ProductName"));
                                ((TextView)viewAddress.findViewById(R.id.tv_peisong)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_peisong)).setText(item.getInteger("ReWashingNum")+"");
                                ((TextView)viewAddress.findViewById(R.id.tv_huishou)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                ((TextView)viewAddress.findViewById(R.id.tv_huishou)).setText("-"+item.getDouble("ReWashingmoney"));
                                WashingTotal += item.getDouble("ReWashingmoney");
                                ll_teshu_fanxi.addView(viewAddress);
                            }
                    }
                    // A subtotal row is added only when its section's sum is above zero; its first
                    // two cells are blanked, so only the money cell shows.
                    if (outputTotal>0) {
                        View viewAddress = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_there_item_bill, null);
                        ((TextView) viewAddress.findViewById(R.id.tv_time)).setText("");
                        ((TextView) viewAddress.findViewById(R.id.tv_peisong)).setText("");
                        ((TextView) viewAddress.findViewById(R.id.tv_huishou)).setText("小计："+ DecimalFormat(outputTotal));
                        llpeishou_xiangqi.addView(viewAddress);
                    }
                    if (SeriousTotal>0) {
                        View viewAddress = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_there_item_bill, null);
                        ((TextView) viewAddress.findViewById(R.id.tv_time)).setText("");
                        ((TextView) viewAddress.findViewById(R.id.tv_peisong)).setText("");
                        ((TextView) viewAddress.findViewById(R.id.tv_huishou)).setText("小计："+DecimalFormat(SeriousTotal));
                        ll_teshu_zhongwu.addView(viewAddress);
                    }
                    if (WashingTotal>0) {
                        View viewAddress = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_there_item_bill, null);
                        ((TextView) viewAddress.findViewById(R.id.tv_time)).setText("");
                        ((TextView) viewAddress.findViewById(R.id.tv_peisong)).setText("");
                        ((TextView) viewAddress.findViewById(R.id.tv_huishou)).setText("小计：-"+ DecimalFormat(WashingTotal));
                        ll_teshu_fanxi.addView(viewAddress);
                    }
                } else if (js2.getInteger("Code") == 401) {
                    // Code 401 opens the login screen; the dialog is still dismissed below.
                    startActivity(new Intent(BillDetailActiity.this, LoginActivity.class));
                } else {
                    // Any other code shows the server's Message as a toast.
                    ToastUtils.showToast(js2.getString("Message"));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int code, Exception e) {
                // A transport failure shows the exception message and closes the dialog.
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * The method shares its name with java.text.DecimalFormat; Java keeps method and type names
     * apart, so the local variable below still uses the library class.
     */
    private String DecimalFormat(Double tempe)
    {
        // "#.00" always gives two decimal places but no forced integer digit: 125.5 becomes
        // "125.50" and 0.5 becomes ".50".
        DecimalFormat format = new DecimalFormat("#.00");

        return format.format(tempe);
    }
}
