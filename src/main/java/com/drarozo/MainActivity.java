/*
 * Runs the bottom-tab home screen. onCreate adds the home and mine fragments to main_content once,
 * and adds the record fragment only for some roles. It shows home and hides the rest. A tab click
 * goes through showFragment, which hides currentFragment, shows the chosen fragment, and then lets
 * selectTab recolour the three labels. currentFragment is the state these methods share and must
 * always name the visible fragment. onCreate also calls checkVersion, which asks the server for
 * the latest version and opens an update popup when that version is newer than the installed
 * versionCode.
 */
package com.drarozo;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.base.BaseActivity;
import com.drarozo.fragment.FragmentHome;
import com.drarozo.fragment.FragmentMine;
import com.drarozo.fragment.FragmentRecovery;
import com.drarozo.update.UpDateApp;
import com.drarozo.update.ui.PopupTip;
import com.drarozo.utils.DLog;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;

import java.util.HashMap;

/**
 * 主界面：首页、记录、我的三个tab，fragment只添加一次，切换时show/hide
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FragmentHome fragmentHome;
    private FragmentRecovery fragmentRecovery;
    private FragmentMine fragmentMine;
    private Fragment currentFragment;
    private TextView tabHome, tabRecovery, tabMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= 19) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tabHome = findViewById(R.id.tab_home);
        tabRecovery = findViewById(R.id.tab_recovery);
        tabMine = findViewById(R.id.tab_mine);
        tabHome.setOnClickListener(this);
        tabRecovery.setOnClickListener(this);
        tabMine.setOnClickListener(this);

        // All adds and removes go into one transaction, so the restored fragments are dropped and
        // the new ones are attached in a single commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //重建时去掉系统恢复的fragment，避免重叠
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        fragmentHome = new FragmentHome();
        fragmentMine = new FragmentMine();
        transaction.add(R.id.main_content, fragmentHome);
        // Mine is added but hidden, so the later switches only toggle visibility and never
        // re-create the fragment.
        transaction.add(R.id.main_content, fragmentMine).hide(fragmentMine);
        //记录页只有洗衣厂、保洁阿姨、酒店、司机有界面
        int role = (int) SPUtil.getData("role", -1);
        // Any other value, including the -1 passed to SPUtil, leaves fragmentRecovery null.
        if (role == 1 || role == 2 || role == 3 || role == 7) {
            fragmentRecovery = new FragmentRecovery();
            transaction.add(R.id.main_content, fragmentRecovery).hide(fragmentRecovery);
        } else {
            // With the tab gone, onClick never receives tab_recovery. The null check in
            // showFragment still guards that case.
            tabRecovery.setVisibility(View.GONE);
        }
        transaction.commit();
        // This must match the one fragment left visible by the transaction above, because
        // showFragment hides whatever this names.
        currentFragment = fragmentHome;
        selectTab(tabHome);

        checkVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showFragment(fragmentHome, tabHome);
                break;
            case R.id.tab_recovery:
                showFragment(fragmentRecovery, tabRecovery);
                break;
            case R.id.tab_mine:
                showFragment(fragmentMine, tabMine);
                break;
        }
    }

    private void showFragment(Fragment fragment, TextView tab) {
        // This returns for the record fragment that was never created and for a click on the tab
        // already shown, so nothing is hidden by mistake.
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
        currentFragment = fragment;
        selectTab(tab);
    }

    private void selectTab(TextView tab) {
        // The hidden record label is also recoloured, which is harmless because it stays GONE.
        for (TextView textView : new TextView[]{tabHome, tabRecovery, tabMine}) {
            textView.setSelected(textView == tab);
            textView.setTextColor(textView == tab ? Color.parseColor("#57C5E8") : Color.GRAY);
        }
    }

    /**
     * 检查新版本，比当前版本新时弹出更新窗口
     */
    private void checkVersion() {
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/AppVersion/GetVersion?", new HashMap<String, String>(), new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // isFinishing stops the popup from being attached to an activity that is closing.
                // Any Code other than 1 ends the check silently.
                if (object == null || object.getIntValue("Code") != 1 || isFinishing()) {
                    return;
                }
                UpDateApp upDateApp = JSON.parseObject(object.getString("Data"), UpDateApp.class);
                // Example: if the server says 12 and the app is 11, the popup opens. If both are
                // 11, nothing happens.
                if (upDateApp != null && upDateApp.getVersionCode() > getVersionCode()) {
                    PopupTip.getPopupTip(MainActivity.this).PopuWindow(upDateApp);
                }
            }

            @Override
            public void onFaileure(int statusCode, Exception e) {
                DLog.e("检查版本失败：" + e.getMessage());
            }
        });
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, 0 is returned, so any positive server versionCode counts as
            // newer.
            return 0;
        }
    }
}
