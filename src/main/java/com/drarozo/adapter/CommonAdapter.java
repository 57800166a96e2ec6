/*
 * Base ListView adapter over a list supplied by the caller. getView gets a recycled or new
 * ViewHolder for mLayoutId and passes it, with the item and position, to the subclass's convert to
 * fill. It then returns the holder's root view.
 */
package com.drarozo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView通用Adapter，子类只需实现convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * The list is held by reference, so caller changes show up after notifyDataSetChanged.
     */
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
