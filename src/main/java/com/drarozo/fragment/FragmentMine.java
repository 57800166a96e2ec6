/*
 * Builds a personal-center screen whose layout and content depend on the role value stored through
 * SPUtil. Role 1 gets a driver layout: a paged, month-filtered order list fed by the
 * GetDriverOrder request, with a load-more RecyclerView and a date-range dialog. Every other role
 * gets a profile layout filled by the PersonalCenter request, which dispatches on role 3, 4, 7 or
 * 5 to a renderer; role 5 then makes a further unfinished-order request. Each HttpUtils callback
 * parses fastjson, treats Code 1 as success, sends Code 401 to LoginActivity and toasts Message
 * otherwise. onCreateView must run first because the loaders and renderers read rootView, and
 * onHiddenChanged reruns the same loading when the fragment is shown again.
 */
package com.drarozo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.activity.AgreementActivity;
import com.drarozo.activity.CompleteOrderActivity;
import com.drarozo.activity.DriverOrderDetailsActivity;
import com.drarozo.activity.HotelAuntOrderActivity;
import com.drarozo.activity.LoginActivity;
import com.drarozo.adapter.BaseLoadMoreAdapter;
import com.drarozo.adapter.EndlessRecyclerOnScrollListener;
import com.drarozo.entity.DriverOrder;
import com.drarozo.utils.DubleDatePickerDialog;
import com.drarozo.utils.GlideUtil;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的身份信息
 */
public class FragmentMine extends Fragment {
    /**
     * Layout inflated in onCreateView; every renderer and callback looks views up in it, so it
     * must be set before any request is sent.
     */
    private View rootView;
    private TextView Date;
    private String UserName;
    private String companyName;
    /**
     * Role read from SPUtil, defaulting to -1; it picks the layout here and the renderer in
     * getPersonalCenter, so a missing value falls into the profile layout with no matching
     * renderer.
     */
    private int role;
    /**
     * Floor text shared between renderers and click listeners: hotelAuntView joins all floors into
     * it, while hotelView overwrites it on each row, leaving the last row's floor.
     */
    String floots;
    private String Title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //7代表司机角色，5据悉酒店阿姨，3酒店员工，4据悉阿姨
        role = (int) SPUtil.getData("role", -1);
        // Only role 1 uses the driver layout; all other values, including the -1 default, load the
        // profile layout and fetch the personal center.
        if (role == 1) {
            rootView = inflater.inflate(R.layout.fragment_mine_driver, container, false);
            washDriverView();
        } else {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            getPersonalCenter();
        }

        return rootView;
    }

    /**
     * Paging state for the driver list: pageIndex is the 1-based page requested next, and
     * isLastPage is set from the size of the latest page.
     */
    private RecyclerView mRecyclerView;
    private Adapter DriverAdapter;
    private ArrayList<DriverOrder> driverOrders;
    private int pageSize = 20;
    private int pageIndex = 0;
    private boolean isLastPage = false;
    private String startTime;
    private String endTime;

    //洗涤公司司机端
    private void washDriverView() {
        rootView.findViewById(R.id.data_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DubleDateDialog();
            }
        });
        ((TextView) rootView.findViewById(R.id.date_time)).setText(getMonth());
        pageIndex = 1;
        driverOrders = new ArrayList<>();
        initWashRecyclerView();
        // startTime and endTime both become the YYYYMM value of the current month, the same format
        // DubleDateDialog derives from the picked dates.
        GetDriverOrder(startTime = getData(), endTime = getData());
    }

    /**
     * Creates a fresh list and adapter on each call, so calling it again from onHiddenChanged
     * starts the list empty instead of appending duplicates to the old adapter.
     */
    private void initWashRecyclerView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManagera = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagera);
        driverOrders = new ArrayList<>();
        DriverAdapter = new Adapter(getContext(), driverOrders, R.layout.order_add_item_driver);
        mRecyclerView.setAdapter(DriverAdapter);

        // Removing old listeners first keeps repeated setup from stacking several load-more
        // listeners that would each fetch a page.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the last-page check, so it also grows when no
                // request is sent; a failed request rolls it back in onFaileure.
                pageIndex++;
                if (isLastPage == false) {
                    GetDriverOrder(startTime, endTime);
                    DriverAdapter.setLoadState(DriverAdapter.LOADING);
                } else {
                    DriverAdapter.setLoadState(DriverAdapter.LOADING_COMPLETE);
                }
            }
        });
    }

    /**
     * Requests one page of driver orders for the stored Facid and the given YYYYMM range, then
     * appends the parsed orders to the adapter.
     */
    private void GetDriverOrder(String begintime, String endtime) {
        int FacID = (int) SPUtil.getData("Facid", 0);
        final Map<String, String> map = new HashMap<>();
        map.put("facid", FacID + "");
        map.put("begintime", begintime);
        map.put("endtime", endtime);
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/WashingFactory/GetDriverOrder?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("xyh", "onSuccess: " + result);
                String msg = "";
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {//成功
                    JSONObject jsonData = (JSONObject) object.get("Data");
                    // The driverOrders field is replaced by this page only; accumulated rows live
                    // in the adapter, which addData extends.
                    driverOrders = (ArrayList<DriverOrder>) JSON.parseArray(jsonData.getJSONArray("database").toString(), DriverOrder.class);
                    // A full page means more may follow: with pageSize 20, a page of 20 keeps
                    // loading on scroll, while a page of 13 marks the last page.
                    if (driverOrders.size() == pageSize) {
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }
                    // An empty page adds nothing to the adapter and only sets isLastPage.
                    if (driverOrders.size() > 0) {
                        DriverAdapter.addData(driverOrders);
                        DriverAdapter.notifyDataSetChanged();
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    msg = object.getString("Message");
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFaileure(int code, Exception exception) {
                // Undoes the increment made by onLoadMore, so the next scroll asks for the same
                // page again.
                pageIndex--;
                ToastUtils.showToast(exception.getMessage());
            }
        });
    }

    //酒店阿姨身份展示页面
    private void hotelAuntView(JSONObject JsonData) {
        rootView.findViewById(R.id.tow_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.there_ll).setVisibility(View.GONE);
        String picture;
        if (JsonData.containsKey("Picture")) {
            if (!(JsonData.getString("Picture").equals(""))) {
                picture = JsonData.getString("Picture");
                GlideUtil.loadCirclePic(getContext(), picture, (CircleImageView) rootView.findViewById(R.id.avatar));
            }
        }
        UserName = JsonData.getString("Name");
        companyName = JsonData.getString("HotelName");
        ((TextView) rootView.findViewById(R.id.user_name)).setText(UserName);
        ((TextView) rootView.findViewById(R.id.company_name)).setText(companyName);
        ((TextView) rootView.findViewById(R.id.one_text_tip)).setText("负责区域");
        JSONArray jsonArray = JsonData.getJSONArray("List");
        int countl = jsonArray.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < countl; i++) {
            JSONObject jsondata = (JSONObject) jsonArray.get(i);
            buffer.append(jsondata.getString("FloorDesc") + ",");
        }
        // Strips the trailing comma: "A,B," has its last comma at index 3, giving "A,B"; an empty
        // List leaves lastIndexOf at -1, which Math.max clamps to 0, giving "".
        floots = buffer.toString().substring(0, Math.max(buffer.toString().lastIndexOf(","), 0));
        ((TextView) rootView.findViewById(R.id.one_text)).setText(floots);

        ((TextView) rootView.findViewById(R.id.four_text_tip)).setText("本月已完成单量");
        ((TextView) rootView.findViewById(R.id.four_text)).setText("" + JsonData.getInteger("Num"));
        rootView.findViewById(R.id.four_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompleteOrderActivity.class);
                // The floors are passed to CompleteOrderActivity only when there are some and the
                // stored role is still 4, read again at click time.
                if (floots.length() > 0 && (int) SPUtil.getData("role", -1) == 4) {
                    intent.putExtra("FLOOTS", floots);
                }
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.five_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AgreementActivity.class));
            }
        });
    }

    //配送司机页面展示
    private void driverView(JSONObject JsonData) {
        JSONArray jsonArray = JsonData.getJSONArray("List");
        // Reads index 0 without a size check, so this relies on List having at least one entry.
        JSONObject jsondata = (JSONObject) jsonArray.get(0);
        String picture;
        // The avatar is loaded whenever PicSrc is non-null, including an empty string, unlike
        // hotelAuntView, which also skips empty pictures.
        if (jsondata.getString("PicSrc") != null) {
            picture = jsondata.getString("PicSrc");
            GlideUtil.loadCirclePic(getContext(), picture, (CircleImageView) rootView.findViewById(R.id.avatar));
        }
        UserName = jsondata.getString("Name");
        companyName = jsondata.getString("HotelName");
        ((TextView) rootView.findViewById(R.id.user_name)).setText(UserName);
        ((TextView) rootView.findViewById(R.id.company_name)).setText(companyName);
        ((TextView) rootView.findViewById(R.id.one_text_tip)).setText("驾龄");
        ((TextView) rootView.findViewById(R.id.one_text)).setText(jsondata.getString("DrivingYears") + "年");
        ((TextView) rootView.findViewById(R.id.tow_text_tip)).setText("配置车型");
        ((TextView) rootView.findViewById(R.id.tow_text)).setText(jsondata.getString("CarType"));
        ((TextView) rootView.findViewById(R.id.there_text_tip)).setText("车牌号码");
        ((TextView) rootView.findViewById(R.id.there_text)).setText(jsondata.getString("CarNo"));

        ((TextView) rootView.findViewById(R.id.four_text_tip)).setText("本月已完成单量");
        ((TextView) rootView.findViewById(R.id.four_text)).setText(JsonData.getString("Num"));

        rootView.findViewById(R.id.four_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompleteOrderActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.five_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AgreementActivity.class));
            }
        });
    }

    /**
     * 描述：酒店服务人员展示
     */
    private void hotelView(JSONObject JsonData) {
        String picture;
        JSONArray jsonArray = JsonData.getJSONArray("List");
        int countl = jsonArray.size();
        rootView.findViewById(R.id.one_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.tow_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.there_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.four_ll).setVisibility(View.GONE);
        if (JsonData.getString("Picture") != null) {
            picture = JsonData.getString("Picture");
            GlideUtil.loadCirclePic(getContext(), picture, (CircleImageView) rootView.findViewById(R.id.avatar));
        }
        UserName = JsonData.getString("Name");
        companyName = JsonData.getString("HotelName");
        ((TextView) rootView.findViewById(R.id.user_name)).setText(UserName);
        ((TextView) rootView.findViewById(R.id.company_name)).setText(companyName);

        LinearLayout recyclerView = (LinearLayout) rootView.findViewById(R.id.list_content);
        // 清除上次加载的内容后再加表头
        if (recyclerView.getChildCount() > 0) {
            recyclerView.removeAllViews();
        }
        // The header reuses the row layout with its default texts; only its background colour sets
        // it apart from the data rows.
        LinearLayout Topview = (LinearLayout) getLayoutInflater().inflate(R.layout.persion_content_item, null);
        Topview.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
        recyclerView.addView(Topview);
        for (int i = 0; i < countl; i++) {
            JSONObject jsondata = (JSONObject) jsonArray.get(i);
            LinearLayout viewitem = (LinearLayout) getLayoutInflater().inflate(R.layout.persion_content_item, null);
            TextView tv_persion = (TextView) viewitem.findViewById(R.id.tv_persion);
            tv_persion.setText(jsondata.getString("Name"));
            floots = jsondata.getString("FloorDESC");
            TextView tv_qu = (TextView) viewitem.findViewById(R.id.tv_qu);
            tv_qu.setText(floots + " 楼");
            recyclerView.addView(viewitem);
        }
        rootView.findViewById(R.id.five_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AgreementActivity.class));
            }
        });
    }

    /**
     * Holds the stored member Id sent as the id parameter; it starts at -1 and stays -1 when no Id
     * is stored.
     */
    int Type = -1;

    /**
     * 描述：加载当前个人中心
     */
    private void getPersonalCenter() {
        final Map<String, String> map = new HashMap<>();
        Type = (int) SPUtil.getData("Id", -1);
        map.put("id", "" + Type);
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/Member/PersonalCenter?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                String msg = "";
                JSONObject object = JSON.parseObject(result);
                Log.e("返回数据：", result);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {

                    JSONObject JsonData = (JSONObject) object.get("Data");
                    if (role == 3) {
                        // Roles 3 and 5 hide the fifth row before rendering, so the agreement link
                        // stays reachable only for roles 4 and 7.
                        rootView.findViewById(R.id.five_ll).setVisibility(View.GONE);
                        hotelView(JsonData);
                    } else if (role == 4) {
                        hotelAuntView(JsonData);
                    } else if (role == 7) {
                        driverView(JsonData);
                    } else if (role == 5) {
                        // Role 5 swaps the five standard rows for the hotelaunt_ll panel, whose
                        // contents come from a second request in getHoteAuntData.
                        rootView.findViewById(R.id.five_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.one_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.tow_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.there_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.four_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.hotelaunt_ll).setVisibility(View.VISIBLE);
                        getHoteAuntData();
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    msg = object.getString("Message");
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFaileure(int code, Exception exception) {
                ToastUtils.showToast(exception.getMessage());
            }
        });
    }

    /**
     * Kept as a field so the date-set listener can read the dialog's TV_Left and TV_Right labels
     * after the user confirms.
     */
    DubleDatePickerDialog datePickerDialog = null;

    //自定义日期时间
    public void DubleDateDialog() {
        Calendar c = Calendar.getInstance();
        datePickerDialog = new DubleDatePickerDialog(getContext(), 3, new DubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String Begintime = (String) datePickerDialog.TV_Left.getText();
                String Endtime = (String) datePickerDialog.TV_Right.getText();
                // "0000-00-00" is the label text this listener treats as an unpicked date, so
                // either end still at that value stops with a toast and no request.
                if (Begintime.equals("0000-00-00")) {
                    ToastUtils.showToast("请选择输入开始日期");
                    return;
                }
                if (Endtime.equals("0000-00-00")) {
                    ToastUtils.showToast("请选择输入结束日期");
                    return;
                }
                ((TextView) rootView.findViewById(R.id.date_time)).setText(Begintime + "至" + Endtime);
                pageIndex = 1;
                // Cuts a YYYY-MM-DD label at its last hyphen and drops the remaining hyphen,
                // giving YYYYMM, the same format getData produces.
                startTime = Begintime.substring(0, Begintime.lastIndexOf("-")).replace("-", "");
                endTime = Endtime.substring(0, Begintime.lastIndexOf("-")).replace("-", "");
                // The adapter's rows are cleared before the reload because GetDriverOrder only
                // appends.
                DriverAdapter.dataList.clear();
                DriverAdapter.notifyDataSetChanged();
                GetDriverOrder(startTime, endTime);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // Window attributes are changed after show(); the width is set to the display width so the
        // dialog spans the screen.
        datePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = datePickerDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        datePickerDialog.getWindow().setAttributes(p);
    }

    //洗完门店司机默认显示当前月的日期查询数据
    public static String getMonth() {
        String time = "";
        Calendar c = Calendar.getInstance();
        int Year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        if (month < 10) {
            time = Year + "-" + "0" + month;
        } else {
            time = Year + "-" + month + "";
        }
        return time;
    }

    /**
     * Same month computation as getMonth but without the hyphen, giving YYYYMM for the begintime
     * and endtime request parameters.
     */
    public static String getData() {
        String time = "";
        Calendar c = Calendar.getInstance();
        int Year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        if (month < 10) {
            time = Year + "0" + month;
        } else {
            // Adding month as a String makes the + a concatenation, so month 11 appends "11" to
            // the year instead of adding 11 to it.
            time = Year + (month + "");
        }
        return time;
    }

    /**
     * 酒店阿姨接待特殊身份
     */
    private void getHoteAuntData() {
        int HotelID = (int) SPUtil.getData("Hotelid", 0);
        String floor = (String) SPUtil.getData("Floor", "");
        final Map<String, String> map = new HashMap<>();
        map.put("hotelid", HotelID + "");
        map.put("floor", floor);
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/Api/Hotel/GetUnfinashOrder?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                String msg = "";
                JSONObject object = JSON.parseObject(result);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {
                    JSONObject JsonData = (JSONObject) object.get("Data");
                    JSONArray jsonArray = JsonData.getJSONArray("database");
                    JSONObject object1 = (JSONObject) jsonArray.get(0);
                    if (object1.containsKey("DriverName")) {
                        TextView tv_driver_name = (TextView) rootView.findViewById(R.id.tv_driver_name);
                        tv_driver_name.setText(object1.getString("DriverName"));
                    }
                    if (object1.containsKey("FactoryName")) {
                        TextView tv_wash_name = (TextView) rootView.findViewById(R.id.tv_wash_name);
                        tv_wash_name.setText(object1.getString("FactoryName"));
                    }
                    // The receive button is wired only when the first order carries OrderId; its
                    // HotemName value is passed on as the HotelName extra.
                    if (object1.containsKey("OrderId")) {
                        final String HotelName = object1.getString("HotemName");
                        rootView.findViewById(R.id.tady_jeshou).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //待接收
                                Intent intent = new Intent(getActivity(), HotelAuntOrderActivity.class);
                                intent.putExtra("HotelName", HotelName);
                                startActivity(intent);
                            }
                        });
                    }
                } else if (object.getInteger("Code") == 0) {
                    // Both branches set the same tip text; only a Code 0 message other than this
                    // exact "no data" text also hides the two side panels.
                    if(object.getString("Message").equals("未查询到数据")){
                        ((TextView) rootView.findViewById(R.id.hotelaunt_tip)).setText("暂时没有等待确认订单");
                    }else {
                        ((TextView) rootView.findViewById(R.id.hotelaunt_tip)).setText("暂时没有等待确认订单");
                        rootView.findViewById(R.id.hotelaunt_left_ll).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.hotelaunt_right_ll).setVisibility(View.INVISIBLE);
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    msg = object.getString("Message");
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFaileure(int code, Exception exception) {
                ToastUtils.showToast(exception.getMessage());
            }
        });
    }


    /**
     * Reloading on show refreshes the counts and lists each time the fragment is revealed; the
     * hidden branch does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {//fragment隐藏时调用
        super.onHiddenChanged(hidden);
        if (hidden) {
            //执行隐藏前的操作
        } else {
            //执行显示后的操作,刷新数据
            if (role == 1) {
                // Rebuilds the driver screen from scratch, resetting paging and the range to the
                // current month and discarding any picked range.
                washDriverView();
            } else {
                getPersonalCenter();
            }
        }
    }

    public String url;
    public String isad = "";

    /**
     * Binds DriverOrder rows into the order_add_item_driver layout, with load-more state handled
     * by BaseLoadMoreAdapter.
     */
    class Adapter extends BaseLoadMoreAdapter {
        public Adapter(Context context, List<?> list, int itemLayoutId) {
            super(context, list, itemLayoutId);
        }

        @Override
        protected void bindViewHolder(BaseLoadMoreAdapter.RecyclerViewHolder holder, List<?> list, int position) {
            // The row is read before the list-size check, so an empty list fails on get before the
            // check can return.
            final DriverOrder item = (DriverOrder) list.get(position);
            if (list.size() < 1) {
                return;
            }
            ((TextView) holder.getView(R.id.order_name)).setText(item.getName());
            ((TextView) holder.getView(R.id.tv_pollution)).setText(item.getOrdernum() + "");
            ((TextView) holder.getView(R.id.tv_reWashing)).setText(item.getOutputNum() + "");
            ((TextView) holder.getView(R.id.tv_breakage)).setText(item.getIncomeNum() + "");

            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DriverOrderDetailsActivity.class);
                    intent.putExtra("DriverId", item.getDriverId());
                    startActivity(intent);
                }
            });
        }
    }
}
