/*
 * Collects two drawn signatures for one order, uploads each as an image, and submits the returned
 * references with the order id. Tapping either signature view opens a new SignaturePopu. Its save
 * button runs saveBitmap on a worker thread, which reports back through mHandler; the handler then
 * shows and uploads the file for whichever view the message carries. Each upload's callback stores
 * the server's model string in SignatureImage or SignatureImages, and submit refuses to post until
 * both are non-empty. A separate popup offers album picking or camera capture, checking
 * permissions first and offering a settings shortcut when they are refused.
 */
package com.drarozo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.KApplication;
import com.drarozo.R;
import com.drarozo.utils.Constant;
import com.drarozo.utils.DLog;
import com.drarozo.utils.GlideUtil;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.UriUtil;
import com.drarozo.widget.SignaturePopu;

import java.io.File;
import java.io.IOException;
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
 * Screen with two signature pads (left and right) and a picker that loads an album or camera image
 * into imageView. TAKE_PHOTO_TAG is used both as the permission request code and as the camera
 * result code. The signed-for order (int extra OrderId) is submitted with both uploaded signatures
 * by determine_btn.
 */
public class OrderSigningActivity extends Activity implements View.OnClickListener {

    /**
     * The two request codes differ so that onActivityResult can tell an album result from a camera
     * result.
     */
    private final int TAKE_PHOTO_TAG = 101;
    private final int OPEN_ALBUM_TAG = 102;
    PopupWindow popupWindow;
    public ImageView imageView;
    private SignaturePopu SignaturePopu;
    public ImageView signatuerLeft;
    public ImageView signatuerRight;
    /**
     * takeCamera always sets imageUri. tempFile is set only outside the scoped-storage branch, and
     * onActivityResult prefers tempFile whenever it is non-null.
     */
    private Uri imageUri;
    private File tempFile;
    private int orderid;
    /**
     * One static OkHttpClient is shared by every instance, so uploads reuse its connection pool
     * and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Both stay empty until the matching upload succeeds; submit checks each for emptiness before
     * posting.
     */
    private String SignatureImage = "";//司机签字
    private String SignatureImages = "";//酒店签字
    /**
     * A Handler built without a Looper binds to the creating thread, here the main thread, so
     * handleMessage runs on the UI thread and can set the bitmap that the worker thread produced.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/qm.png");
            ((ImageView) msg.obj).setImageBitmap(bitmap);
            // Decodes and uploads the same fixed path. msg.obj == signatuerLeft compares
            // references, so any view other than the left one is treated as the right signature.
            uploadImage("http://api.orders.example/API/Upload/ImgUpload", new File("/sdcard/qm.png"), msg.obj == signatuerLeft);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_order);
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Defaults to 0 when the extra is absent, and is sent unchanged in submit.
        orderid = getIntent().getIntExtra("OrderId", 0);
        initView();
    }

    private void initView() {
        signatuerLeft = findViewById(R.id.signater_left);
        signatuerLeft.setOnClickListener(this);
        signatuerRight = findViewById(R.id.signater_right);
        signatuerRight.setOnClickListener(this);
        findViewById(R.id.determine_btn).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PHOTO_TAG:
                // Starts true only when at least one grant came back, so an empty array, as given
                // for an interrupted request, counts as denied and leads to the settings dialog.
                boolean result = grantResults.length > 0;
                //验证是否许可权限
                for (int results : grantResults) {
                    if (results != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
                if (result) {//有权限
                    takeCamera();
                } else {//无权限
                    // 申请权限——跳转到应用的详情页面
                    openAppDetails();
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns RESULT_CANCELED and nothing is loaded; any other
        // result code goes on to the switch.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case OPEN_ALBUM_TAG:
                DLog.e("相册");
                displayImage(data);
                break;
            case TAKE_PHOTO_TAG:
                DLog.e("相机");
                // 在 Android Q 及以上拍照结果保存在 MediaStore 的 imageUri 中，没有 tempFile
                Uri fileUri = tempFile != null ? Uri.fromFile(tempFile) : imageUri;
                GlideUtil.getImage(UriUtil.getFilePathByUri(getBaseContext(), fileUri), imageView);
                break;
            case 0:
                break;
        }

    }

    private void displayImage(Intent data) {
        // The picker may return no data or no uri, and then nothing is loaded.
        if (data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            GlideUtil.getImage(UriUtil.getFilePathByUri(getBaseContext(), fileUri), imageView);
        }
    }

    /**
     * Keeps one PopupWindow but inflates a fresh image_panel layout and attaches new listeners on
     * each call. Width and height of -1 are MATCH_PARENT, so the half-transparent black background
     * covers the screen. A touch that reaches contentView itself dismisses the popup, while the
     * album and camera rows start their action first and then dismiss.
     */
    public void shopPopuWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        LayoutInflater layoutInflater = (LayoutInflater) KApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.image_panel, null);
        popupWindow.setContentView(contentView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-1);
        popupWindow.setFocusable(true);
        //透明度
        ColorDrawable dw = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(dw);
        //设置位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        contentView.findViewById(R.id.ll_me_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPicture();
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.ll_me_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPermission();
                popupWindow.dismiss();

            }
        });
    }

    public void toPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, OPEN_ALBUM_TAG);
        DLog.e("跳转相册成功");
    }

    public void CheckPermission() {
        // The camera opens at once only if every permission in Constant.VIDEO_PERMISSIONS is
        // already held. Otherwise the request uses TAKE_PHOTO_TAG, and onRequestPermissionsResult
        // either opens the camera or shows the settings dialog.
        if (checkPermissionAllGranted(Constant.VIDEO_PERMISSIONS) ) {
            takeCamera();
        } else {
            //如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(this, Constant.VIDEO_PERMISSIONS,
                    TAKE_PHOTO_TAG);

        }
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    public void takeCamera() {

        //唯一命名文件——当前时间毫秒数
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            imageUri = createImageUri();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                imageUri = FileProvider.getUriForFile(getBaseContext(), getPackageName() + ".provider", tempFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                imageUri = Uri.fromFile(tempFile);
            }

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //设置拍照后图片保存的Uri
        startActivityForResult(intent, TAKE_PHOTO_TAG);
        //打开摄像

    }

    /**
     * 创建一条图片地址uri,用于保存拍摄的照片
     */
    public Uri createImageUri() {
        // RELATIVE_PATH exists only from Q, which matches the only branch of takeCamera that calls
        // this; the row is placed under Pictures/albumCameraImg.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/albumCameraImg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Used when camera permissions were refused. The positive button opens this package's system
     * details page through a package: uri as a new task kept out of recents and history; the
     * negative button only closes the dialog.
     */
    public void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderSigningActivity.this);
        builder.setMessage("拍照需要访问 “摄像头” 和 “外部存储器”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_btn:
                submit();
                break;
            case R.id.signater_left:
                // Every tap replaces the SignaturePopu field with a new popup. Clear resets the
                // pad to a dark grey background with a white pen of width 5 before clearing it,
                // and save hands the left view to saveAndShow before dismissing.
                SignaturePopu = new SignaturePopu(this);
                SignaturePopu.setOnItemClickListener(new SignaturePopu.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View v) {
                        switch (v.getId()) {
                            case R.id.id_cancel:
                                SignaturePopu.dismiss();
                                break;
                            case R.id.id_clear:
                                SignaturePopu.mPathView.setBackColor(Color.DKGRAY);
                                SignaturePopu.mPathView.setPaintWidth(5);
                                SignaturePopu.mPathView.setPenColor(Color.WHITE);
                                SignaturePopu.mPathView.clear();
                                break;
                            case R.id.id_save:
                                saveAndShow(signatuerLeft);
                                SignaturePopu.dismiss();
                                break;
                        }


                    }
                });

                // The popup is shown at the bottom of the window that holds title_back.
                SignaturePopu.showAtLocation((View) findViewById(R.id.title_back), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.signater_right:
                // Same flow as the left pad, except that save targets signatuerRight, so its
                // upload fills SignatureImages.
                SignaturePopu = new SignaturePopu(this);
                SignaturePopu.setOnItemClickListener(new SignaturePopu.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View v) {
                        switch (v.getId()) {
                            case R.id.id_cancel:
                                SignaturePopu.dismiss();
                                break;
                            case R.id.id_clear:
                                SignaturePopu.mPathView.setBackColor(Color.DKGRAY);
                                SignaturePopu.mPathView.setPaintWidth(5);
                                SignaturePopu.mPathView.setPenColor(Color.WHITE);
                                SignaturePopu.mPathView.clear();
                                break;
                            case R.id.id_save:
                                saveAndShow(signatuerRight);
                                SignaturePopu.dismiss();
                                break;
                        }


                    }
                });

                SignaturePopu.showAtLocation((View) findViewById(R.id.title_back), Gravity.BOTTOM, 0, 0);
                break;
        }

    }

    /**
     * Copies the current popup into a final local before the thread starts, so the worker keeps
     * saving that pad even if a later tap replaces the field. The target view is passed to
     * saveBitmap along with mHandler, so the handler knows where to show the result.
     */
    private void saveAndShow(ImageView imageView) {
        final SignaturePopu popu = SignaturePopu;
        new Thread(new Runnable() {
            @Override
            public void run() {
                popu.saveBitmap(mHandler, imageView);
            }
        }).start();
    }

    //签名图片上传到服务器，左边是司机，右边是酒店
    private void uploadImage(String url, File file, final boolean left) {
        // Sends one multipart form part named file, with the file's absolute path as its file name
        // and an image/jpg content type.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getAbsolutePath(), fileBody)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue runs the callbacks on OkHttp worker threads. A failure is only printed, which
        // leaves the matching signature field empty, so submit keeps refusing until a later upload
        // succeeds.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JSONObject json = JSON.isValidObject(body) ? JSON.parseObject(body) : null;
                // A field changes only for a valid JSON object whose ErrCode is 0 and whose model
                // is non-null. Integer.valueOf(0).equals avoids unboxing when ErrCode is missing;
                // any other response leaves the earlier value in place.
                if (json != null && Integer.valueOf(0).equals(json.getInteger("ErrCode")) && json.getString("model") != null) {
                    if (left) {
                        SignatureImage = json.getString("model");
                    } else {
                        SignatureImages = json.getString("model");
                    }
                }
            }
        });
    }

    //提交签收
    private void submit() {
        // The left signature is checked before the right one, so when both are missing only the
        // first toast shows.
        if (SignatureImage.isEmpty()) {
            ToastUtils.showToast("请司机先签字");
            return;
        }
        if (SignatureImages.isEmpty()) {
            ToastUtils.showToast("请酒店签字");
            return;
        }
        // The order id and both image references travel as JSON text inside a single data form
        // field.
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("OrderId", orderid);
        jsonParam.put("SignatureImage", SignatureImage);
        jsonParam.put("SignatureImages", SignatureImages);
        Map<String, String> parmes = new HashMap<String, String>();
        parmes.put("data", jsonParam.toJSONString());
        HttpUtils.doHttpReqeust("POST", "http://api.orders.example/api/Order/UpdateFinishOrder", parmes, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject JSON1 = JSON.parseObject(json);
                // A null parse result returns silently, with no toast.
                if (JSON1 == null) return;
                // Code 1 shows the server message and closes the screen. Code 401 opens login and
                // leaves this screen open underneath. Any other code only shows the message.
                if (JSON1.getInteger("Code").intValue() == 1) {
                    ToastUtils.showToast(JSON1.getString("Message"));
                    finish();
                } else if (JSON1.getInteger("Code").intValue() == 401) {
                    startActivity(new Intent(OrderSigningActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(JSON1.getString("Message"));
                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }
}
