/*
 * Notice list screen that requests up to 100 articles for the Facid value saved in SPUtil and
 * shows them in a vertical RecyclerView. initRecyclerView creates the empty mNotices list, starts
 * GetArticleList, then builds the layout manager and a NoticeAdapter around that list. The
 * request's success callback parses the returned array into Notice objects and passes them to
 * adapter.addData. NoticeAdapter, nested in the activity, fills three TextViews per row from each
 * Notice. A 401 code from the server opens LoginActivity.
 */
package com.drarozo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.adapter.BaseLoadMoreAdapter;
import com.drarozo.adapter.EndlessRecyclerOnScrollListener;
import com.drarozo.base.BaseActivity;
import com.drarozo.entity.Notice;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * The success callback reassigns this field to the freshly parsed list and passes that list to
     * adapter.addData.
     */
    private List<Notice> mNotices;
    private NoticeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initView();
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        mNotices=new ArrayList<>();
        GetArticleList();
        // Vertical and not reversed, so the first notice in the response is shown at the top.
        LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter=new NoticeAdapter(getBaseContext(), mNotices, R.layout.notice_item);
        mRecyclerView.setAdapter(adapter);


        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore() {

            }
        });


}



    /**
     * 文章列表
     */
    private void GetArticleList() {
        // progressDialog is inherited from BaseActivity; every callback path below, including the
        // null parse and the failure, dismisses it.
        progressDialog.show();


        Map<String, String> mapParams = new HashMap<>();
        // LoginActivity saves Facid as an Integer; 0 is used when none was saved, and the value is
        // sent as decimal text, so 12 becomes "12".
        mapParams.put("facid",((Integer)SPUtil.getData("Facid",0)).intValue()+"");
        // Only page 1 with page size 100 is requested, with no further page fetched here.
        mapParams.put("pagesize", "100");
        mapParams.put("pageindex", 1 + "");

        HttpUtils.doHttpReqeust("GET", "https://api.ledger-app.example/api/Article/GetArticleList?", mapParams,
                new HttpUtils.StringCallback() {

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject=JSON.parseObject(result);
                        if(jsonObject==null){
                            progressDialog.dismiss();
                            return;
                        }
                        if (jsonObject.getInteger("Code")==1){
                            // The list arrives as a JSON array string under DataBase inside Data,
                            // and is parsed straight into Notice objects.
                            JSONObject Data=(JSONObject) jsonObject.get("Data");
                            String dataString=Data.getString("DataBase").toString();
                            mNotices = JSONArray.parseArray(dataString, Notice.class);
                            adapter.addData(mNotices);
                            adapter.notifyDataSetChanged();
                        }else if(jsonObject.getInteger("Code")==401){
                            Intent intent = new Intent(NoticeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else{
                            ToastUtils.showToast(jsonObject.getString("Message"));
                        }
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
 * Binds rows by position from the list that BaseLoadMoreAdapter passes in, casting each element to
 * Notice for its name, body and time.
 */
class NoticeAdapter extends BaseLoadMoreAdapter {
    public NoticeAdapter(Context context, List<Notice> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindViewHolder(RecyclerViewHolder holder, List<?> data, int position) {
        Notice notice=(Notice)data.get(position);
        ((TextView) holder.getView(R.id.notice_title)).setText(notice.getArticleName());
        ((TextView) holder.getView(R.id.notice_content)).setText(notice.getArticleBody());
        ((TextView) holder.getView(R.id.notice_time)).setText(notice.getArticleTime());
    }
}
}
