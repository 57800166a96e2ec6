/*
 * A password-reset screen. The user types a phone number and taps get-code, which calls
 * verification(). That method checks the number, starts a countdown on the button and asks the
 * server to send a code through getMessage. As the code field changes, the watcher stores the text
 * in CodeStr, and once it is six characters long getVerificationCode checks it with the server.
 * The submit button works only after the agreement checkbox is ticked, and upDataPassword then
 * sends the phone, the new password and CodeStr. All three requests put their JSON into a single
 * form field, show progressDialog while they run and toast the server's ErrMsg.
 */
package com.drarozo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.base.BaseActivity;
import com.drarozo.utils.CountDownTimerUtils;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassword extends BaseActivity{
    private TextView textDrawable;
    EditText ET_phone;
    EditText Et_Code;
    EditText ET_Password;
    ImageView ivCheckbox;
    /**
     * Mirrors the agreement checkbox image and starts false, so the submit button refuses to act
     * until the user has tapped the checkbox once.
     */
    boolean check=false;

    protected String PhoneStr;
    /**
     * PhoneStr is set only by verification(). CodeStr is overwritten on every edit of the code
     * field and read later by upDataPassword, so it holds whatever the field last contained, or
     * null if the field was never edited.
     */
    protected String CodeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires this call before any content is set, so it must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        // The translucent status-bar flag exists only from API 19, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
    }

    private void initView(){
        ET_phone= (EditText) findViewById(R.id.phone);
        Et_Code= (EditText) findViewById(R.id.verification);
        // The watcher receives the field only through its constructor; the code check itself is
        // driven by onTextChanged.
        Et_Code.addTextChangedListener(new EditTextChangeListener(Et_Code));

        ET_Password= (EditText) findViewById(R.id.pwd);
        textDrawable = (TextView) this.findViewById(R.id.red_agreement);

        textDrawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForgetPassword.this,AgreementActivity.class));
            }
        });
        ivCheckbox= (ImageView) findViewById(R.id.iv_checkbox);
        ivCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the background drawable to match, so the flag
                // and the image stay in step.
                if(check){
                    check=false;
                    ivCheckbox.setBackground(getResources().getDrawable(R.mipmap.checkbox));
                }else{
                    check =true;
                    ivCheckbox.setBackground(getResources().getDrawable(R.mipmap.checkbox_select));
                }
            }
        });

        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verification();
            }
        });
        findViewById(R.id.cheng_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read from the field at tap time, not from PhoneStr, so it can
                // differ from the number the code was sent to.
                if(check){
                    upDataPassword(ET_phone.getText().toString());
                }else{
                    ToastUtils.showToast("请先同意用户协议和隐私政策");
                }
            }
        });
    }

    public class EditTextChangeListener implements TextWatcher {
        private EditText editText;
        private String TAG = getClass().getName();
        public EditTextChangeListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged---" + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            Log.i(TAG, "onTextChanged---" + s.toString());
            CodeStr=s.toString();
             // The check fires on every edit that leaves exactly six characters; deleting one
             // digit and retyping it sends a second check request.
             if(CodeStr.length()==6){
                 getVerificationCode(ET_phone.getText().toString(),CodeStr);
             }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sends the phone and the typed code to the server and only toasts its ErrMsg; a null parse
     * result just closes the dialog with no message.
     */
    private void getVerificationCode(String Phone,String code){
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone",Phone);
        jsonObject.put("code",code);
        Map<String, String> params = new HashMap<>();
        // The server takes the JSON object as a string inside one form parameter rather than as
        // separate fields.
        params.put("OrderId",jsonObject.toJSONString());
        HttpUtils.doHttpReqeust("POST", "https://api.backend.example/api/Sgml/Improve", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Log.d("返回字符串", result);
                JSONObject jsonObject= JSON.parseObject(result);
                if(jsonObject==null)
                    return;
                showToast(jsonObject.getString("ErrMsg"));
            }
            @Override
            public void onFaileure(int errorCode, Exception e) {
                progressDialog.dismiss();
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Asks the server to send a code to the phone; verification() always passes an empty code
     * here.
     */
    private void getMessage(String Phone , String code){
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone",Phone);
        jsonObject.put("code",code);
        Map<String, String> params = new HashMap<>();
        params.put("OrderId",jsonObject.toJSONString());
        HttpUtils.doHttpReqeust("POST", "https://api.backend.example/Api/Sgml/Message", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Log.d("返回字符串", result);
                JSONObject jsonObject= JSON.parseObject(result);
                if(jsonObject==null)
                    return;
                showToast(jsonObject.getString("ErrMsg"));
            }
            @Override
            public void onFaileure(int errorCode, Exception e) {
                ToastUtils.showToast(e.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    private void upDataPassword(String phone){
        // The dialog is shown before the empty-password check, so that early return must dismiss
        // it itself.
        progressDialog.show();
        String Pws=ET_Password.getText().toString();
        if(Pws.isEmpty()){
            progressDialog.dismiss();
            showToast("密码不能为空！");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",phone);
        jsonObject.put("pwd",Pws);
        // CodeStr comes from the watcher, so the code sent is the field's last text even if it
        // never reached six characters.
        jsonObject.put("code",CodeStr);

        Map<String, String> params = new HashMap<>();
        params.put("OrderId",jsonObject.toJSONString());
        HttpUtils.doHttpReqeust("POST", "https://api.backend.example/api/Member/Updatepwd", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("返回字符串", result);
                JSONObject jsonObject= JSON.parseObject(result);
                // Both the null branch and the normal path dismiss the dialog, so it never stays
                // open after a response.
                if(jsonObject==null){
                    progressDialog.dismiss();
                    return;
                }
                showToast(jsonObject.getString("ErrMsg"));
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
     * 验证码获取验证
     */
    private void verification(){
        PhoneStr=ET_phone.getText().toString();
        if(PhoneStr.equals("")){
            showToast("手机号不能为空！");
            return;
        }
        // Only the length is checked, so any eleven characters pass; for example a ten-digit
        // number is rejected with a toast and no request.
        if(PhoneStr.length()==11){
            // The get-code view is handed to CountDownTimerUtils with a 60000 ms span and a 1000
            // ms step, which is sixty steps, and this starts before the request is sent.
            new CountDownTimerUtils((TextView)findViewById(R.id.get_code), 60000, 1000).start();
            getMessage(PhoneStr,"");
        }else{
            showToast("手机号码输入错误！");
        }

    }

    private void showToast(String msg){
        // LENGTH_LONG with the base context; used for server messages and local validation errors
        // alike.
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
    }

}
