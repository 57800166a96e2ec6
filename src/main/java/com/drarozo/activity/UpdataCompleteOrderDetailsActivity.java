/*
 * Shows a finished order's details for editing and resubmits them with two fresh signatures. On
 * creation it reads OrderId from the intent and fetches the order. It fills the floor, remark,
 * hotel and driver fields, lays out inspection thumbnails and builds editable product rows whose
 * text watchers write every edit back into hotelProdctFullArrayList. Tapping a signature box sets
 * the static left flag and opens a SignaturePopu. Saving passes through a worker thread to
 * mHandler, which uploads the image and stores the returned path in SignatureImage (driver) or
 * SignatureImages (hotel). Submitting requires both paths, posts the edited list, remark and
 * signatures, then returns to CompleteOrderActivity.
 */
package com.drarozo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.drarozo.utils.DLog;
import com.drarozo.utils.HttpUtils;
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
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *      * 描述：司机掉取的订单详情界面
 */
public class UpdataCompleteOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Recreated on each tap of a signature box; the popup listeners read this field, so they act
     * on the most recently opened popup.
     */
    private SignaturePopu SignaturePopu;
    /**
     * Product rows from the order details. The watchers index into it by position, so it must be
     * filled before updataView builds the rows and keep that order until submission, where it is
     * serialized as Product.
     */
    private ArrayList<DirverOrederComplete> hotelProdctFullArrayList = new ArrayList<DirverOrederComplete>();
    /**
     * Order id from the OrderId extra; 0 when the extra is absent.
     */
    private int orderid;
    public TextView tv_foole;
    /**
     * Horizontal strip that receives one thumbnail per inspection picture.
     */
    private LinearLayout hs_image;
    public EditText Rmark;
    /**
     * zhongwu, fanxi and posun are the content containers inside the three anomaly sections; item
     * holds whichever row updataView inflated last.
     */
    private LinearLayout zhongwu, fanxi, posun, item,llorder,orderFeibiao;
    JSONArray Products = new JSONArray();
    private File tempFile;
    /**
     * Server path of the driver's signature, set by uploadImage and static because uploadImage is
     * static. It must be non-empty before submission and is reset in onCreate and after a
     * successful submit.
     */
    public static String SignatureImage = "";
    /**
     * Server path of the hotel signature, with the same lifecycle as SignatureImage.
     */
    public static String SignatureImages = "";
    /**
     * Which signer the next upload belongs to: true for the driver (left box), false for the hotel
     * (right box). It is set in onClick before the popup opens and captured by uploadImage.
     */
    public static boolean left = true;
    public String IsSignature;
    public String mRemark;
    /**
     * Raw PicturePath from the server, a '*'-separated list of relative paths; it is sent back
     * unchanged on submit.
     */
    public String imagePath;//检错图片
    public ImageView imageView;
    private Uri imageUri;
    public ImageView signatuerLeft;
    public ImageView signatuerRight;
    /**
     * Relative paths of every thumbnail added so far, in display order; all thumbnail click
     * handlers share this list.
     */
    ArrayList<String> images = new ArrayList<>();
    private TextView orderFeibiaoTip;

    /**
     * 征求主线程意见，在签名图片产生之后提交服务器
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Runs on the main thread once saveAndShow's worker posts its message. It starts the
        // upload of the saved signature file, then decodes the same file and shows it in the
        // ImageView carried in msg.obj, which must be the view passed to saveAndShow.
        public void handleMessage(Message msg) {
            uploadImage("http://api.orders.example/API/Upload/ImgUpload", new File("/sdcard/qm.png"));
            Bitmap bmp = BitmapFactory.decodeFile("/sdcard/qm.png");

            ImageView imagedialog = (ImageView) msg.obj;
            imagedialog.setImageBitmap(bmp);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);////去除标题栏

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_complete_order_detailsaa);
        // API 19 is the first level that has FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Intent intent = getIntent();
        orderid = intent.getIntExtra("OrderId", 0);
        // The signature paths are static and outlive an earlier screen, so they are cleared here;
        // otherwise an old signature could satisfy the submit check.
        SignatureImage = "";
        SignatureImages = "";
        initView();
        // Loads the order only after initView, because the response handler writes into the views
        // looked up there.
        GetHotelSignatureReqs();
    }

    private void initView() {
        tv_foole = (TextView) findViewById(R.id.tv_foole);
        llorder  = (LinearLayout) findViewById(R.id.ll_order_add);

        orderFeibiao = (LinearLayout)findViewById(R.id.ll_order_feibiao);
        orderFeibiaoTip = (TextView) findViewById(R.id.order_feibiao_tip);
        orderFeibiaoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderFeibiaoTip.getVisibility() == View.GONE){
                    orderFeibiaoTip.setVisibility(View.VISIBLE);
                }else {
                    orderFeibiaoTip.setVisibility(View.GONE);
                }
            }
        });

        // The three anomaly sections reuse one included layout. Each is found by its outer id
        // first and then its inner content container, and the label is set per section.
        zhongwu = (LinearLayout) findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery)).setText("重污");
        fanxi = (LinearLayout) findViewById(R.id.fanxi).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.fanxi).findViewById(R.id.fanxi_left_delivery)).setText("返洗");
        posun = (LinearLayout) findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);
        ((TextView) findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery)).setText("破损");
        hs_image = (LinearLayout) findViewById(R.id.hs_image);
        Rmark = (EditText) findViewById(R.id.remarks);
        // Submission runs only when Utils.isFastClick() returns true for this tap.
        findViewById(R.id.comit_updata_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    CommintUpdataDriverFinishOrder();

                }
            }
        });
        // Both signature boxes share this activity's onClick, which tells them apart by view id.
        signatuerLeft = (ImageView) findViewById(R.id.signater_left);
        signatuerLeft.setOnClickListener(this);
        signatuerRight = (ImageView) findViewById(R.id.signater_right);
        signatuerRight.setOnClickListener(this);

    }

    /**
     * Adds a placeholder thumbnail loaded from the phone mipmap, with the same 85x65 dp size and
     * 15 dp right margin as the inspection thumbnails.
     */
    private void getImageView() {
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));//宽高
        imageParams.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        imageView.setLayoutParams(imageParams);
        Glide.with(getBaseContext())
                .load(R.mipmap.phone)
                .into(imageView);
        hs_image.addView(imageView);
    }

    /**
     * 请求数据
     */
    private void GetHotelSignatureReqs() {
        // The dialog is dismissed on every path of both callbacks, including a null parse result.
        progressDialog.show();
        Map<String, String> parmes = new HashMap<String, String>();
        // Sent as the orderid query parameter, for example 0 when no OrderId extra was given.
        parmes.put("orderid", orderid + "");
        HttpUtils.doHttpReqeust("GET", "http://api.orders.example/API/ORDER/GetOrderDetails?", parmes, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject JSON1 = JSON.parseObject(json);
                if (JSON1 == null) {
                    progressDialog.dismiss();
                    return;
                }
                Log.e("gg", JSON1.toString());
                if (JSON1.getInteger("Code").intValue() == 1) {
                    // Code 1 is success. Data carries the product list under DataBase, plus the
                    // floor, remark, pictures, hotel, driver and signature paths.
                    JSONObject data = (JSONObject) JSON1.get("Data");
                    JSONArray array = data.getJSONArray("DataBase");
                    // Replaces the list wholesale; the watchers created later by updataView reach
                    // this new list through the field.
                    hotelProdctFullArrayList = (ArrayList<DirverOrederComplete>) JSON.parseArray(array.toJSONString(), DirverOrederComplete.class);
                    tv_foole.setText(data.getString("Floor") + "楼");
                    Rmark.setText(data.getString("Remark"));
                    imagePath = data.getString("PicturePath");
                    // The '*' is escaped because split takes a regular expression. A value such as
                    // a.jpg*b.jpg yields two thumbnails, and a null value yields none.
                    String[] arr = imagePath == null ? new String[0] : imagePath.split("\\*");
                    JSONArray hotels = data.getJSONArray("Hotel");
                    // Only the first hotel and first driver entries are shown, so each array must
                    // hold at least one element.
                    JSONObject hotel = (JSONObject) hotels.get(0);
                    JSONArray driver = data.getJSONArray("Driver");
                    JSONObject dr = (JSONObject) driver.get(0);
                    ((TextView) findViewById(R.id.lianxi_mobile)).setText(hotel.getString("Mobile"));
                    ((TextView) findViewById(R.id.lianxi_address)).setText(hotel.getString("Area") + " " + hotel.getString("HotelAddress"));
                    ((TextView) findViewById(R.id.driver_name)).setText(dr.getString("Name"));
                    ((TextView) findViewById(R.id.driver_mobile)).setText(dr.getString("Mobile"));
                    ((TextView) findViewById(R.id.driver_car)).setText(dr.getString("CarNo"));

                    // Saved signatures are only displayed here and the static path fields stay
                    // empty, so both parties must sign again in this screen before submitting.
                    String image = data.getString("SignatureImage");
                    String images = data.getString("SignatureImages");

                    // Server paths are relative, so they are prefixed with the API host before
                    // loading.
                    String zimage = "http://api.orders.example/" + image;
                    String zimages = "http://api.orders.example/" + images;
                    Glide.with(getBaseContext())
                            .load(zimage)
                            .into((ImageView) findViewById(R.id.signater_left));
                    Glide.with(getBaseContext())
                            .load(zimages)
                            .into((ImageView) findViewById(R.id.signater_right));
                    // Each thumbnail gets its index, so a tap opens the gallery at that picture.
                    for (int i = 0, length = arr.length; i < length; i++) {
                        String value = arr[i];
                        getImageView(value,i);
                    }
                    // Builds the editable rows from the list just parsed.
                    updataView(hotelProdctFullArrayList);
                }else if(JSON1.getInteger("Code").intValue() == 401){
                startActivity(new Intent(UpdataCompleteOrderDetailsActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(JSON1.getString("Message"));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 动态的创建控件
     *
     * @param hotelProdctFustArrayList
     */
    private void updataView(ArrayList<DirverOrederComplete> hotelProdctFustArrayList) {
        // For each product it inflates one quantity row plus one row in each anomaly section, five
        // editable fields in all. Each field is watched by an EditTextChangeListener carrying the
        // product's index i and a type code: 1 SeriousNum, 2 ReWashingNum, 3 BreakageNum, 4
        // OutputNum, 5 IncomeNum.
        int couter = hotelProdctFustArrayList.size();
        for (int i = 0; i < couter; i++) {
            final DirverOrederComplete entity = hotelProdctFustArrayList.get(i);
            View editView = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_edit_item, null);
            // Products whose number starts with QT go into the separate orderFeibiao section,
            // which is revealed the first time such a product appears; all other products go into
            // llorder.
            if (entity.getProductNo().startsWith("QT")) {
                if (orderFeibiao.getVisibility() == View.GONE) {
                    orderFeibiao.setVisibility(View.VISIBLE);
                }
                TextView tvStyle = (TextView) editView.findViewById(R.id.order_name);
                tvStyle.setText(entity.getProductName());

                EditText et_outputnum = (EditText) editView.findViewById(R.id.et_outputnum);
                // The text is set before the watcher is attached, so filling the field does not
                // write back into the entity.
                et_outputnum.setText(entity.getOutputNum() + "");
                et_outputnum.addTextChangedListener(new EditTextChangeListener(i, et_outputnum, 4));//出口数量

                EditText tv_pollution = (EditText) editView.findViewById(R.id.tv_pollution);
                // 0x02 is InputType.TYPE_CLASS_NUMBER, which limits the keyboard to digits.
                tv_pollution.setInputType(0x02);
                tv_pollution.setText(entity.getIncomeNum() + "");//入口数量
                tv_pollution.addTextChangedListener(new EditTextChangeListener(i, tv_pollution, 5));
                TextView tv_breakage = (TextView) editView.findViewById(R.id.tv_breakage);
                // The difference is shown as received; editing the output or income does not
                // recompute it.
                tv_breakage.setText(entity.getDifferenceValue() + "");//差异
                orderFeibiao.addView(editView);
            }else{
                TextView tvStyle = (TextView) editView.findViewById(R.id.order_name);
                tvStyle.setText(entity.getProductName());
                EditText et_outputnum = (EditText) editView.findViewById(R.id.et_outputnum);
                et_outputnum.setText(entity.getOutputNum() + "");
                et_outputnum.addTextChangedListener(new EditTextChangeListener(i, et_outputnum,4));//出口数量
                EditText tv_pollution = (EditText) editView.findViewById(R.id.tv_pollution);
                tv_pollution.setInputType(0x02);
                tv_pollution.setText(entity.getIncomeNum() + "");//入口数量
                tv_pollution.addTextChangedListener(new EditTextChangeListener(i, tv_pollution,5));
                TextView tv_breakage = (TextView) editView.findViewById(R.id.tv_breakage);
                tv_breakage.setText(entity.getDifferenceValue() + "");//差异
                llorder.addView(editView);
            }


            // Anomaly rows are added for every product, QT or not, at the same index in each
            // section.
            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_sys, null);
            TextView textView1 = (TextView) item.findViewById(R.id.tv_persion);
            textView1.setText(entity.getProductName());
            EditText editText1 = (EditText) item.findViewById(R.id.tv_qu);
            editText1.setText(entity.getSeriousNum() + "");//重污数量
            editText1.addTextChangedListener(new EditTextChangeListener(i, editText1,1));
            zhongwu.addView(item);

            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_sys, null);
            TextView fanxitextView = (TextView) item.findViewById(R.id.tv_persion);
            fanxitextView.setText(entity.getProductName());
            EditText fanxiText = (EditText) item.findViewById(R.id.tv_qu);
            fanxiText.setText(entity.getReWashingNum() + "");//返洗数量
            fanxiText.addTextChangedListener(new EditTextChangeListener(i, fanxiText,2));
            fanxi.addView(item);

            item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.contern_item_sys, null);
            TextView posuntextView = (TextView) item.findViewById(R.id.tv_persion);
            posuntextView.setText(entity.getProductName());
            EditText posunText = (EditText) item.findViewById(R.id.tv_qu);
            posunText.setText(entity.getBreakageNum() + "");//破损数量
            posunText.addTextChangedListener(new EditTextChangeListener(i, posunText,3));
            posun.addView(item);
        }
    }

    /**
     * Adds one inspection thumbnail, 85x65 dp with a 15 dp right margin, loaded from the API host
     * plus the relative url. The url is appended to images, so after the loop in
     * GetHotelSignatureReqs the list holds every path and position indexes into it.
     */
    private void getImageView(final String url, final int position) {
        ImageView imageViewss = new ImageView(getBaseContext());
        imageViewss.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85), StringUtil.dip2px(getBaseContext(), 65));//宽高
        imageParams.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        imageViewss.setLayoutParams(imageParams);
        Glide.with(imageViewss.getContext())
                .load("http://api.orders.example" + url)
                .into(imageViewss);
        hs_image.addView(imageViewss);
        images.add(url);
        imageViewss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shared list, which by the time of the tap holds every thumbnail path,
                // together with this thumbnail's index.
                showImages((ImageView) view, images, position);
            }
        });
    }

    /**
     * Writes one edited field back into hotelProdctFullArrayList at index posion; type picks the
     * field, using the codes described in updataView.
     */
    public class EditTextChangeListener implements TextWatcher {

        private EditText editText;
        private int posion;
        private int type;
        private String TAG = this.getClass().getName();

        public EditTextChangeListener(int point, EditText editText, int type) {
            this.editText = editText;
            posion = point;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.i(TAG, "beforeTextChanged---" + charSequence.toString());
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.i(TAG, "onTextChanged---" + charSequence.toString());

            // Empty text, for example after deleting all digits, leaves the previous value in the
            // entity. Otherwise Integer.parseInt needs a plain decimal int and throws
            // NumberFormatException for text such as digits beyond 2147483647.
            if (charSequence.toString().length() > 0) {
                int string = Integer.parseInt(charSequence.toString());

                // Type codes outside 1 to 5 change nothing.
                switch (type) {
                    case 1:
                        hotelProdctFullArrayList.get(posion).setSeriousNum(string);
                        break;
                    case 2:
                        hotelProdctFullArrayList.get(posion).setReWashingNum(string);
                        break;
                    case 3:
                        hotelProdctFullArrayList.get(posion).setBreakageNum(string);
                        break;
                    case 4:
                       hotelProdctFullArrayList.get(posion).setOutputNum(string);
                        break;
                    case 5:
                        hotelProdctFullArrayList.get(posion).setIncomeNum(string);

                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.i(TAG, "afterTextChanged---");
        }
    }

    /**
     * 保存签名
     */
    private void saveAndShow(final ImageView image) {
        // SignaturePopu.saveBitmap runs off the main thread and is given mHandler, whose
        // handleMessage expects the message object to be this image view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SignaturePopu.saveBitmap(mHandler, image);
            }
        }
        ).start();
    }

    //图片上传到服务器
    private static void uploadImage(String url, File file) {


        // The absolute path becomes the multipart filename.
        String fileName = file.getAbsoluteFile().toString();
        // Captures the static left flag now, so the response is stored for the signer chosen when
        // this upload started, even if the other box is tapped before the response arrives.
        final boolean forLeft = left;
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue is asynchronous, and both callbacks run on an OkHttp worker thread rather than
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JSONObject json = JSON.isValidObject(body) ? JSON.parseObject(body) : null;
                // Success needs a JSON object with ErrCode 0 and a non-empty model. Anything else
                // leaves the path fields unchanged, so submission keeps asking for that signature.
                if (json != null && Integer.valueOf(0).equals(json.getInteger("ErrCode"))
                        && !StringUtil.isEmpty(json.getString("model"))) {
                    if (forLeft) {
                        SignatureImage = json.getString("model");//司机的图片
                    } else {
                        SignatureImages = json.getString("model");//业主的图片
                    }

                }
                Log.e("上传图片：", SignatureImage);
            }
        });

    }

    /**
     * 提交修改后的数据接口
     */
    private void CommintUpdataDriverFinishOrder() {
        // Both signatures must have been uploaded in this screen. The driver is checked first, so
        // when neither is present only the driver prompt shows.
        if (SignatureImage.isEmpty()) {
            ToastUtils.showToast("请司机先签字");
            return;
        }
        if (SignatureImages.isEmpty()) {
            ToastUtils.showToast("请酒店签字");
            return;
        }

        JSONObject jsonParam = new JSONObject();
        // 产品数组字符串
        JSONArray Productarray = JSONArray.parseArray(JSON.toJSONString(hotelProdctFullArrayList));
        jsonParam.put("OrderId", orderid);
        jsonParam.put("SignatureImage", SignatureImage);//司机图片
        jsonParam.put("SignatureImages", SignatureImages);//酒店图片
        jsonParam.put("PicturePath", imagePath);//列表的检错图片
        jsonParam.put("Remark", Rmark.getText().toString());
        jsonParam.put("Product", Productarray);//产品列表
        Map<String, String> parmes = new HashMap<String, String>();
        // The whole payload is sent as one form field named data that holds JSON text.
        parmes.put("data", jsonParam.toJSONString());
        DLog.e("传入参数：" + parmes.toString());
        HttpUtils.doHttpReqeust("POST", "http://api.orders.example/api/Order/UpdateFinishOrder", parmes, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                // A null parse result ends handling silently; submission uses no progress dialog.
                JSONObject JSON1 = JSON.parseObject(json);
                if (JSON1 == null) return;
                Log.e("gg", JSON1.toString());
                // On success the static paths are cleared so the next screen starts unsigned.
                // CompleteOrderActivity is then brought forward with FLAG_ACTIVITY_CLEAR_TOP,
                // which removes any activities above it if it is already in the task.
                if (JSON1.getInteger("Code").intValue() == 1) {
                    SignatureImage = "";
                    SignatureImages = "";
                    ToastUtils.showToast(JSON1.getString("Message"));
                    Intent intent = new Intent(UpdataCompleteOrderDetailsActivity.this, CompleteOrderActivity.class);
                    //在intent中添加flag
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if(JSON1.getInteger("Code").intValue() == 401){
                    startActivity(new Intent(UpdataCompleteOrderDetailsActivity.this, LoginActivity.class));
                }else {
                    ToastUtils.showToast(JSON1.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The two branches differ only in the left flag and the target view: the left box is the
        // driver and the right box is the hotel.
        switch (view.getId()) {
            case R.id.signater_left://司机签字
                // Set before the popup opens, because uploadImage reads it when the saved
                // signature is uploaded.
                left = true;
                SignaturePopu = new SignaturePopu(UpdataCompleteOrderDetailsActivity.this);
                SignaturePopu.setOnItemClickListener(new SignaturePopu.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View v) {
                        switch (v.getId()) {
                            case R.id.id_save:
                                // Saving is gated by Utils.isFastClick(), and the popup is
                                // dismissed while the worker thread saves.
                                if (Utils.isFastClick()) {
                                    saveAndShow(signatuerLeft);
                                    SignaturePopu.dismiss();

                                }
                                break;
                            case R.id.id_cancel:
                                SignaturePopu.dismiss();
                                break;
                            case R.id.id_clear:
                                // Clear restores the pad's dark grey background, white pen and
                                // width 5, then wipes the drawing.
                                SignaturePopu.mPathView.setBackColor(Color.DKGRAY);
                                SignaturePopu.mPathView.setPaintWidth(5);
                                SignaturePopu.mPathView.setPenColor(Color.WHITE);
                                SignaturePopu.mPathView.clear();
                                break;
                            default:
                                break;
                        }
                    }

                });

                // The popup is shown at the bottom of the window, using the title_back view for
                // the window.
                SignaturePopu.showAtLocation((View) findViewById(R.id.title_back),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.signater_right://业主签字
                // false routes the upload result to SignatureImages.
                left = false;
                SignaturePopu = new SignaturePopu(UpdataCompleteOrderDetailsActivity.this);
                SignaturePopu.setOnItemClickListener(new SignaturePopu.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View v) {
                        switch (v.getId()) {
                            case R.id.id_save:
                                if (Utils.isFastClick()) {
                                    saveAndShow(signatuerRight);
                                    SignaturePopu.dismiss();
                                }
                                break;
                            case R.id.id_cancel:
                                SignaturePopu.dismiss();
                                break;
                            case R.id.id_clear:
                                SignaturePopu.mPathView.setBackColor(Color.DKGRAY);
                                SignaturePopu.mPathView.setPaintWidth(5);
                                SignaturePopu.mPathView.setPenColor(Color.WHITE);
                                SignaturePopu.mPathView.clear();
                                break;
                            default:
                                break;
                        }
                    }
                });

                SignaturePopu.showAtLocation((View) findViewById(R.id.title_back),
                        Gravity.BOTTOM, 0, 0);
                break;

        }
    }
}
