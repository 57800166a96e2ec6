/*
 * Shows the details of one completed order fetched from the order API and, for role 4, lets the
 * user draw a replacement signature and submit it. onCreate reads the order id from the intent and
 * the role from SPUtil, wires the top button by role, binds views in initView and then starts the
 * details request. That request's success callback fills in the contact, driver, photo thumbnails
 * and per-product rows. The signature path runs showPopu, then saveAndShow on a worker thread,
 * then mHandler on the main thread, then uploadImage, and, if the upload reports ErrCode 0,
 * signatureImagesOrderid, which closes the activity on success. The uploaded path passes between
 * the last two steps through the static SignatureImages field.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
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
import com.drarozo.entity.DirverOrederComplete;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.Utils;
import com.drarozo.widget.SignaturePopu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CompleteOrderDetailsActivity extends BaseActivity {
    public static String SignatureImage="";
    /**
     * Set by uploadImage from the upload response's "model" value and read by
     * signatureImagesOrderid. Being static, it is shared by every instance of this activity.
     */
    public static String SignatureImages="";
    public static boolean left = true;
    private LinearLayout llorder, zhongwu, fanxi, hs_image,posun;
    private LinearLayout item;

    public TextView tv_foole,Rmark;
    public ImageView signatuerLeft, signatuerRight, imageView;
    public String IsSignature;
    private Uri imageUri;
    private File tempFile;
    private SignaturePopu SignaturePopu;
    /**
     * Taken from the "OrderId" intent extra, defaulting to 0 when absent. It is sent with both the
     * details request and the re-sign request.
     */
    private int  orderid;

    /**
     * Replaced wholesale with the parsed "DataBase" array each time the details request succeeds
     * with Code 1.
     */
    private ArrayList<DirverOrederComplete> hotelProdctFullArrayList = new ArrayList<DirverOrederComplete>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise the framework throws, so
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order_details);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The role defaults to 1 when nothing is stored. Only 7 and 4 change the top button; any
        // other role leaves it as the layout defines it.
        int role = (int) SPUtil.getData("role", 1);
        orderid = getIntent().getIntExtra("OrderId", 0);

        // Role 7 opens the edit screen for the same order id.
        if (role == 7) {
            final TextView view = (TextView) findViewById(R.id.updataOrder);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastClick()) {
                        Intent intent = new Intent(CompleteOrderDetailsActivity.this, UpdataCompleteOrderDetailsActivity.class);
                        intent.putExtra("OrderId", orderid);
                        startActivity(intent);
                    }
                }
            });
        } else if (role == 4) {
            final TextView view = (TextView) findViewById(R.id.updataOrder);
            view.setText("补签");
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastClick()) {
                        // signatuerRight must be bound before showPopu, because the popup's save
                        // action passes this field to saveAndShow, which later writes the bitmap
                        // into it.
                        signatuerRight= (ImageView) findViewById(R.id.signater_right);
                        showPopu();
                    }
                }
            });
        }
        initView();
        GetHotelSignatureReqs();
    }
    /**
     * A new popup is built on every call, so the listener always refers to the current instance
     * stored in the SignaturePopu field.
     */
    private void showPopu() {
        SignaturePopu = new SignaturePopu(CompleteOrderDetailsActivity.this);
        SignaturePopu.setOnItemClickListener(new SignaturePopu.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                switch (view.getId()) {
                    case R.id.id_cancel:
                        SignaturePopu.dismiss();
                        break;
                    // Clearing also restores the background, pen width and pen colour, so the next
                    // drawing starts from the same dark-grey and white style.
                    case R.id.id_clear:
                        SignaturePopu.mPathView.setBackColor(Color.DKGRAY); //设置背景颜色
                        SignaturePopu.mPathView.setPaintWidth(5); //设置画笔宽度
                        SignaturePopu.mPathView.setPenColor(Color.WHITE); //设置画笔颜色
                        SignaturePopu.mPathView.clear();
                        break;
                    case R.id.id_save:
                        // The fast-click guard keeps a double tap from starting two save threads
                        // and two uploads.
                        if (Utils.isFastClick()) {
                            saveAndShow(signatuerRight);
                            SignaturePopu.dismiss();
                        }
                        break;
                }
            }
        });
        // The popup is anchored to the title bar view but shown at the bottom of the window.
        SignaturePopu.showAtLocation((View) findViewById(R.id.title_back), Gravity.BOTTOM, 0, 0);
    }
    private void initView() {
        llorder = (LinearLayout) findViewById(R.id.ll_order_add);//渲染产品
        tv_foole = (TextView) findViewById(R.id.tv_foole);//渲染楼层
        // The 重污, 返洗 and 破损 sections reuse one included layout. Each section's content container
        // and label are found inside its own include root, so the same child ids do not collide.
        zhongwu = (LinearLayout) findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);//渲染重污
        ((TextView) findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery)).setText("重污");

        fanxi = (LinearLayout) findViewById(R.id.fanxi).findViewById(R.id.ll_order_unusual_content);//渲染返洗
        ((TextView) findViewById(R.id.fanxi).findViewById(R.id.fanxi_left_delivery)).setText("返洗");

        posun = (LinearLayout) findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);//渲染破损
        ((TextView) findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery)).setText("破损");

        hs_image = (LinearLayout) findViewById(R.id.hs_image);//渲染图片
        Rmark = (TextView) findViewById(R.id.remarks);//remark
        Rmark.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void getImageView() {
        ImageView view = new ImageView(getBaseContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
        params.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        view.setLayoutParams(params);
        Glide.with(getBaseContext()).load(R.mipmap.phone).into(view);
        hs_image.addView(view);
    }

    /**
     * Shows the progress dialog, then requests the details for orderid. The callback fills every
     * section of the screen from the response's Data object.
     */
    private void GetHotelSignatureReqs() {
        // 查询订单详情
        progressDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderid", orderid + "");
        HttpUtils.doHttpReqeust("GET", "http://api.orders.example/API/ORDER/GetOrderDetails?", map, new HttpUtils
                .StringCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);

                if (object == null) {
                    return;
                }
                Log.e("gg", object.toString());
                // Code 1 means success, 401 sends the user to login, and any other code shows the
                // server's Message.
                if (object.getInteger("Code") == 1) {
                    JSONObject Data = (JSONObject) object.get("Data");
                    JSONArray jsonArray = Data.getJSONArray("DataBase");
                    hotelProdctFullArrayList = (ArrayList) JSON.parseArray((jsonArray).toJSONString(), DirverOrederComplete.class);
                    DirverOrederComplete orderCompleteSingatuer ;
                    int size = hotelProdctFullArrayList.size();
                    tv_foole.setText(Data.getString("Floor")+"楼");
                    Rmark.setText(Data.getString("Remark"));

                    String photoStr = Data.getString("PicturePath");
                    String[] photo = photoStr == null ? new String[0] : photoStr.split("\\*");

                    // Only the first entry of the Hotel and Driver arrays is shown.
                    JSONObject contact = (JSONObject) Data.getJSONArray("Hotel").get(0);
                    JSONObject driver = (JSONObject) Data.getJSONArray("Driver").get(0);
                    ((TextView) findViewById(R.id.lianxi_mobile)).setText(contact.getString("Mobile"));
                    ((TextView) findViewById(R.id.lianxi_address)).setText(contact.getString("Area") + " " + contact.getString("HotelAddress"));// 联系地址

                    ((TextView) findViewById(R.id.driver_name)).setText(driver.getString("Name"));
                    ((TextView) findViewById(R.id.driver_mobile)).setText(driver.getString("Mobile"));
                    ((TextView) findViewById(R.id.driver_car)).setText(driver.getString("CarNo"));

                    ((TextView) findViewById(R.id.order_time)).setText(Data.getString("Ordertime"));
                    ((TextView) findViewById(R.id.order_id)).setText(Data.getString("OrderId"));

                    // These locals shadow the static fields of the same names, so displaying the
                    // signatures here leaves the static values untouched.
                    String SignatureImage = Data.getString("SignatureImage");
                    String SignatureImages = Data.getString("SignatureImages");

                    // The stored relative paths are appended to the host root to form the image
                    // URLs.
                    final String SignatureImageUrl = "http://api.orders.example/" + SignatureImage;
                    final String SignatureImagesUrl = "http://api.orders.example/" + SignatureImages;

                    Glide.with(getBaseContext()).load(SignatureImageUrl).into((ImageView) findViewById(R.id.signater_left));
                    Glide.with(getBaseContext()).load(SignatureImagesUrl).into((ImageView) findViewById(R.id.signater_right));

                    int pos=0;
                    for (String pagth : photo) {
                        if (pagth.equals("")) {
                            continue;
                        }
                        getImageView(pagth,pos);
                        pos++;
                    }

                    for (int i = 0; i < size; i++) {
                        orderCompleteSingatuer = hotelProdctFullArrayList.get(i);
                        // A product gets a row only when at least one of its six counts is
                        // non-zero. The row shows output, income and difference; the serious,
                        // re-wash and breakage counts go into the sections below.
                        if ((orderCompleteSingatuer.getBreakageNum() != 0) || (orderCompleteSingatuer.getReWashingNum() != 0) || (orderCompleteSingatuer.getIncomeNum() != 0) || (orderCompleteSingatuer.getOutputNum() != 0) || (orderCompleteSingatuer.getDifferenceValue() != 0) || (orderCompleteSingatuer.getSeriousNum() != 0)) {
                            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_singer_item, null);
                            ((TextView) view.findViewById(R.id.order_name)).setText(orderCompleteSingatuer.getProductName());
                            ((TextView) view.findViewById(R.id.et_outputnum)).setText(orderCompleteSingatuer.getOutputNum() + "");
                            ((TextView) view.findViewById(R.id.tv_pollution)).setText(orderCompleteSingatuer.getIncomeNum() + "");
                            ((TextView) view.findViewById(R.id.tv_breakage)).setText(orderCompleteSingatuer.getDifferenceValue() + "");
                            llorder.addView(view);
                            // Each section gets its own newly inflated item. The item field is
                            // only a scratch reference and ends up holding the last item added.
                            if (orderCompleteSingatuer.getSeriousNum() > 0) {
                                item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_singer, null);
                                ((TextView) item.findViewById(R.id.tv_persion)).setText(orderCompleteSingatuer.getProductName());
                                ((TextView) item.findViewById(R.id.tv_qu)).setText(orderCompleteSingatuer.getSeriousNum() + "");
                                zhongwu.addView(item);
                            }
                            if (orderCompleteSingatuer.getReWashingNum() > 0) {
                                item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_singer, null);
                                ((TextView) item.findViewById(R.id.tv_persion)).setText(orderCompleteSingatuer.getProductName());
                                ((TextView) item.findViewById(R.id.tv_qu)).setText(orderCompleteSingatuer.getReWashingNum() + "");
                                fanxi.addView(item);
                            }
                            if (orderCompleteSingatuer.getBreakageNum() > 0) {
                                // The breakage section is made visible here and only when some
                                // product has breakage. The 重污 and 返洗 sections are not toggled.
                                posun.setVisibility(View.VISIBLE);
                                item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_singer, null);
                                ((TextView) item.findViewById(R.id.tv_persion)).setText(orderCompleteSingatuer.getProductName());
                                ((TextView) item.findViewById(R.id.tv_qu)).setText(orderCompleteSingatuer.getBreakageNum() + "");
                                posun.addView(item);
                            }
                        }
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(CompleteOrderDetailsActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(object.getString("Message"));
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
     * Collects every thumbnail path in display order. Each thumbnail's click passes this whole
     * list plus its own index to showImages, so it can open at the tapped photo.
     */
    ArrayList<String> images = new ArrayList<>();

    /**
     * Adds one 85×65 dp thumbnail with a 15 dp right margin to the photo strip, records its path
     * and makes it open the image viewer at its position.
     */
    private void getImageView(String pagth,final int position) {
        ImageView view = new ImageView(getBaseContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));
        params.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        view.setLayoutParams(params);
        // The path is appended straight to the host with no separator, so it must begin with a
        // slash.
        Glide.with(view.getContext()).load("http://api.orders.example"+pagth).into(view);
        hs_image.addView(view);
        images.add(pagth);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImages((ImageView) v, images, position);
            }
        });
    }

    /**
     * Saving runs off the main thread. saveBitmap receives mHandler so it can report back to the
     * main thread when it is done.
     */
    private void saveAndShow(final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SignaturePopu.saveBitmap(mHandler, imageView);
            }
        }).start();
    }

    /**
     * A Handler built with no looper binds to the creating thread's looper. This field is set up
     * on the main thread, so handleMessage can touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The upload is queued asynchronously, so the local preview below is shown whether or
            // not the upload later succeeds.
            uploadImage("http://api.orders.example/API/Upload/ImgUpload", new File("/sdcard/qm.png"));
            Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/qm" + ".png");
            // msg.obj is expected to be the ImageView passed to saveAndShow, which here is
            // signatuerRight.
            ImageView ivimage = (ImageView) msg.obj;
            ivimage.setImageBitmap(bitmap);
        }
    };

    /**
     * Posts the file as a multipart form part named "file", using its absolute path as the
     * filename. The callbacks run on an OkHttp worker thread, not the main thread.
     */
    private void uploadImage(String url, File file) {
        String filePath = file.getAbsoluteFile().toString();
        final OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", filePath, fileBody).build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject object = JSON.parseObject(response.body().string());
                // The upload service reports status in ErrCode, where 0 means success, unlike the
                // order API's Code field. Only on success is the returned path stored and the
                // order update sent.
                if (object.getInteger("ErrCode") == 0) {
                    SignatureImages = object.getString("model");
                    signatureImagesOrderid();
                }
                Log.e("上传图片：", SignatureImage);
            }
        });
    }

    /**
     * Sends the uploaded signature path with the order id. A Code 1 reply shows the server message
     * and closes this screen; 401 opens login.
     */
    public void signatureImagesOrderid() {
        // 签名上传订单ID
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", orderid + "");
        params.put("signatureImages", SignatureImages);
        HttpUtils.doHttpReqeust("GET", "http://api.orders.example/Api/Order/Retroactive?", params, new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        JSONObject object = JSON.parseObject(jsonStr);
                        if (object == null) {
                            return;
                        }
                        Log.e("gg", object.toString());
                        if (object.getInteger("Code") == 1) {
                            ToastUtils.showToast(object.getString("Message"));
                            finish();
                        } else if (object.getInteger("Code") == 401) {
                            startActivity(new Intent(CompleteOrderDetailsActivity.this, LoginActivity.class));
                        } else {
                            ToastUtils.showToast(object.getString("Message"));
                        }
                    }

                    @Override
                    public void onFaileure(int errorCode, Exception e) {
                        ToastUtils.showToast(e.getMessage());
                    }
                }
        );

    }
}
