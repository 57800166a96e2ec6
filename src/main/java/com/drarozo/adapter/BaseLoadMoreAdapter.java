/*
 * RecyclerView adapter base that shows a data list followed by one footer row for load-more
 * progress. getItemCount adds one slot for the footer, and getItemViewType marks the last position
 * as that footer. onCreateViewHolder and onBindViewHolder then build either a subclass row, filled
 * through bindViewHolder, or the footer, whose visible parts follow loadState. setLoadState
 * changes the footer and refreshes the whole list, and in a grid the footer spans all columns.
 */
package com.drarozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarozo.R;

import java.util.List;

public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter {
    /**
     * View type ids; the footer type is given only to the last position.
     */
    private final int TYPE_ITEM = 1;//普通Item View
    private final int TYPE_FOOTER = 2; //底部FootView
    public List<?> dataList;
    private Context mContext;
    private int resoursid;
    /**
     * Starts at 2, LOADING_COMPLETE, so the footer's progress views stay invisible until
     * setLoadState changes the state.
     */
    private int loadState = 2;//上拉加载状态；正在加载中、加载完成、结束
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    public BaseLoadMoreAdapter(Context mContext, List<?> datas, int resoursid) {
        super();
        this.mContext = mContext;
        this.dataList = datas;
        this.resoursid = resoursid;
    }
    /**
     * Appends without notifying; the caller refreshes afterwards, for example through
     * setLoadState, which calls notifyDataSetChanged.
     */
    public void addData(List data){
        this.dataList.addAll(data);
    }
    public void dellData(int position){
        this.dataList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with 3 data items getItemCount is 4, so
        // positions 0 to 2 are items and position 3 is the footer.
        if(position+1 == getItemCount()){
            return TYPE_FOOTER;
        } else{
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(resoursid, parent, false);
            return new RecyclerViewHolder(v);
        } else if (viewType == TYPE_FOOTER){
            View foot_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_footer, parent, false);
            return new FootViewHolder(foot_view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            // The whole list and the adapter position are passed on; because data fills positions
            // 0 to size-1, the position indexes dataList directly.
            bindViewHolder((RecyclerViewHolder) holder, dataList, position);
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder)holder ;
            switch (loadState) {
                case LOADING://正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE://加载完成
                    // The complete state uses INVISIBLE, which keeps the footer's height, while
                    // the end state uses GONE for the progress views and shows the end layout
                    // instead.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END://结束了
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
    public void setLoadState(int loadState) {
        // A full refresh rebinds the footer so its new state shows at once.
        this.loadState = loadState;
        this.notifyDataSetChanged();
    }
    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;
        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields the footer alone, so the count is 1.
        return dataList != null ? dataList.size() + 1 : 1;
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param data
     * @param position
     */
    protected abstract void bindViewHolder(RecyclerViewHolder holder, List<?> data, int position);


    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        SparseArrayCompat<View> mViews;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            mViews = new SparseArrayCompat<View>();
        }
        /**
         * 通过viewId获取控件
         *
         * @param viewId
         * @return
         */
        public View getView(int viewId) {
            // A view found by id is stored in mViews, so later lookups for the same id on a
            // recycled holder skip findViewById.
            View view = mViews.get(viewId);
            if (view == null) {
                if (view instanceof ImageView) {
                    view = itemView.findViewById(viewId);
                } else {
                    view = itemView.findViewById(viewId);
                    mViews.put(viewId, view);
                }

            }
            return view;
        }

        /**
         * Both listener setters return the holder so that calls can be chained.
         */
        public RecyclerView.ViewHolder setItemListener(View.OnClickListener l) {
            itemView.setOnClickListener(l);
            return this;
        }
        public RecyclerView.ViewHolder setItemLongListener(View.OnLongClickListener l) {
            itemView.setOnLongClickListener(l);
            return this;
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager needs a span lookup: the footer takes the full span count, for
        // example 3 of 3 columns, so it fills a whole row, while every item takes one column.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
