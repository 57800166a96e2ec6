/*
 * Lets a driver review and correct the per-product counts of one order, attach photos, and submit
 * both. onCreate reads the order from the intent and wires the screen, then UnfishDriverOrderReqs
 * fetches the products into hotelProdctFullArrayList and builds editable rows whose
 * EditTextChangeListener writes each change back into that list by index. Photos come from the
 * camera or gallery through shopPopuWindow; each one is compressed and uploaded on its own, and
 * the returned URL is added to the static sbb. upData posts the edited list and the joined URLs,
 * and on Code 1 it opens OrderSigningActivity.
 */
package com.drarozo.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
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

import androidx.annotation.NonNull;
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
import com.drarozo.entity.DriverProdctFull;
import com.drarozo.utils.CompressImageUtil;
import com.drarozo.utils.Constant;
import com.drarozo.utils.DLog;
import com.drarozo.utils.HttpUtils;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OrderUpdataActivity extends BaseActivity {
    private LinearLayout fanxi, posun, zhongwu;
    private LinearLayout hs_image, llorder, item,orderFeibiao;
    private TextView orderFeibiaoTip;
    private  String floor = "0";
    /**
     * Order id read from the intent extra "OrderId" (0 when absent); it is sent as a string both
     * when fetching and when submitting.
     */
    private int OrderId;
    private int HotelId;

    private static String TAG = "uploadImage";//调试用的
    /**
     * Uploaded image URLs, each followed by "*", for example "a.jpg*b.jpg*" after two uploads.
     * Being static, it outlives this activity instance, so it is emptied when the screen starts and
     * after a submit answered with Code 1.
     */
    public static StringBuffer sbb = new StringBuffer();
    /**
     * Replaced on every successful fetch; row listeners hold indexes into it, so it is both the
     * source of the rows and the payload that upData submits.
     */
    private ArrayList<DriverProdctFull> hotelProdctFullArrayList = new ArrayList<>();
    private SignaturePopu SignaturePopu;
    /**
     * Set only by takeCamera when the camera writes to a file path; onActivityResult prefers it
     * over imageUri whenever it is non-null.
     */
    private File tempFile;

    /**
     * Serves both as the activity result code for the camera and as the permission request code in
     * CheckPermission.
     */
    private final int TAKE_PHOTO_TAG = 101;
    private final int OPEN_ALBUM_TAG = 102;
    private final int GET_STORAGE_PERMISSION = 2;
    /**
     * Output target given to the camera intent: a MediaStore row, a FileProvider URI or a file
     * URI, depending on the branch taken in takeCamera.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_order);
        SoftHideKeyBoardUtil.assistActivity(this);
        // The translucent status bar flag is added only on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        TextView tv_foole = findViewById(R.id.tv_foole);
        String titleString = getIntent().getStringExtra("Floor");
        tv_foole.setText(titleString + "楼");
        // HotelId is read here but is not used anywhere else in this class.
        this.OrderId = getIntent().getIntExtra("OrderId", 0);
        this.HotelId = getIntent().getIntExtra("HotelId", 0);
        // sbb is static and may still hold URLs left by an earlier instance, so it is emptied
        // before any new upload can append to it.
        sbb.delete(0, sbb.length());
        llorder = findViewById(R.id.ll_order_add);
        orderFeibiao=findViewById(R.id.ll_order_feibiao);
        orderFeibiaoTip=findViewById(R.id.order_feibiao_tip);
        // The tip toggles the panel of products whose number starts with "QT"; the tip itself is
        // made visible only when such a product arrives from the fetch.
        orderFeibiaoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderFeibiao.getVisibility()==View.GONE) {
                    orderFeibiao.setVisibility(View.VISIBLE);
                }else
                {
                    orderFeibiao.setVisibility(View.GONE);
                }
            }
        });
        // The three collapsible sections reuse one included layout, so each content panel and
        // header is looked up inside its own container; the header text is replaced for zhongwu
        // and posun, while fanxi keeps the layout's text.
        zhongwu = findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content);
        (((TextView) findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery))).setText("重污");
        zhongwu.setVisibility(View.GONE);
        findViewById(R.id.zhongwu).findViewById(R.id.fanxi_left_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                if (fanxi.getVisibility() == View.GONE) {
                    fanxi.setVisibility(View.VISIBLE);
                } else {
                    fanxi.setVisibility(View.GONE);
                }
            }
        });

        posun = findViewById(R.id.posun).findViewById(R.id.ll_order_unusual_content);
        posun.setVisibility(View.GONE);
        (((TextView) findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery))).setText("破损");
        findViewById(R.id.posun).findViewById(R.id.fanxi_left_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posun.getVisibility() == View.GONE) {
                    posun.setVisibility(View.VISIBLE);
                } else {
                    posun.setVisibility(View.GONE);
                }
            }
        });
        // getImageView() runs before the check below, so the strip holds just the placeholder and
        // its last child is that placeholder; thumbnails added later are appended after it, so the
        // placeholder stays first.
        hs_image = findViewById(R.id.hs_image);
        getImageView();
        //图片
        if (hs_image.getChildCount() > 0) {
            hs_image.getChildAt(hs_image.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens only when Utils.isFastClick returns true, so repeated taps
                    // in a row do not stack popups.
                    if (Utils.isFastClick()) {
                        shopPopuWindow();
                    }
                }
            });
        }
        //显示物品
        UnfishDriverOrderReqs();
        //确定按钮
        findViewById(R.id.determine_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    // upData is likewise gated by Utils.isFastClick, which keeps a double tap from
                    // sending two submits.
                    upData();
                }
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds the 85 by 65 dp placeholder tile with a 15 dp right margin; it is the same tile size
     * used for photo thumbnails.
     */
    private void getImageView() {
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85),
                StringUtil.dip2px(getBaseContext(), 65));
        params.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        imageView.setLayoutParams(params);
        Glide.with(getBaseContext()).load(R.mipmap.phone).into(imageView);
        hs_image.addView(imageView);
    }

    /**
     * Appends a thumbnail for a local image path and starts its upload right away; if the upload
     * fails, dropImage removes this same view.
     */
    private void getImageView(String path) {
        //添加图片并上传
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtil.dip2px(getBaseContext(), 85),
                StringUtil.dip2px(getBaseContext(), 65));
        params.setMargins(0, 0, StringUtil.dip2px(getBaseContext(), 15), 0);
        imageView.setLayoutParams(params);
        Glide.with(getBaseContext()).load(path).into(imageView);
        hs_image.addView(imageView);
        // The value 450 is passed through to CompressImageUtil.compressImageFromFile as its
        // quality argument.
        uploadImage("https://api.laundry-orders.example/API/Upload/ImgUpload", path, 450, imageView);
    }

    /**
     * Resets the strip to the placeholder alone and reattaches the picker click; it is posted with
     * runOnUiThread so it can be called from a network callback.
     */
    private void clearImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hs_image.removeAllViews();
                getImageView();
                //加点击事件
                hs_image.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shopPopuWindow();
                    }
                });
            }
        });
    }

    /**
     * Posts the file as the multipart field "file", using its absolute path as the file name.
     * OkHttp runs the callbacks below on a background thread, which is why dropImage posts its
     * view change to the UI thread.
     */
    private void uploadImage(String requestURL, final File file, final ImageView imageView) {
        progressDialog.show();
        final String fliePath = file.getAbsoluteFile().toString();
        Log.d(TAG, "file.getPah:" + fliePath);
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fliePath, fileBody)
                .build();
        Request request = new Request.Builder()
                .url(requestURL)
                .post(requestBody)
                .build();
        // Each upload is enqueued on its own, so URLs are appended to sbb in the order the
        // responses arrive, not the order in which the photos were picked.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                dropImage(imageView);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                progressDialog.dismiss();
                String responseBodyStr = response.body().string();
                // A body that is not a JSON object gives null, and the upload is then treated as
                // failed.
                JSONObject json = JSON.isValidObject(responseBodyStr) ? JSON.parseObject(responseBodyStr) : null;
                // Comparing with Integer.valueOf(0).equals keeps a missing ErrCode (null) from
                // throwing; success needs ErrCode 0 and a non-empty "model".
                if (json != null && Integer.valueOf(0).equals(json.getInteger("ErrCode"))
                        && !StringUtil.isEmpty(json.getString("model"))) {
                    String Api_ImageUrl = json.getString("model");
                    // The "*" after every URL is the separator the submit step relies on.
                    sbb.append(Api_ImageUrl + "*");
                } else {
                    // No URL was recorded, so the thumbnail goes and the driver is told.
                    dropImage(imageView);
                }
                Log.d(TAG, "onResponse: " + responseBodyStr);
            }
        });
    }

    /**
     * Compresses the image at the given path first and uploads the resulting file through the File
     * overload.
     */
    private void uploadImage(String URL, String fliePath, float quality, ImageView imageView) {
        uploadImage(URL, CompressImageUtil.compressImage(
                CompressImageUtil.compressImageFromFile(fliePath, quality)), imageView);//压缩后上传
    }

    /**
     * Removes the thumbnail of a photo whose upload failed and says so. Any thread may call it.
     */
    private void dropImage(final ImageView imageView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hs_image.removeView(imageView);
            }
        });
        ToastUtils.showToast("图片上传失败");
    }

    /**
     * Loads the order's products and builds one row per product in the main list or the "QT"
     * panel, plus one row in each of the three collapsible panels.
     */
    private void UnfishDriverOrderReqs() {
        progressDialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("orderid", this.OrderId + "");
        HttpUtils.doHttpReqeust("GET", "https://api.laundry-orders.example/Api/Driver/GetUnfinishOrder?", param,
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // When parsing yields null, only the progress dialog is closed and nothing
                        // is built.
                        JSONObject json = JSON.parseObject(body);
                        if (json == null) {
                            progressDialog.dismiss();
                            return;
                        }
                        if (json.getInteger("Code") == 1) {
                            JSONObject jsonobj = (JSONObject) json.get("Data");
                            JSONArray jsonarr = jsonobj.getJSONArray("DataBase");
                            // Rows built below bind to index i of this new list, so later edits
                            // land on this list instance.
                            hotelProdctFullArrayList = (ArrayList) JSON.parseArray(jsonarr.toJSONString(), DriverProdctFull.class);
                            int size = hotelProdctFullArrayList.size();
                            // Only the two product lists are cleared here; the three collapsible
                            // panels are appended to.
                            llorder.removeAllViews();
                            orderFeibiao.removeAllViews();
                            for (int i = 0; i < size; i++) {
                                DriverProdctFull full = hotelProdctFullArrayList.get(i);
                                //基础项目
                                View view = LayoutInflater.from(getBaseContext())
                                        .inflate(R.layout.order_edit_item, null);
                                // Products whose number starts with "QT" go to orderFeibiao and
                                // reveal its tip; all others go to llorder. Both branches fill
                                // rows the same way: type 4 writes OutputNum and type 5 writes
                                // IncomeNum.
                                if (full.getProductNo().startsWith("QT")) {
                                    if(orderFeibiaoTip.getVisibility()==View.GONE){
                                        orderFeibiaoTip.setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) view.findViewById(R.id.order_name)).setText(full.getProductName());
                                    EditText et_out = view.findViewById(R.id.et_outputnum);
                                    et_out.setText(full.getOutputNum() + "");
                                    et_out.addTextChangedListener(new EditTextChangeListener(i, et_out, 4));
                                    EditText tv_p = view.findViewById(R.id.tv_pollution);
                                    tv_p.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    tv_p.setText(full.getIncomeNum() + "");
                                    tv_p.addTextChangedListener(new EditTextChangeListener(i, tv_p, 5));
                                    ((TextView) view.findViewById(R.id.tv_breakage)).setText(full.getDifferenceValue() + "");
                                    orderFeibiao.addView(view);
                                }else{
                                    ((TextView) view.findViewById(R.id.order_name)).setText(full.getProductName());
                                    EditText et_out = view.findViewById(R.id.et_outputnum);
                                    et_out.setText(full.getOutputNum() + "");
                                    et_out.addTextChangedListener(new EditTextChangeListener(i, et_out, 4));
                                    EditText tv_p = view.findViewById(R.id.tv_pollution);
                                    tv_p.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    tv_p.setText(full.getIncomeNum() + "");
                                    tv_p.addTextChangedListener(new EditTextChangeListener(i, tv_p, 5));
                                    ((TextView) view.findViewById(R.id.tv_breakage)).setText(full.getDifferenceValue() + "");
                                    llorder.addView(view);
                                }
                                //重污
                                item = (LinearLayout) LayoutInflater.from(getBaseContext())
                                        .inflate(R.layout.contern_item_sys, null);
                                ((TextView) item.findViewById(R.id.tv_persion))
                                        .setText(hotelProdctFullArrayList.get(i).getProductName());
                                EditText et = item.findViewById(R.id.tv_qu);
                                et.setText(hotelProdctFullArrayList.get(i).getSeriousNum() + "");
                                et.addTextChangedListener(new EditTextChangeListener(i, et, 1));
                                zhongwu.addView(item);
                                //返洗
                                item = (LinearLayout) LayoutInflater.from(getBaseContext())
                                        .inflate(R.layout.contern_item_sys, null);
                                ((TextView) item.findViewById(R.id.tv_persion))
                                        .setText(hotelProdctFullArrayList.get(i).getProductName());
                                EditText tt = item.findViewById(R.id.tv_qu);
                                tt.setText(hotelProdctFullArrayList.get(i).getReWashingNum() + "");
                                tt.addTextChangedListener(new EditTextChangeListener(i, tt, 2));
                                fanxi.addView(item);
                                //破损
                                item = (LinearLayout) LayoutInflater.from(getBaseContext())
                                        .inflate(R.layout.contern_item_sys, null);
                                ((TextView) item.findViewById(R.id.tv_persion))
                                        .setText(hotelProdctFullArrayList.get(i).getProductName());
                                EditText sd = item.findViewById(R.id.tv_qu);
                                sd.setText(hotelProdctFullArrayList.get(i).getBreakageNum() + "");
                                sd.addTextChangedListener(new EditTextChangeListener(i, sd, 3));
                                posun.addView(item);
                            }
                        } else if (json.getInteger("Code") == 401) {
                            // Code 401 opens LoginActivity without finishing this screen.
                            startActivity(new Intent(OrderUpdataActivity.this, LoginActivity.class));
                        } else {
                            ToastUtils.showToast(json.getString("Message"));
                        }
                        // Reached for Code 1, 401 and any other code, so the dialog closes in
                        // every parsed case.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFaileure(int statusCode, Exception error) {
                        ToastUtils.showToast(error.getMessage());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Sends one form field "add" holding JSON with OrderId, the whole product list and
     * PicturePath. For order 7 with one uploaded photo, that is OrderId "7", Product as an array
     * of every row, and PicturePath "x.jpg*".
     */
    private void upData() {
        progressDialog.show();
        // With no successful uploads, PicturePath is sent as an empty string.
        String picturepath = "";
        if (sbb != null && sbb.length() > 0) {
            picturepath = sbb.toString();
        }
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("OrderId", this.OrderId + "");
        jsonobject.put("Product", hotelProdctFullArrayList.toArray());
        jsonobject.put("PicturePath", picturepath);
        DLog.e("图片:" + picturepath);
        Map<String, String> param = new HashMap<>();
        param.put("add", jsonobject.toJSONString());
        HttpUtils.doHttpReqeust("POST", "https://api.laundry-orders.example/Api/Driver/UpdateDriverUnfinishOrderDetails", param,
                new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String body) {
                        progressDialog.dismiss();
                        // The photo strip is reset on every response that reaches onSuccess,
                        // before Code is checked, while sbb is emptied only on Code 1; URLs from a
                        // submit with any other code stay in sbb and are sent again on the next
                        // submit.
                        clearImage();
                        JSONObject json = JSON.parseObject(body);
                        if (json == null) {
                            return;
                        }
                        if (json.getInteger("Code") == 1) {
                            sbb.delete(0, sbb.length());
                            JSONObject jsonobj = (JSONObject) json.get("Data");
                            ToastUtils.showToast(json.getString("Message"));
                            //进入签收页面
                            startActivity(new Intent(OrderUpdataActivity.this, OrderSigningActivity.class).putExtra("OrderId", OrderId));
                        } else if (json.getInteger("Code") == 401) {
                            startActivity(new Intent(OrderUpdataActivity.this, LoginActivity.class));
                        } else {
                            ToastUtils.showToast(json.getString("Message"));
                        }
                    }

                    @Override
                    public void onFaileure(int statusCode, Exception error) {
                        ToastUtils.showToast(error.getMessage());
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * Bound to one list index and one field type: 1 SeriousNum, 2 ReWashingNum, 3 BreakageNum, 4
     * OutputNum, 5 IncomeNum. Any other type changes nothing.
     */
    public class EditTextChangeListener implements TextWatcher {
        private String TAG = this.getClass().getName();
        private EditText editText;
        private int posion, type;

        public EditTextChangeListener(int posion, EditText editText, int type) {
            this.editText = editText;
            this.posion = posion;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged---" + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged---" + s.toString());
            // Empty text leaves the stored number unchanged. For example, editing "12" down to "1"
            // stores 1, and deleting that last digit still leaves 1 in the list.
            if (s.toString().length() > 0) {
                int temp = Integer.parseInt(s.toString());
                switch (type) {
                    case 1:
                        hotelProdctFullArrayList.get(posion).setSeriousNum(temp);
                        break;
                    case 2:
                        hotelProdctFullArrayList.get(posion).setReWashingNum(temp);
                        break;
                    case 3:
                        hotelProdctFullArrayList.get(posion).setBreakageNum(temp);
                        break;
                    case 4:
                        hotelProdctFullArrayList.get(posion).setOutputNum(temp);
                        break;
                    case 5:
                        hotelProdctFullArrayList.get(posion).setIncomeNum(temp);
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i(TAG, "afterTextChanged---");
        }
    }

    /**
     * Created once and reused, with its content view inflated again on every open.
     */
    PopupWindow popupWindow;

    /**
     * Shows a full-screen overlay with gallery and camera choices. The gallery choice checks the
     * storage permission and the camera choice checks Constant.VIDEO_PERMISSIONS, and each choice
     * closes the overlay after acting.
     */
    public void shopPopuWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) KApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popLayout = mLayoutInflater.inflate(R.layout.image_panel, null);
        popupWindow.setContentView(popLayout);
        popupWindow.setClippingEnabled(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // ARGB 0x80000000 is black at about half opacity, which dims the screen behind the
        // choices.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(dw);
        View v = getWindow().getDecorView();
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // The root consumes every touch that reaches it and closes the overlay; the two option
        // views have click listeners, so they handle their own taps first.
        popLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        popLayout.findViewById(R.id.ll_me_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getBaseContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Only the write permission is checked, but both read and write are requested;
                // onRequestPermissionsResult opens the gallery when the first result is granted.
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OrderUpdataActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            GET_STORAGE_PERMISSION);
                } else {
                    toPicture();
                }
                popupWindow.dismiss();
            }
        });

        popLayout.findViewById(R.id.ll_me_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPermission();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 跳转到相簿
     */
    public void toPicture() {
        Intent t = new Intent(Intent.ACTION_PICK);
        t.setType("image/*");
        startActivityForResult(t, OPEN_ALBUM_TAG);
        DLog.e("跳转相册成功");
    }

    /**
     * Starts the camera when every listed permission is granted. Otherwise it asks for them with
     * TAKE_PHOTO_TAG, and onRequestPermissionsResult opens nothing for that code, so the camera
     * starts on the next tap once permission is granted.
     */
    public void CheckPermission() {
        if (checkPermissionAllGranted(Constant.VIDEO_PERMISSIONS)) {
            takeCamera();
        } else {
            ActivityCompat.requestPermissions(this, Constant.VIDEO_PERMISSIONS, TAKE_PHOTO_TAG);
        }
    }

    /**
     * 检查是否已获得全部权限
     *
     * @param permissions 权限列表
     * @return 结果
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    // 相机实现
    public void takeCamera() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On Android 10 and later without legacy storage, the photo goes to a new MediaStore row
        // and tempFile is not set. From Android 7 it goes to a file in the app's pictures
        // directory exposed through the FileProvider authority packageName + ".provider". Before
        // that, a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            imageUri = createImageUri();
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The file is named after the current time in milliseconds with ".jpg", so each
            // capture gets a new name.
            tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            imageUri = FileProvider.getUriForFile(getBaseContext(), getPackageName() + ".provider", tempFile);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            imageUri = Uri.fromFile(tempFile);
        }
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhotoIntent, TAKE_PHOTO_TAG);
    }

    /**
     * Inserts an image row under Pictures/albumCameraImg and returns its content URI, which is
     * what the camera writes into.
     */
    public Uri createImageUri() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/albumCameraImg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
            // 拍照返回
            case TAKE_PHOTO_TAG:
                DLog.e("相机");
                // 分区存储下照片写入 MediaStore 的 imageUri，没有 tempFile
                Uri imageUri = tempFile != null ? Uri.fromFile(tempFile) : this.imageUri;
                String url = UriUtil.getFilePathByUri(getBaseContext(), imageUri);
                // Only files larger than 100 bytes are added. A missing file gives -1 and is
                // skipped, as is one that was created but left at 0 bytes.
                if((getFileSize(url))>100){
                    getImageView(url);
                }
                break;
            // 相册返回
            case OPEN_ALBUM_TAG:
                DLog.e("相册");
                displayImage(data);
                break;
        }
    }

    /**
     * Returns the length in bytes, or -1 when the path does not exist or is not a regular file.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        System.out.println("文件不存在");
        return -1;
    }

    private void displayImage(Intent data) {
        // Null data or a null URI, as when the pick is cancelled, adds nothing.
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            String url = UriUtil.getFilePathByUri(getBaseContext(), uri);
            getImageView(url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_STORAGE_PERMISSION:
                // Only the first result, the write permission, decides whether the gallery opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toPicture();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
            default:
        }
    }
}
