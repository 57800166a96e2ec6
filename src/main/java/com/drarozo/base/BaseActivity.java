/*
 * Base activity that gives each subclass a ProgressDialog and a full-screen image viewer.
 * showImages puts a horizontal, page-snapping RecyclerView inside a full-screen Dialog. It binds
 * one ImageView per path, resolves relative paths against Constant.IMAGE_HOST, and dismisses the
 * dialog when any image is tapped.
 */
package com.drarozo.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarozo.R;
import com.drarozo.utils.Constant;
import com.drarozo.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 界面基类：加载对话框和查看大图
 */
public class BaseActivity extends FragmentActivity {

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before they use progressDialog, because it is null
        // until this line runs.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so it does not outlive this activity's
        // window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 全屏查看图片，左右滑动切换，从点击的第position张开始，点击关闭
     */
    public void showImages(ImageView imageView, final ArrayList<String> images, int position) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_images);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.images_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper stops each fling on exactly one image, which turns the list into pages.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // MATCH_PARENT makes every page fill the dialog, and FIT_CENTER keeps the whole
                // image visible.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                //接口返回的是相对路径，加上图片服务器地址
                String path = images.get(position);
                Glide.with(getBaseContext())
                        .load(path.startsWith("http") ? path : Constant.IMAGE_HOST + path)
                        .into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // This scrolls before show, so the viewer opens on the tapped image rather than the first
        // one.
        recyclerView.scrollToPosition(position);
        dialog.show();
    }
}
