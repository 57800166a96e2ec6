/*
 * Login screen that only sends credentials after the agreement checkbox is ticked. onClick routes
 * each tap: the checkbox flips the shared check flag and its image, the login button calls RQLogin
 * only while check is true, and two other views open the forgot-password and agreement screens.
 * RQLogin validates both fields, shows progressDialog, and posts the credentials to the login
 * endpoint. On Code 1 it stores the returned role, login flag and any optional ids and token
 * through SPUtil, then opens MainActivity and finishes. A permission request and its result
 * handler, and a builder for a clickable terms sentence, sit alongside.
 */
package com.drarozo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.MainActivity;
import com.drarozo.R;
import com.drarozo.utils.Constant;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.StringUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText ET_Phone, ET_Pwd;
    private TextView textDrawable;
    ImageView ivCheckbox;
    Drawable drawabcheckbox;
    Drawable drawableselect;
    /**
     * Agreement state; it starts false, so login is refused until the checkbox has been tapped an
     * odd number of times, and only onClick changes it.
     */
    boolean check=false;
    /**
     * Created in onCreate before initView, so it already exists when RQLogin shows it.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView adds content, otherwise
        // requestWindowFeature throws, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep their normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        progressDialog = new ProgressDialog(this);
        initView();
    }

    private void initView() {
        ET_Phone=findViewById(R.id.phone);
        ET_Pwd=findViewById(R.id.pwd);
        findViewById(R.id.pwd_tip).setOnClickListener(this);
        findViewById(R.id.loging).setOnClickListener(this);
        textDrawable =findViewById(R.id.red_agreement);

        textDrawable.setOnClickListener(this);
        ivCheckbox=findViewById(R.id.iv_checkbox);
        ivCheckbox.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each tap inverts check and swaps the background between the plain and selected
            // images, which keeps the picture and the flag in step.
            case R.id.iv_checkbox:
                if (check){
                    check=false;
                    ivCheckbox.setBackground(getResources().getDrawable(R.mipmap.checkbox));
                }else{
                    check=true;
                    ivCheckbox.setBackground(getResources().getDrawable(R.mipmap.checkbox_select));
                }
                break;
            case R.id.pwd_tip:
                startActivity(new Intent(LoginActivity.this,ForgetPassword.class));
                break;
            case R.id.loging:
                // Without agreement, no request is made and a toast asks the user to agree first.
                if (check){
                    RQLogin();
                }else{
                    ToastUtils.showToast("请先同意用户协议和隐私政策");
                }

                break;
            case R.id.red_agreement:
                Intent intentrm=new Intent(LoginActivity.this, AgreementActivity.class);
                startActivity(intentrm);
                break;
        }

    }


    /**
     * Builds the terms sentence with two underline-free clickable ranges, 17 to 23 and 24 to 30
     * (end exclusive), each also covered by a ForegroundColorSpan. The offsets are fixed character
     * positions in the literal, so any edit to the sentence means recomputing them. Both click
     * handlers share the one Intent and set its title and url extras before starting it.
     */
    private SpannableString getClickableSpan() {
        final Intent intent = new Intent();
        SpannableString spanableInfo = new SpannableString("使用该软件,即表示您同意该软件的《使用条款》和《隐私政策》");
        //设置文字的单击事件
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent.putExtra("title","使用条款");
                intent.putExtra("url","https://blog.example/article/details/10001");
                startActivity(intent);
            }

            //设置字体不显示下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的前景色
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#57C5E8")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的单击事件
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent.putExtra("title","隐私政策");
                intent.putExtra("url","https://blog.example/article/details/10001");
                startActivity(intent);
            }

            //设置字体不显示下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                // This span sets the paint colour itself as well, on top of the
                // ForegroundColorSpan laid over the same range.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#57C5E8"));
            }
        }, 24, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的前景色
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#57C5E8")), 24, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Both empty checks return before the dialog is shown, so an early return never leaves
     * progressDialog open.
     */
    private void RQLogin() {
        String account=ET_Phone.getText().toString();
        if(StringUtil.isEmpty(account)){
            ToastUtils.showToast("账号不能为空");
            return;
        }
        String pwd=ET_Pwd.getText().toString();
        if(StringUtil.isEmpty(pwd)){
            ToastUtils.showToast("密码不能为空");
            return;
        }
        progressDialog.show();
        // The server gets a single form field, name, whose value is the whole JSON text holding
        // both the name and pwd keys, not two separate fields.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("name",account);
        jsonObject.put("pwd",pwd);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("name", jsonObject.toJSONString());
        HttpUtils.doHttpReqeust("POST", "https://api.ledger-app.example/api/Member/login", mapParams,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String result) {
                        // 响应中含有 Token，不记录响应内容
                        Log.e("dev", "onSuccess");
                        // A null parse result only closes the dialog and returns, with no message
                        // shown.
                        JSONObject jsonObject=JSON.parseObject(result);
                        if(jsonObject==null){
                            progressDialog.dismiss();
                            return;
                        }
                        // Code 1 means success; any other code shows the server's Message text and
                        // the user stays on this screen.
                        if (jsonObject.getInteger("Code")==1){
                            JSONObject Data=(JSONObject) jsonObject.get("Data");
                            //将用户人员类别持久化本地
                            SPUtil.saveData("role",Data.getInteger("Roleid"));
                            SPUtil.saveData("isLogin",true);
                            if (Data.containsKey("Id")){
                                SPUtil.saveData("Id",Data.getInteger("Id"));
                            }
                            if (Data.containsKey("Facid")){
                                SPUtil.saveData("Facid",Data.getInteger("Facid"));
                            }
                            if (Data.containsKey("Hotelid")){
                                SPUtil.saveData("Hotelid",Data.getInteger("Hotelid"));
                            }
                            if(Data.containsKey("Floor")){
                                SPUtil.saveData("Floor",Data.getString("Floor"));
                            }
                            if (Data.containsKey("Token")){
                                SPUtil.saveData("Token",Data.getString("Token"));
                            }

                            Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }else{
                            ToastUtils.showToast(jsonObject.getString("Message"));
                        }
                        // Runs after both branches, including after finish was called on success.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFaileure(int statusCode, Exception error) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private void requestPermission() {
        // Runtime permission requests exist only from API 23; request code 1 is the case handled
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Constant.VIDEO_PERMISSIONS,
                    1);}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // When the grant array matches the requested list in length, one denied entry
                // shows the denial toast and returns, and a full grant falls through with no
                // toast. A length mismatch, such as the empty array given for an interrupted
                // request, takes the other branch and shows the authorised toast.
                if (grantResults.length == Constant.VIDEO_PERMISSIONS.length) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(LoginActivity.this, "请求权限被拒绝", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "已授权", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }
}
