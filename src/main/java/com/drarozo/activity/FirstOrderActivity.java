/*
 * Lets a driver record the first order for one hotel floor and submit it. On start it fetches the
 * products for the hotel, floor and stored user id into hotelProdctFullArrayList, then initView
 * builds a row of editable counts for each product plus three collapsible sections of per-product
 * counts. Every count field carries an EditTextChangeListener that writes the typed number back
 * into the list entry at the same index, so rows and list entries must stay aligned. Photos from
 * the camera or album are compressed and uploaded as soon as they are picked, and each returned
 * model string is collected in sbb. Submitting posts the list with the collected image string and
 * opens OrderSigningActivity with the order id the server returns.
 */
package com.drarozo.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.drarozo.KApplication;
import com.drarozo.R;
import com.drarozo.base.BaseActivity;
import com.drarozo.entity.DirverOrderAdd;
import com.drarozo.entity.DriverProdctFull;
import com.drarozo.utils.CompressImageUtil;
import com.drarozo.utils.Constant;
import com.drarozo.utils.DLog;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.SoftHideKeyBoardUtil;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.UriUtil;
import com.drarozo.utils.Utils;
import com.drarozo.widget.SignaturePopu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirstOrderActivity extends BaseActivity {
    /**
     * The data that submitFirstOrder sends. UnfishDriverOrderReqs appends to it and the text
     * watchers change it by index; initView reads it in order, so position i in this list is the
     * entry edited by every field built in loop pass i.
     */
    private ArrayList<DriverProdctFull> hotelProdctFullArrayList = new ArrayList<>();
    private LinearLayout item;
    private LinearLayout zhongwu;
    private LinearLayout fanxi;
    private LinearLayout posun;
    private LinearLayout llorder;
    private LinearLayout orderFeibiao;
    private TextView orderFeibiaoTip;
    private LinearLayout hs_image;
    /**
     * Starts as the OrderId extra, but a successful AddOrder response replaces it before it is
     * passed on to OrderSigningActivity.
     */
    private int OrderId;
    private int HotelId;
    /**
     * The value "0" counts as no floor chosen, and submitFirstOrder refuses to submit with it.
     * onCreate replaces the default with the Floor extra.
     */
    private String floor = "0";
    private static String TAG = "uploadImage";
    /**
     * Holds the model strings returned by successful uploads, each followed by "*". For example,
     * two uploads that return a and b leave "a*b*". It is appended from the OkHttp callback, not
     * from the UI thread.
     */
    private StringBuffer sbb;
    /**
     * Sent as picturepath. It stays "" when no upload has succeeded, because submitFirstOrder only
     * overwrites it when sbb is non-empty.
     */
    private String imagePath = "";
    private SignaturePopu SignaturePopu;
    /**
     * Used both as the permission request code and as the camera activity request code, so
     * onRequestPermissionsResult and onActivityResult both branch on it.
     */
    private final int TAKE_PHOTO_TAG = 101;
    private final int OPEN_ALBUM_TAG = 102;
    /**
     * Set only on the FileProvider and file-URI camera paths. When it is non-null,
     * onActivityResult reads the photo from this file instead of from imageUri.
     */
    private File tempFile;
    private Uri imageUri;

    /**
     * Sets up the window, the three collapsible sections and the photo strip, then starts the
     * product fetch. The sections are wired before the fetch because initView adds rows into
     * zhongwu, fanxi and posun.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_order);
        SoftHideKeyBoardUtil.assistActivity(this);//设置软键盘弹出顶起

        // Created before any upload can start, since uploadImage's callback appends to it without
        // a null check.
        sbb = new StringBuffer();
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        TextView tv_foole = findViewById(R.id.tv_foole);
        // The label is the Floor extra followed by the character for floor.
        tv_foole.setText(getIntent().getStringExtra("Floor") + "楼");
        OrderId = getIntent().getIntExtra("OrderId", 0);
        HotelId = getIntent().getIntExtra("HotelId", 0);
        floor = getIntent().getStringExtra("Floor");
        llorder = findViewById(R.id.ll_order_add);
        orderFeibiao = findViewById(R.id.ll_order_feibiao);
        orderFeibiaoTip = findViewById(R.id.order_feibiao_tip);
        orderFeibiaoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderFeibiaoTip.getVisibility() == View.GONE) {
                    orderFeibiaoTip.setVisibility(View.VISIBLE);
                } else {
                    orderFeibiaoTip.setVisibility(View.GONE);
                }
            }
        });

        // The three sections use the same included layout, so they share the ids
        // ll_order_unusual_content and fanxi_left_delivery. Each lookup therefore goes through the
        // include's own root. Clicking a header toggles its content between GONE and VISIBLE. The
        // fanxi header keeps the text from its layout, and the other two headers are relabelled
        // here.
        zhongwu = findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);
        TextView zhongwu_text = findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery);
        zhongwu_text.setText("重污");
        zhongwu.setVisibility(View.GONE);
        findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhongwu.getVisibility() == View.GONE) {
                    zhongwu.setVisibility(View.VISIBLE);
                } else {
                    zhongwu.setVisibility(View.GONE);
                }
            }
        });

        fanxi = findViewById(R.id.fanxi).findViewById(R.id.ll_order_unusual_content);
        fanxi.setVisibility(View.GONE);
        findViewById(R.id.fanxi).findViewById(R.id.fanxi_left_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fanxi.getVisibility() == View.GONE) {
                    fanxi.setVisibility(View.VISIBLE);
                } else {
                    fanxi.setVisibility(View.GONE);
                }
            }
        });

        posun = findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);
        TextView posun_text = findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery);
        posun_text.setText("破损");
        posun.setVisibility(View.GONE);
        findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posun.getVisibility() == View.GONE) {
                    posun.setVisibility(View.VISIBLE);
                } else {
                    posun.setVisibility(View.GONE);
                }
            }
        });
        // getImageView() appends the camera placeholder, so right after this call it is the last
        // child of the strip. That is the view that gets the click handler that opens the photo
        // panel. Thumbnails added later go after it and get no handler.
        hs_image = (LinearLayout) findViewById(R.id.hs_image);
        getImageView();
        if (hs_image.getChildCount() > 0) {
            hs_image.getChildAt(hs_image.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel opens only when Utils.isFastClick() returns true, and the submit
                    // button uses the same check.
                    if (Utils.isFastClick()) {
                        shopPopuWindow();
                    }
                }
            });
        }
        UnfishDriverOrderReqs();

        //确定按钮
        findViewById(R.id.determine_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    submitFirstOrder();
                }
            }
        });
        //取消按钮
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstOrderActivity.this.finish();
            }
        });
    }

    /**
     * Builds the camera icon placeholder at 85x65 dp with a 15 dp right margin. Thumbnails use the
     * same size, so the strip stays uniform.
     */
    private void getImageView() {
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
        layoutParams.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        imageView.setLayoutParams(layoutParams);
        Glide.with(getBaseContext()).load(R.mipmap.phone).into(imageView);
        hs_image.addView(imageView);
    }

    /**
     * Shows the picked image as a thumbnail right away, then uploads a compressed copy with 450 as
     * the size limit passed to CompressImageUtil. The same ImageView is handed on so that a failed
     * upload can remove exactly this thumbnail.
     */
    private void getImageView(String newPath) {
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
        layoutParams.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        imageView.setLayoutParams(layoutParams);
        Glide.with(getBaseContext()).load(newPath).into(imageView);
        hs_image.addView(imageView);
        uploadImage("http://api.laundry-orders.example/API/Upload/ImgUpload", newPath,450, imageView);
    }

    /**
     * Sends the file as a multipart form part named "file", with its absolute path as the
     * filename. enqueue runs both callbacks on an OkHttp worker thread, so any view change must be
     * posted back, as dropImage does.
     */
    private void uploadImage(String url, File file, final ImageView imageView) {
        progressDialog.show();
        String pah = file.getAbsoluteFile().toString();
        Log.d(TAG, "file.getPah:" + pah);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", pah, fileBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                // A network failure also removes the thumbnail, so the strip only keeps images
                // whose model string reached sbb.
                dropImage(imageView);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                progressDialog.dismiss();
                String str = response.body().string();
                // isValidObject is checked first, so a body that is not a JSON object gives null
                // and counts as a failed upload instead of throwing.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.isValidObject(str) ? JSON.parseObject(str) : null;
                // Comparing from Integer.valueOf(0) gives false when ErrCode is missing, instead
                // of unboxing null. Success also needs a non-empty model.
                if (jsonObject != null && Integer.valueOf(0).equals(jsonObject.getInteger("ErrCode"))
                        && !StringUtil.isEmpty(jsonObject.getString("model"))) {
                    String modelStr = jsonObject.getString("model");
                    sbb.append(modelStr + "*");
                } else {
                    dropImage(imageView);
                }
                Log.d(TAG, "onResponse: " + str);
            }
        });
    }

    /**
     * Decodes and scales the image down using maxSize, writes it to a new file, and uploads that
     * file instead of the original.
     */
    private void uploadImage(String url, String imagePath, float maxSize, ImageView imageView) {
        Bitmap bitmap = CompressImageUtil.compressImageFromFile(imagePath, maxSize);
        File file = CompressImageUtil.compressImage(bitmap);
        uploadImage(url, file, imageView);
    }

    /**
     * 上传失败：去掉这张缩略图并提示
     */
    private void dropImage(final ImageView imageView) {
        // The removal is posted to the UI thread because this method is called from OkHttp
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hs_image.removeView(imageView);
            }
        });
        ToastUtils.showToast("图片上传失败");
    }

    /**
     * Asks for the products for this hotel and floor, using the Id stored in SPUtil (0 if it is
     * missing). Code 1 fills the list and builds the rows, 401 opens LoginActivity, and any other
     * code shows the server's Message.
     */
    private void UnfishDriverOrderReqs() {
        Map<String, String> map = new HashMap<>();
        map.put("hotelid", HotelId + "");
        map.put("id", SPUtil.getData("Id", 0) + "");
        map.put("floor", floor);
        //拼接参数，发起异步get请求
        HttpUtils.doHttpReqeust("GET", "http://api.laundry-orders.example/Api/Order/GetUnfishDriverOrder?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    // Data.DataBase holds a JSON array string that is parsed into DirverOrderAdd
                    // objects. This result replaces the empty list created on the line above.
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    List<DirverOrderAdd> list = new ArrayList<>();
                    list = JSONArray.parseArray(data.getString("DataBase"), DirverOrderAdd.class);
                    int size = list.size();
                    DriverProdctFull hotelFulls;
                    for (int i = 0; i < size; i++) {
                        DirverOrderAdd orders = list.get(i);
                        hotelFulls = new DriverProdctFull();
                        hotelFulls.setProductName(orders.getProductName());
                        hotelFulls.setProductSize(orders.getProductSize());
                        hotelFulls.setOutputNum(orders.getOutputNum());
                        hotelFulls.setIncomeNum(orders.getIncomeNum());
                        hotelFulls.setDifferenceValue(orders.getDifferenceValue());
                        hotelFulls.setProductId(orders.getProductId());
                        hotelFulls.setProductNo(orders.getProductNo());
                        // The serious-stain, rewash and breakage counts always start at 0,
                        // whatever the server returned, and are filled in only through the section
                        // fields.
                        hotelFulls.setBreakageNum(0);
                        hotelFulls.setReWashingNum(0);
                        hotelFulls.setSeriousNum(0);
                        hotelProdctFullArrayList.add(hotelFulls);
                    }
                    // Called once per successful response. It builds views for the whole list, so
                    // the list must be complete before this call.
                    initView();
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(FirstOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int statusCode, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // For each list entry, inflates a row with three count fields: outputnum writes type 4,
        // pollution writes IncomeNum (type 5), and breakage writes DifferenceValue (type 6). It
        // then adds one field to each collapsible section, writing types 1, 2 and 3. Each watcher
        // gets the loop index i, which is how edits find their list entry.
        int size = hotelProdctFullArrayList.size();
        DriverProdctFull hotelFulls;
        for (int i = 0; i < size; i++) {
            hotelFulls = hotelProdctFullArrayList.get(i);
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.first_order_edit_item, null);
            // Products whose ProductNo starts with "QT" go into orderFeibiao, which is shown when
            // the first such product appears. Every other product goes into llorder.
            if (hotelFulls.getProductNo().startsWith("QT")) {
                if (orderFeibiao.getVisibility() == View.GONE) {
                    orderFeibiao.setVisibility(View.VISIBLE);
                }
                TextView nameView = view.findViewById(R.id.order_name);
                nameView.setText(hotelFulls.getProductName());

                EditText tv_leavingNum = view.findViewById(R.id.et_outputnum);
                // Each field's text is set before its watcher is added, so filling in the starting
                // values does not write anything back to the list.
                tv_leavingNum.setText(hotelFulls.getOutputNum() + "");
                EditTextChangeListener listener1 = new EditTextChangeListener(i, tv_leavingNum, 4);
                tv_leavingNum.addTextChangedListener(listener1);

                EditText tv_pollution = view.findViewById(R.id.tv_pollution);
                tv_pollution.setText(hotelFulls.getIncomeNum() + "");
                EditTextChangeListener listener2 = new EditTextChangeListener(i, tv_pollution, 5);
                tv_pollution.addTextChangedListener(listener2);

                EditText tv_breakage = view.findViewById(R.id.tv_breakage);
                tv_breakage.setText(hotelFulls.getDifferenceValue() + "");
                EditTextChangeListener listener3 = new EditTextChangeListener(i, tv_pollution, 6);
                tv_breakage.addTextChangedListener(listener3);
                orderFeibiao.addView(view);
            } else {
                TextView nameView = view.findViewById(R.id.order_name);
                nameView.setText(hotelFulls.getProductName());

                EditText tv_leavingNum = view.findViewById(R.id.et_outputnum);
                tv_leavingNum.setText(hotelFulls.getOutputNum() + "");
                EditTextChangeListener listener1 = new EditTextChangeListener(i, tv_leavingNum, 4);
                tv_leavingNum.addTextChangedListener(listener1);

                EditText tv_pollution = view.findViewById(R.id.tv_pollution);
                tv_pollution.setText(hotelFulls.getIncomeNum() + "");
                EditTextChangeListener listener2 = new EditTextChangeListener(i, tv_pollution, 5);
                tv_pollution.addTextChangedListener(listener2);

                EditText tv_breakage = view.findViewById(R.id.tv_breakage);
                tv_breakage.setText(hotelFulls.getDifferenceValue() + "");
                EditTextChangeListener listener3 = new EditTextChangeListener(i, tv_pollution, 6);
                tv_breakage.addTextChangedListener(listener3);
                llorder.addView(view);
            }

            //重污
            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_sys, null);
            TextView tv_espert = item.findViewById(R.id.tv_persion);
            tv_espert.setText(hotelFulls.getProductName());
            EditText tv_espert_et = item.findViewById(R.id.tv_qu);
            tv_espert_et.setText(hotelFulls.getSeriousNum() + "");
            EditTextChangeListener listener = new EditTextChangeListener(i, tv_espert_et, 1);
            tv_espert_et.addTextChangedListener(listener);
            zhongwu.addView(item);

            //返洗
            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_sys, null);
            TextView tv_back_wash = item.findViewById(R.id.tv_persion);
            tv_back_wash.setText(hotelFulls.getProductName());
            EditText back_wash_et = item.findViewById(R.id.tv_qu);
            back_wash_et.setText(hotelFulls.getReWashingNum() + "");
            EditTextChangeListener listener4 = new EditTextChangeListener(i, back_wash_et, 2);
            back_wash_et.addTextChangedListener(listener4);
            fanxi.addView(item);

            //破损
            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_sys, null);
            TextView tv_BreakageNum = item.findViewById(R.id.tv_persion);
            tv_BreakageNum.setText(hotelFulls.getProductName());
            EditText breakage_et = item.findViewById(R.id.tv_qu);
            breakage_et.setText(hotelFulls.getBreakageNum() + "");
            EditTextChangeListener listener5 = new EditTextChangeListener(i, breakage_et, 3);
            breakage_et.addTextChangedListener(listener5);
            posun.addView(item);
        }
    }

    /**
     * 提交订单
     */
    private void submitFirstOrder() {
        // Copies the collected upload strings into imagePath. When nothing was uploaded, the
        // earlier value (initially "") is sent.
        if (sbb != null && sbb.length() > 0) {
            imagePath = sbb.toString();
        }
        // Submission stops here while floor is still "0", before the progress dialog opens.
        if (floor.equals("0")) {
            Toast.makeText(getBaseContext(), "请选择楼层", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        // facid comes from SPUtil with 0 as the default. The products array is serialized by
        // fastjson from the current state of hotelProdctFullArrayList, so it includes every edit
        // typed so far.
        jsonObject.put("facid", SPUtil.getData("Facid", 0));
        jsonObject.put("hotelid", HotelId);
        jsonObject.put("floor", floor);
        jsonObject.put("picturepath", imagePath);
        jsonObject.put("products", hotelProdctFullArrayList.toArray());
        Map<String, String> map = new HashMap<>();
        // The whole order JSON goes to HttpUtils as the value of one parameter named ProductId.
        map.put("ProductId", jsonObject.toJSONString());
        HttpUtils.doHttpReqeust("POST", "http://api.laundry-orders.example/api/Hotel/AddOrder", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                Log.e("数据", response);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject jsonobj = (JSONObject) jsonObject.get("Data");
                    // Replaces the OrderId read from the intent with the one the server created.
                    // That id is what OrderSigningActivity receives, and this activity stays open
                    // behind it.
                    OrderId = jsonobj.getIntValue("OrderId");
                    ToastUtils.showToast(jsonObject.getString("Message"));
                    Intent intent = new Intent(FirstOrderActivity.this, OrderSigningActivity.class);
                    intent.putExtra("OrderId", OrderId);
                    startActivity(intent);
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(FirstOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int statusCode, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Created once and reused. Each call to shopPopuWindow inflates a new panel and sets it as the
     * content, replacing the old one.
     */
    PopupWindow popupWindow;

    /**
     * Shows a full-screen panel with a half-transparent black backdrop over the decor view. The
     * panel offers album and camera, and each choice dismisses it after starting its action.
     */
    public void shopPopuWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        LayoutInflater inflater = (LayoutInflater) KApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_panel, null);
        popupWindow.setContentView(view);
        popupWindow.setClippingEnabled(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);  //设置PopupWindow可获得焦点
        ColorDrawable dw = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(dw); //设置背景颜色
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // A touch on the panel root dismisses it and consumes the event, so tapping the backdrop
        // closes the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        view.findViewById(R.id.ll_me_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPicture();
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.ll_me_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckPermission();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens an image picker. The result comes back to onActivityResult under OPEN_ALBUM_TAG.
     */
    public void toPicture() { //跳转相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, OPEN_ALBUM_TAG);
        DLog.e("跳转相册成功");
    }

    /**
     * Opens the camera at once if every permission in Constant.VIDEO_PERMISSIONS is granted.
     * Otherwise it requests them, and onRequestPermissionsResult continues.
     */
    public void CheckPermission() { //权限检测
        if (checkPermissionAllGranted(Constant.VIDEO_PERMISSIONS)) {
            takeCamera();
        } else {
            ActivityCompat.requestPermissions(FirstOrderActivity.this, Constant.VIDEO_PERMISSIONS, TAKE_PHOTO_TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the real grant state again instead of reading grantResults. If any permission is
        // still denied, nothing happens and no message is shown.
        if (requestCode == TAKE_PHOTO_TAG && checkPermissionAllGranted(Constant.VIDEO_PERMISSIONS)) {
            takeCamera();
        }
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses where the camera writes its photo. On Android 10 and up without legacy storage, it
     * uses a MediaStore row. On Android 7 and up otherwise, it uses a FileProvider URI for a file
     * in the app's external Pictures folder; the authority packageName + ".provider" must match a
     * provider declared with that authority. Below Android 7, it uses a plain file URI for that
     * file.
     */
    public void takeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Android 10 及以上且非旧版存储时通过 MediaStore 创建图片 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            imageUri = createImageUri();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The file name is the current time in milliseconds plus ".jpg", so each capture
                // gets a new file.
                tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                imageUri = FileProvider.getUriForFile(getBaseContext(), getPackageName() + ".provider", tempFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                imageUri = Uri.fromFile(tempFile);
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_TAG);
    }

    /**
     * Inserts a new entry in the shared image collection under Pictures/albumCameraImg and returns
     * its content URI. The platform's insert returns null if the row cannot be created.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/albumCameraImg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Cancelled results are dropped before the switch. A photo or album result then goes through
     * getImageView(String), which shows the image and starts its upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case RESULT_CANCELED:
                break;
            case TAKE_PHOTO_TAG:
                DLog.e("相机");
                // A non-null tempFile means the file-based capture path was used. Otherwise the
                // photo sits behind the MediaStore URI set up in takeCamera.
                Uri file = tempFile != null ? Uri.fromFile(tempFile) : imageUri;
                String imgPath = UriUtil.getFilePathByUri(getBaseContext(), file); // 根据图片的uri获取图片的绝对路径
                long fileSize = getFileSize(imgPath);
                // getFileSize returns -1 for a missing file, so this skips missing files and files
                // of 100 bytes or less, for example when the camera wrote nothing.
                if (fileSize > 100) {
                    getImageView(imgPath);
                }
                break;
            case OPEN_ALBUM_TAG:
                DLog.e("相册");
                displayImage(data);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the length in bytes of an existing regular file, or -1 when the path does not exist
     * or is a directory.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        // 判断文件是否存在
        if (file.exists() && file.isFile()) {
            // 返回文件字节数
            return file.length();
        } else {
            System.out.println("文件不存在");
            return -1;
        }
    }

    //取出相册图片
    private void displayImage(Intent data) {
        // Does nothing when the picker returned no Intent or no data URI. Otherwise the URI is
        // turned into a file path and sent through the same show-and-upload path as a camera
        // photo.
        String imgPath = null;
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            imgPath = UriUtil.getFilePathByUri(getBaseContext(), uri); // 根据图片的Uri获取图片的绝对路径
            getImageView(imgPath); //对图片路径展示
        }
    }

    /**
     * Writes the number typed in one field into the list entry at position posion. The type
     * chooses the setter: 1 SeriousNum, 2 ReWashingNum, 3 BreakageNum, 4 OutputNum, 5 IncomeNum, 6
     * DifferenceValue.
     */
    public class EditTextChangeListener implements TextWatcher {
        private String TAG = getClass().getName();
        private EditText editText;
        private int posion;
        private int type;//1重污。2返洗。3破损。4离店。5污损。

        public EditTextChangeListener(int position, EditText editText, int type) {
            this.editText = editText;
            this.posion = position;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            // 监听前的操作
            Log.i(TAG, "beforeTextChanged---" + cs.toString());
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // 监听时的操作
            Log.i(TAG, "onTextChanged---" + cs.toString());
            // Empty text leaves the stored number unchanged, so clearing a field keeps its last
            // value. A lone "-" is skipped so that a negative can be typed: "-" does nothing, then
            // "-3" stores -3.
            if (cs.toString().length() > 0) {
                if (cs.toString().equals("-")) return;
                // The whole field text is parsed on every change, so typing 1 then 2 stores 1 and
                // then 12.
                int num = Integer.parseInt(cs.toString());
                switch (type) {
                    case 1:
                        hotelProdctFullArrayList.get(posion).setSeriousNum(num);
                        break;
                    case 2:
                        hotelProdctFullArrayList.get(posion).setReWashingNum(num);
                        break;
                    case 3:
                        hotelProdctFullArrayList.get(posion).setBreakageNum(num);
                        break;
                    case 4:
                        hotelProdctFullArrayList.get(posion).setOutputNum(num);
                        break;
                    case 5:
                        hotelProdctFullArrayList.get(posion).setIncomeNum(num);
                        break;
                    case 6:
                        hotelProdctFullArrayList.get(posion).setDifferenceValue(num);
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 监听后的操作
            Log.i(TAG, "afterTextChanged---");
        }
    }
}
