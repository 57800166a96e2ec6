/*
 * Builds the home screen for the user role kept in shared preferences. It inflates one of several
 * layouts and wires its controls to HTTP requests that fill lists, tables and pop-up pickers.
 * onCreateView picks the role and calls the matching init method, and that method starts the first
 * requests; their callbacks parse the JSON with fastjson and write straight into views or
 * adapters. Hotel, floor, date-range and paging state sit in fields shared by all roles, so popups
 * and date dialogs act on whatever the last response or selection left there. Every callback sends
 * the user to LoginActivity when the response code is 401.
 */
package com.drarozo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.activity.AddOrderActivity;
import com.drarozo.activity.CompleteOrderActivity;
import com.drarozo.activity.HotelAuntOrderActivity;
import com.drarozo.activity.LoginActivity;
import com.drarozo.activity.NoticeActivity;
import com.drarozo.activity.WashOrderDetailActiity;
import com.drarozo.adapter.ArrayListAdapter;
import com.drarozo.adapter.BaseLoadMoreAdapter;
import com.drarozo.adapter.EndlessRecyclerOnScrollListener;
import com.drarozo.entity.HotelProdctFull;
import com.drarozo.entity.HotelProduct;
import com.drarozo.entity.TabItem;
import com.drarozo.entity.WashTotal;
import com.drarozo.entity.WashingOreder;
import com.drarozo.utils.DatePickerDialog;
import com.drarozo.utils.DubleDatePickerDialog;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHome extends Fragment {
    private View rootView;
    /**
     * Role number read from preferences; the switch in onCreateView handles 1, 2, 3, 4, 5 and 7,
     * and the pickers and date dialog branch on it again.
     */
    private int role;

    private List<TabItem> tabItems = new ArrayList<>();//医院列表
    private ArrayList<WashTotal> washTotals;//司机完成订单的列表
    private ArrayList<WashingOreder> washingOreders;
    private ArrayList<HotelProdctFull> hotelProdctFulls;//饭店每层楼的汇总信息
    private ArrayList<HotelProduct> hotelProducts;//饭店每层楼产品的信息
    private LinearLayout listSelect;
    private LinearLayout homeSelect, huishou;
    private LinearLayout priducList;
    private LinearLayout peisong;
    private RecyclerView mRecyclerView;
    private HotelAdapter adapter;
    private TextView tvhotelname;//医院名称（洗衣房阿姨页面用到的医院名称）
    private TextView Date;//上面的时间选择
    PopupWindow popupWindow;
    PopupWindow popupWindowFloor;
    private Button BtnSubmit;//提交楼层数据
    /**
     * True after a full page arrives or a request fails; onLoadMore fetches another page only
     * while it is true.
     */
    private boolean isLastPage;// 是否可以加载下一页
    private Adapter WashAdapter;
    private JSONObject priducOb;
    /**
     * Maps a hotel id to its floor values as strings; getHotelFloot or GetDemixingHotel rebuilds
     * it, and both floor pickers look it up with hotleId.
     */
    private HashMap<Integer, String[]> floot;
    /**
     * Id of the currently selected hotel and the key into floot; it comes from preferences for
     * roles 3 and 5, and from the hotel list or picker for role 2.
     */
    private int hotleId;
    /**
     * Total piece count from the driver response, drawn in the last row of the driver list.
     */
    private int TotalNumber = 0;
    /**
     * Floor values of the current hotel as last read from floot; the floor popup maps a clicked
     * position back to the raw value through it.
     */
    private String[] arr_data = null;
    /**
     * Raw floor value of the current selection, sent as the floor parameter; an empty string means
     * no floor is chosen yet.
     */
    private String flootid = "";
    private TextView tvFoole;
    /**
     * One-based page number for the factory list; onLoadMore increments it, a failed request
     * decrements it, and a new date range resets it to 1.
     */
    private int pageIndex;//默认1
    /**
     * Start of the chosen range as yyyyMMdd with the dashes stripped; empty means no range has
     * been picked.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Rows per factory page; a response with exactly this many rows is taken to mean more pages
     * may follow.
     */
    private int pageSize = 20;
    private LocationManager lm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The role decides the layout and everything wired afterwards; it is read each time the
        // view is created, with -1 as the default when nothing is stored.
        role = (int) SPUtil.getData("role", -1);
        // Starts paging enabled, so the first scroll to the bottom of the factory list may request
        // page 2.
        isLastPage = true;
        switch (role) {
            case 1://洗衣厂
                rootView = inflater.inflate(R.layout.fragment_home_laundry, container, false);
                initWashingPlantView();
                break;
            case 2://保洁阿姨
                rootView = inflater.inflate(R.layout.fragment_home_laundry_aunt, container, false);
                // Fields survive view recreation, so floot can still hold the previous view's map;
                // emptying it makes the floor picker report an error until getHotelFloot replaces
                // the map.
                if (floot != null) {
                    if (floot.size() > 0) {
                        floot.clear();
                    }
                }
                initWashingAuntView();
                break;
            case 3:
            case 5://管理部
                rootView = inflater.inflate(R.layout.fragment_home_hotel, container, false);
                // Roles 3 and 5 share one layout and init path and show the notice button, as role
                // 1 does in initWashingPlantView.
                rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.date_time)).setText(getMonth());
                initHotelView();
                break;
            case 4://饭店阿姨
                rootView = inflater.inflate(R.layout.fragment_home_hotelaunt, container, false);
                ((TextView) rootView.findViewById(R.id.date_time)).setText(getMonth());
                initHotelAuntView();
                break;
            case 7://司机
                rootView = inflater.inflate(R.layout.fragment_home_driver, container, false);
                initDriverView();

                break;
        }

        //通知
        rootView.findViewById(R.id.notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            }
        });
        // Clearing preferences removes the stored role and ids. Finishing the host activity after
        // starting login keeps the back button from returning to this screen.
        rootView.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.clear();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });
        return rootView;
    }

    /**
     * Role 1 setup. The list field is created before the adapter so the adapter starts empty, then
     * page 1 is fetched with no date filter; the date-range dialog later refilters the same list.
     */
    private void initWashingPlantView() {
        rootView.findViewById(R.id.notice).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.data_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DubleDateDialog();
            }
        });
        ((TextView) rootView.findViewById(R.id.date_time)).setText(getMonth());
        pageIndex = 1;
        washingOreders = new ArrayList<>();
        initWashRecyclerView();
        GetOrderFactory("", "");
    }

    /****
     * 洗衣厂订单完成汇总查询
     *
     * @param startTime
     * @param endTime
     */
    private void GetOrderFactory(String startTime, String endTime) {
        // Requests one page of completed orders for the factory id in preferences, using the
        // current pageIndex and pageSize. Dates are sent only when both are non-empty, so a
        // half-set range queries with no dates at all.
        int facId = (int) SPUtil.getData("Facid", 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("facId", "" + facId);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        if (!startTime.equals("") && !endTime.equals("")) {
            params.put("begintime", startTime);
            params.put("endtime", endTime);
        }
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/WashingFactory/GetOrderFactory?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("xyh", "onSuccess: " + json);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                // Code 1 carries the page rows in Data.DataBase; any code other than 1 or 401
                // shows the server message.
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    washingOreders = (ArrayList<WashingOreder>) JSON.parseArray(data.getJSONArray("DataBase").toString(), WashingOreder.class);
                    // With pageSize 20, a page of 20 rows sets the flag so the next scroll loads
                    // page 3, while a page of 7 rows clears it and further scrolling only shows
                    // the complete state.
                    if (washingOreders.size() == pageSize) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                    }
                    if (washingOreders.size() > 0) {
                        // addData appends to the rows already shown, so pages accumulate; the date
                        // dialog clears dataList before a new range starts again at page 1.
                        WashAdapter.addData(washingOreders);
                        WashAdapter.notifyDataSetChanged();
                    }
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                // Rolling pageIndex back and re-enabling loading makes the next scroll retry the
                // page that failed instead of skipping it.
                isLastPage = true;
                pageIndex--;
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Binds the factory list to washingOreders as it is at this moment; later pages reach the
     * adapter through addData rather than by replacing the field.
     */
    private void initWashRecyclerView() {
        mRecyclerView = rootView.findViewById(R.id.recyclerview); //获取RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager); //布局管理器
        WashAdapter = new Adapter(getContext(), washingOreders, R.layout.order_complete_item);
        mRecyclerView.setAdapter(WashAdapter); //数据适配器
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                // The flag is cleared before the request is sent, so scroll events that arrive
                // while it is in flight show the complete state instead of firing duplicate
                // requests; GetOrderFactory sets it again only on a full page or a failure.
                if (isLastPage) {
                    isLastPage = false;
                    pageIndex++;
                    // startTime and endTime are the yyyyMMdd values last picked in the date
                    // dialog, or empty for no filter.
                    GetOrderFactory(startTime, endTime);
                    WashAdapter.setLoadState(WashAdapter.LOADING);
                } else {
                    WashAdapter.setLoadState(WashAdapter.LOADING_COMPLETE);
                }

            }

        });
    }

    /**
     * Role 2 setup: a hotel picker, a floor picker and one editable quantity row per product. The
     * submit button stays hidden until getHotelprdoc shows at least one product. getHotelFloot
     * fills tabItems and floot and chooses the first hotel and floor when its response arrives; a
     * picker tapped before then finds nothing and shows the error toast.
     */
    private void initWashingAuntView() {
        priducList = rootView.findViewById(R.id.ll_order_add);
        tvhotelname = rootView.findViewById(R.id.tv_hotel_name);
        tvFoole = rootView.findViewById(R.id.tv_foole);
        BtnSubmit = rootView.findViewById(R.id.sumbit);
        BtnSubmit.setVisibility(View.GONE);
        getHotelFloot();

        homeSelect = rootView.findViewById(R.id.home_select);
        listSelect = rootView.findViewById(R.id.list_select);

        homeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabItems.size() > 0) {
                    MenuPopuWindow();
                } else {
                    ToastUtils.showToast("数据错误！");
                }

            }
        });
        listSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floot == null || floot.get(hotleId) == null) {
                    ToastUtils.showToast("数据错误！");
                    return;
                }
                // The new array only sets a size and is replaced on the next line by the stored
                // array itself, so arr_data refers to the same String[] held in floot.
                int size = floot.get(hotleId).length;
                arr_data = new String[size];
                arr_data = floot.get(hotleId);
                // A hotel without floors clears the floor label, which in turn makes submit refuse
                // to send.
                if (arr_data.length > 0) {
                    MenuPopuWindowFloor();
                } else {
                    tvFoole.setText("");
                    ToastUtils.showToast("没有楼层，请添加楼层！");
                }


            }
        });
        /*
         * 保洁阿姨添加数据到服务器
         * */
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floor label serves as the guard: it is empty when the chosen hotel has no
                // floors, and nothing is posted then.
                if (tvFoole.getText().toString().isEmpty()) {

                    ToastUtils.showToast("没有楼层，数据添加失败！");
                    return;
                }

                //拿到数据
                int count = priducList.getChildCount();
                JSONArray Array = new JSONArray();
                for (int i = 0; i < count; i++) {
                    // priducOb is a field but is reassigned for every row, so each array entry is
                    // a separate object.
                    priducOb = new JSONObject();
                    priducOb.put("ProductId", hotelProducts.get(i).getProductId());
                    View itemView = priducList.getChildAt(i);
                    EditText etOutputnum = itemView.findViewById(R.id.et_outputnum);
                    String OutputNum = etOutputnum.getText().toString();
                    priducOb.put("OutputNum", OutputNum);
                    Array.add(priducOb);
                }
                commitData(Array);
            }
        });

    }

    /*
     * 初始化饭店管理员容器（显示洗衣阿姨完成的信息）
     * */
    private void initHotelView() {
        // Role 3/5 setup with two tables built from the same row layout: delivery (peisong) and
        // recovery (huishou). The delivery header hides its fourth column. The recovery header's
        // three columns are relabelled heavy soiling, damage and rewash, matching the three
        // numbers GetOrderProductHotel writes into each recovery row.
        peisong = rootView.findViewById(R.id.peisong_list).findViewById(R.id.ll_content_item);
        huishou = rootView.findViewById(R.id.huishou_list).findViewById(R.id.ll_content_item);
        rootView.findViewById(R.id.peisong_list).findViewById(R.id.ll_list_item).setBackgroundColor(getResources().getColor(R.color.main_bg));
        rootView.findViewById(R.id.peisong_list).findViewById(R.id.ll_list_item).findViewById(R.id.tv_tip_four).setVisibility(View.GONE);
        LinearLayout viewById = rootView.findViewById(R.id.huishou_list).findViewById(R.id.ll_list_item);
        viewById.setBackgroundColor(getResources().getColor(R.color.main_bg));
        ((TextView) viewById.findViewById(R.id.tv_tip_tow)).setText("重污");
        ((TextView) viewById.findViewById(R.id.tv_tip_there)).setText("破损");
        ((TextView) viewById.findViewById(R.id.tv_tip_four)).setText("返洗");
        /**
         * 筛选楼层
         */
        listSelect = rootView.findViewById(R.id.list_select);
        tvFoole = rootView.findViewById(R.id.tv_foole);
        // The floor picker reads floot under hotleId, which GetDemixingHotel takes from
        // preferences before it fills floot.
        listSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floot == null || floot.get(hotleId) == null) {
                    ToastUtils.showToast("数据错误！");
                    return;
                }
                int size = floot.get(hotleId).length;
                arr_data = new String[size];
                arr_data = floot.get(hotleId);
                if (arr_data.length > 0) {
                    MenuPopuWindowFloor();
                } else {
                    ToastUtils.showToast("数据错误！");
                }


            }
        });

        rootView.findViewById(R.id.data_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DubleDateDialog();
            }
        });

        // The floor list loads independently of the first summary request, which carries no floor
        // or date filter.
        GetDemixingHotel();//获取医院对应的楼层


        GetOrderProductHotel("", "", "");

    }

    /**
     * 饭店管理员获取楼层
     */
    private void GetDemixingHotel() {
        // Stores the preferences hotel id in hotleId so the floor picker later looks up floot with
        // the same key.
        hotleId = (int) SPUtil.getData("Hotelid", 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("hotelid", "" + hotleId);
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/Order/GetDemixingHotel?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("xyh", "onSuccess: " + json);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    JSONArray jsonArray = data.getJSONArray("database");
                    int size = jsonArray.size();
                    floot = new HashMap<>();
                    // A single array, sized to the row count, collects each row's FloorDesc and is
                    // stored under every row's Id. Every id therefore maps to the same array,
                    // which holds all rows' floor descriptions once the loop ends.
                    String[] foolts = new String[size];

                    for (int i = 0; i < size; i++) {
                        JSONObject o = (JSONObject) jsonArray.get(i);
                        TabItem tabItem = new TabItem();
                        tabItem.setHotelName(o.getString("Hotelname"));
                        tabItem.setId(o.getInteger("Id"));
                        // tabItems is appended to here and is not cleared first.
                        tabItems.add(tabItem);
                        foolts[i] = o.getString("FloorDesc");

                        floot.put(o.getInteger("Id"), foolts);

                    }


                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * 饭店获取配送和回收
     *
     * @param fool
     */
    private void GetOrderProductHotel(String fool, String start, String end) {
        // Floor and both dates are sent only when all three are non-empty; otherwise only the
        // hotel id goes. Both callers supply all three: the floor picker falls back to getData()
        // for missing dates, and the date dialog turns an empty floor into "0".
        hotleId = (int) SPUtil.getData("Hotelid", 0);
        Map<String, String> params = new HashMap<String, String>();
        if (!fool.equals("") && !start.equals("") && !end.equals("")) {
            params.put("floor", fool + "");
            params.put("begintime", start);
            params.put("endtime", end);
        }
        params.put("hotelid", "" + hotleId);

        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/Order/GetOrderProductHotel?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("xyh", "onSuccess: " + json);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    JSONArray jsonArray = data.getJSONArray("database");

                    // Both tables are emptied before rebuilding, so each response replaces the
                    // previous filter's rows instead of adding to them.
                    if (peisong.getChildCount() > 0) {
                        peisong.removeAllViews();
                    }
                    if (huishou.getChildCount() > 0) {
                        huishou.removeAllViews();
                    }

                    hotelProdctFulls = (ArrayList<HotelProdctFull>) JSON.parseArray(jsonArray.toString(), HotelProdctFull.class);
                    int size = hotelProdctFulls.size();

                    for (int i = 0; i < size; i++) {
                        HotelProdctFull hotelProdctFull = hotelProdctFulls.get(i);
                        // A product appears under delivery only when its delivered or received
                        // count is above zero; OutputNum 0 with IncomeNum 3 gives a row showing 0
                        // and 3. The single | evaluates both comparisons and yields the same value
                        // as || would.
                        boolean ConfirmCheck = hotelProdctFull.getOutputNum() > 0 | hotelProdctFull.getIncomeNum() > 0;

                        if (ConfirmCheck) {
                            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_add_item, null);
                            // Delivery rows hide the input box and the fourth column so they line
                            // up with the three-column delivery header.
                            view.findViewById(R.id.et_outputnum).setVisibility(View.GONE);
                            view.findViewById(R.id.tv_breakage).setVisibility(View.GONE);
                            view.findViewById(R.id.tv_pollution).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.order_name)).setText(hotelProdctFull.getProductName() + "/" + hotelProdctFull.getProductSize());
                            ((TextView) view.findViewById(R.id.tv_pollution)).setText(hotelProdctFull.getOutputNum() + "");
                            ((TextView) view.findViewById(R.id.tv_reWashing)).setText(hotelProdctFull.getIncomeNum() + "");
                            peisong.addView(view);
                        }

                        // A recovery row appears when any of the serious, breakage or rewash
                        // counts is positive; a product with all three at zero is left out of that
                        // table.
                        boolean S = hotelProdctFull.getSeriousNum() > 0 | hotelProdctFull.getBreakageNum() > 0 | hotelProdctFull.getReWashingNum() > 0;

                        if (S) {
                            // The view ids don't name the values they hold: tv_pollution receives
                            // SeriousNum, tv_reWashing receives BreakageNum and tv_breakage
                            // receives ReWashingNum, in the order of the header columns relabelled
                            // in initHotelView.
                            LinearLayout view1 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_add_item, null);
                            view1.findViewById(R.id.et_outputnum).setVisibility(View.GONE);
                            view1.findViewById(R.id.tv_pollution).setVisibility(View.VISIBLE);//重污
                            ((TextView) view1.findViewById(R.id.order_name)).setText(hotelProdctFull.getProductName() + "/" + hotelProdctFull.getProductSize());
                            ((TextView) view1.findViewById(R.id.tv_pollution)).setText(hotelProdctFull.getSeriousNum() + "");
                            ((TextView) view1.findViewById(R.id.tv_reWashing)).setText(hotelProdctFull.getBreakageNum() + "");
                            ((TextView) view1.findViewById(R.id.tv_breakage)).setText(hotelProdctFull.getReWashingNum() + "");

                            huishou.addView(view1);
                        }
                    }

                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });

    }

    /**
     * 初始化饭店阿姨的UI
     */
    private void initHotelAuntView() {
        // Role 4 setup: a pending-order card and the current month's recycling table for this
        // staff member's floor. The date-range dialog rebuilds the table, and the view-all button
        // opens CompleteOrderActivity.
        getHoteAuntData();
        getRecyclenum("", "");
        rootView.findViewById(R.id.data_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DubleDateDialog();
            }
        });

        rootView.findViewById(R.id.hoteaunt_chakan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CompleteOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取饭店阿姨消息
     */
    private void getHoteAuntData() {
        // Hotel id and floor both come from preferences, so the card always shows this account's
        // own floor.
        int hotelid = (int) SPUtil.getData("Hotelid", 0);
        String hotel_Floor = (String) SPUtil.getData("Floor", "");
        Map<String, String> map = new HashMap<>();
        map.put("hotelid", hotelid + "");
        map.put("floor", hotel_Floor);
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/Api/Hotel/GetUnfinashOrder?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    JSONArray jsonArray = data.getJSONArray("database");
                    // Only the first row is read, and each card field is filled only if that row
                    // contains the key.
                    JSONObject object = (JSONObject) jsonArray.get(0);

                    if (object.containsKey("DriverName")) {
                        ((TextView) rootView.findViewById(R.id.tv_driver_name)).setText(object.getString("DriverName"));
                    }
                    if (object.containsKey("FactoryName")) {
                        ((TextView) rootView.findViewById(R.id.tv_wash_name)).setText(object.getString("FactoryName"));
                    }
                    if (object.containsKey("OrderId")) {
                        // The key is read as spelled, "HotemName", and the value is captured for
                        // the intent; the receive button gets a listener only when the row has an
                        // OrderId.
                        String HotelName = object.getString("HotemName");
                        rootView.findViewById(R.id.tady_jeshou).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), HotelAuntOrderActivity.class);
                                intent.putExtra("HotelName", HotelName);
                                startActivity(intent);
                            }
                        });
                    }


                } else if (jsonObject.getInteger("Code") == 0) {
                    // With code 0, the message "未查询到数据" (no data found) means no pending order.
                    // Any other code-0 message sets the waiting text and hides both halves of the
                    // card.
                    if (jsonObject.getString("Message").equals("未查询到数据")) {
                        ((TextView) rootView.findViewById(R.id.hotelaunt_tip)).setText("暂时没有等待确认订单");
                    } else {
                        ((TextView) rootView.findViewById(R.id.hotelaunt_tip)).setText("等待确认订单");
                        rootView.findViewById(R.id.hotelaunt_left_ll).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.hotelaunt_right_ll).setVisibility(View.INVISIBLE);
                    }
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else
                    ToastUtils.showToast(jsonObject.getString("Message"));
            }

            @Override
            public void onFaileure(int i, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    private void getRecyclenum(String start, String end) {
        int hotelid = (int) SPUtil.getData("Hotelid", 0);
        String hotel_Floor = (String) SPUtil.getData("Floor", "");
        Map<String, String> map = new HashMap<>();
        map.put("hotelid", hotelid + "");
        map.put("floor", hotel_Floor);
        // Without a full range, the current month goes in "time" as yyyyMM; with both dates, the
        // yyyyMMdd range goes in begintime and endtime instead.
        if (end.equals("") || start.equals("")) {
            map.put("time", getData());
        } else {
            map.put("begintime", start);
            map.put("endtime", end);
        }
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/Api/Hotel/Recyclenum?", map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                if (object == null) {
                    return;
                }
                if (object.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) object.get("Data");
                    JSONArray jsonArray = data.getJSONArray("database");

                    // Rows are appended to ll_content_item without clearing it. DubleDateDialog
                    // empties it before asking for a new range, and the first call runs on a
                    // freshly inflated layout.
                    int size = jsonArray.size();
                    // Running totals for the three columns; peisong and huishou here are local
                    // ints that shadow the LinearLayout fields of the same names inside this
                    // callback.
                    int hotel = 0;
                    int peisong = 0;
                    int huishou = 0;
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        View itemview = LayoutInflater.from(getContext()).inflate(R.layout.order_four_item, null);
                        ((TextView) itemview.findViewById(R.id.tv_time)).setText(jsonObject.getString("ProductName") + "/" + jsonObject.getString("ProductSize"));
                        ((TextView) itemview.findViewById(R.id.tv_hotel)).setText(jsonObject.getInteger("OutputNum") + "");
                        hotel += jsonObject.getInteger("OutputNum");
                        ((TextView) itemview.findViewById(R.id.tv_peisong)).setText(jsonObject.getInteger("incomenum") + "");
                        peisong += jsonObject.getInteger("incomenum");
                        ((TextView) itemview.findViewById(R.id.tv_huishou)).setText(jsonObject.getInteger("DifferenceValue") + "");
                        huishou += jsonObject.getInteger("DifferenceValue");
                        ((LinearLayout) rootView.findViewById(R.id.ll_content_item)).addView(itemview);
                    }
                    // A totals row is added only when at least one product came back; two rows
                    // with OutputNum 5 and 3 put 8 in the hotel column.
                    if (size > 0) {
                        View itemview = LayoutInflater.from(getContext()).inflate(R.layout.order_four_item, null);
                        ((TextView) itemview.findViewById(R.id.tv_time)).setText("合计：");
                        ((TextView) itemview.findViewById(R.id.tv_hotel)).setTextColor(Color.parseColor("#FFF7BE93"));
                        ((TextView) itemview.findViewById(R.id.tv_hotel)).setText("" + hotel);
                        ((TextView) itemview.findViewById(R.id.tv_peisong)).setTextColor(Color.parseColor("#FFF7BE93"));
                        ((TextView) itemview.findViewById(R.id.tv_peisong)).setText("" + peisong);
                        ((TextView) itemview.findViewById(R.id.tv_huishou)).setTextColor(Color.parseColor("#FFF7BE93"));
                        ((TextView) itemview.findViewById(R.id.tv_huishou)).setText("" + huishou);
                        ((LinearLayout) rootView.findViewById(R.id.ll_content_item)).addView(itemview);
                    }

                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                }
            }

            @Override
            public void onFaileure(int i, Exception e) {
                ToastUtils.showToast(e.getMessage());

            }
        });
    }

    private void getHotelFloot() {

        // Loads the hotels served by the factory id in preferences, each with its floor list, and
        // rebuilds tabItems and floot from scratch on success.
        int facId = (int) SPUtil.getData("Facid", 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("facid", "" + facId);
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/Order/GetHotelDemixing?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("xyh", "onSuccess: " + json);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    JSONObject jsonObject1 = data.getJSONObject("database");
                    JSONArray jsonArray = jsonObject1.getJSONArray("hotel");
                    int size = jsonArray.size();
                    floot = new HashMap<>();
                    tabItems.clear();

                    for (int i = 0; i < size; i++) {
                        JSONObject o = (JSONObject) jsonArray.get(i);
                        TabItem tabItem = new TabItem();
                        tabItem.setHotelName(o.getString("Hotelname"));
                        tabItem.setId(o.getInteger("Id"));
                        // The first hotel becomes the current selection and fills the header; the
                        // other rows only feed the picker.
                        if (i == 0) {
                            hotleId = tabItem.getId();
                            tvhotelname.setText(tabItem.getHotelName());
                        }
                        tabItems.add(tabItem);
                        JSONArray floorList = o.getJSONArray("FloorList");
                        String[] foolts = floorList.toArray(new String[0]);
                        // For example, a first hotel with Id 7 and FloorList ["3","5"] sets
                        // hotleId 7, flootid "3" and the label "3楼", and stores floot {7:
                        // ["3","5"]}.
                        if (i == 0) {
                            if (foolts.length > 0) {
                                flootid = foolts[0];
                                tvFoole.setText(foolts[0] + "楼");
                            }
                        }

                        floot.put(o.getInteger("Id"), foolts);
                    }
                    // Product rows load only when the first hotel has an id above zero and at
                    // least one floor; otherwise the submit button stays hidden.
                    if (hotleId > 0) {
                        if (!flootid.isEmpty()) {
                            getHotelprdoc();
                        }
                    }
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    private void getHotelprdoc() {
        // Loads the product rows for the current hotleId and flootid, set by getHotelFloot or
        // either picker.
        Map<String, String> params = new HashMap<String, String>();
        params.put("hotelid", hotleId + "");
        params.put("floor", flootid + "");

        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/Order/GetHotelProduct?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("xyh", "onSuccess: " + json);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    JSONArray jsonArray = data.getJSONArray("database");
                    hotelProducts = new ArrayList<>();
                    hotelProducts = (ArrayList<HotelProduct>) JSON.parseArray(jsonArray.toString(), HotelProduct.class);
                    // Old rows are removed so child index i lines up with hotelProducts index i,
                    // which the submit handler depends on.
                    if (priducList != null) {
                        if (priducList.getChildCount() > 0) {
                            priducList.removeAllViews();
                        }
                    }


                    int size = hotelProducts.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            HotelProduct hotelProduct = hotelProducts.get(i);
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.order_add_item_tow, null);
                            ((TextView) view.findViewById(R.id.order_name)).setText(hotelProduct.getProductName() + "/" + hotelProduct.getProductSize());
                            ((EditText) view.findViewById(R.id.et_outputnum)).setText(hotelProduct.getOutputNum() + "");

                            priducList.addView(view);
                        }
                        // The button is shown when rows exist; once shown, later responses in this
                        // method don't hide it again.
                        if (size > 0)
                            BtnSubmit.setVisibility(View.VISIBLE);
                    }

                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });

    }

    private void commitData(JSONArray jsonArray) {

        // Request body: FacId and MemberId from preferences, HotelId and Floor from the current
        // selection, and the per-product rows.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FacId", SPUtil.getData("Facid", 0));
        jsonObject.put("HotelId", hotleId);
        jsonObject.put("Floor", flootid);
        jsonObject.put("MemberId", SPUtil.getData("Id", 0));
        jsonObject.put("AddOrderDetailsFactoryAyi", jsonArray);

        Map<String, String> params = new HashMap<String, String>();
        // The whole body is serialised into one form field named "params" rather than sent as
        // separate fields.
        params.put("params", jsonObject.toJSONString());

        HttpUtils.doHttpReqeust("POST", "http://api.laundry.example/api/Order/AddorderFactory", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("xyh", "onSuccess: " + json);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    ToastUtils.showToast(jsonObject.getString("Message"));
                    // After a successful post every quantity box is reset to "0", so tapping
                    // submit again sends zeros rather than the same counts.
                    int childCount = priducList.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = priducList.getChildAt(i);
                        ((EditText) view.findViewById(R.id.et_outputnum)).setText("0");
                    }
                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    ToastUtils.showToast(jsonObject.getString("Message"));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });

    }

    /**
     * 初始化司机的view
     */
    private void initDriverView() {
        // Role 7 setup: a hotel picker that opens AddOrderActivity, a month picker, and a list of
        // delivered products with a totals row.
        tvhotelname = rootView.findViewById(R.id.tv_hotel_name);
        homeSelect = rootView.findViewById(R.id.home_select);
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayout pickData = rootView.findViewById(R.id.data_pick);
        Date = rootView.findViewById(R.id.date_time);
        Date.setText(getMonth());
        // hotelReqs fills tabItems for the picker, and driverOrderReqs asks for the current month.
        // Its success callback writes into adapter, which initRecyclerView creates, so adapter has
        // to exist by the time the response is handled.
        hotelReqs();
        driverOrderReqs(getMonth());
        initRecyclerView();
        homeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabItems.size() > 0) {
                    MenuPopuWindow();
                } else {
                    ToastUtils.showToast("数据错误！");
                }
            }
        });

        pickData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old rows are dropped before the month dialog opens, so the chosen month's
                // response, which addData appends, replaces the list rather than extending it.
                if (adapter.dataList.size() > 0)
                    adapter.dataList.clear();
                DateDialog();
            }
        });
        //查看所有的完成订单
        rootView.findViewById(R.id.ll_look_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity opens only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    Intent intent = new Intent(getActivity(), CompleteOrderActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 获取所有的医院
     */
    private void hotelReqs() {

        // Requests the hotels for the driver id in preferences; on success tabItems is replaced by
        // the parsed list and the server message is shown.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", SPUtil.getData("Id", 0).toString());
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/Hotel/GetDriverHotel?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    tabItems = JSONArray.parseArray(data.getString("database"), TabItem.class);
                    ToastUtils.showToast(jsonObject.getString("Message"));


                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });


    }

    /**
     * 获取当前的月份
     */
    public static String getMonth() {
        // Returns "year-MM" with the month zero-padded: Calendar months run from 0, so index 2
        // becomes 3 and prints as "-03", while 11 prints as "-11".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        return year + "-" + ((month < 10) ? "0" + month : month + "");
    }

    /**
     * 获取当前的月份
     */
    public static String getData() {
        // Same as getMonth without the dash, giving yyyyMM; this is the format sent as "time" and
        // used as the default date for the floor filter.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        return year + ((month < 10) ? ("0" + month) : month + "");
    }

    /**
     * 获取司机的信息
     *
     * @param month
     */
    private void driverOrderReqs(String month) {
        // Removes the dashes by splitting and concatenating, so "year-03" becomes "year03"; a
        // yyyyMM value from DateDialog has no dash and passes through unchanged.
        String[] split = month.split("-");
        String str = "";
        for (String s : split) {
            str += s;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", SPUtil.getData("Id", 0).toString());
        params.put("time", str);
        HttpUtils.doHttpReqeust("GET", "http://api.laundry.example/api/driver/getdriverorder?", params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.getInteger("Code") == 1) {
                    JSONObject data = (JSONObject) jsonObject.get("Data");
                    // num is the month total that HotelAdapter draws in the last row.
                    TotalNumber = data.getInteger("num");
                    washTotals = (ArrayList<WashTotal>) JSONArray.parseArray(data.getString("List"), WashTotal.class);
                    // An empty WashTotal is appended as a placeholder; HotelAdapter draws its last
                    // position as the totals row and ignores that entry's fields.
                    washTotals.add(new WashTotal());
                    adapter.addData(washTotals);
                    adapter.notifyDataSetChanged();


                } else if (jsonObject.getInteger("Code") == 401) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }
        });


    }

    /**
     * The driver adapter starts on a fresh empty list; a whole month arrives in one response, and
     * the scroll listener's load-more hook does nothing.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager); //布局管理器
        washTotals = new ArrayList<>();
        adapter = new HotelAdapter(getContext(), washTotals, R.layout.dirver_list_item);
        mRecyclerView.setAdapter(adapter); //数据适配器
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

            }
        });
    }

    public void MenuPopuWindow() {
        // The PopupWindow object is kept and reused, but its content is rebuilt on each call, so
        // the list reflects tabItems as it is at that moment.
        if (null == popupWindow) {
            popupWindow = new PopupWindow();
        }

        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.listview, null);
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayListAdapter(getContext(), tabItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TabItem tabItem = tabItems.get(position);
                tvhotelname.setText(tabItem.getHotelName());
                // Role 7 opens AddOrderActivity for the chosen hotel. Role 2 switches hotleId,
                // selects that hotel's first floor and reloads the product rows. Role 4 only
                // updates the header name.
                if (role == 7) {
                    Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                    intent.putExtra("HotelId", tabItem.getId());
                    intent.putExtra("HotelName", tabItem.getHotelName());

                    startActivity(intent);
                } else if (role == 4) {
                } else if (role == 2) {
                    hotleId = tabItem.getId();
                    // floot is looked up by the chosen id, so the hotel has to appear in the last
                    // getHotelFloot response.
                    String[] fool = floot.get(hotleId);
                    if (fool.length > 0) {
                        tvFoole.setText(fool[0] + "楼");
                        flootid = fool[0];
                        getHotelprdoc();
                    } else {
                        // With no floors the label is cleared and flootid keeps its previous
                        // value, but the empty label blocks submit.
                        tvFoole.setText("");
                    }
                }

                popupWindow.dismiss();

            }
        });

        popupWindow.setContentView(view);
        popupWindow.setClippingEnabled(false);

        // 设置（PopupWindow）弹出窗体的宽
        popupWindow.setWidth(homeSelect.getWidth());
        // 设置（PopupWindow）弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置使popupWindow获取焦点
        popupWindow.setFocusable(true);


        popupWindow.showAsDropDown(homeSelect);
    }

    public void MenuPopuWindowFloor() {
        // The floor popup is reused the same way as the hotel popup, with its list rebuilt on
        // every call.
        if (null == popupWindowFloor) {
            popupWindowFloor = new PopupWindow();
        }
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.listview, null);
        ListView listView = view.findViewById(R.id.list_view);
        // Re-read here so the list always matches the current hotleId, even if arr_data was set
        // for another hotel.
        arr_data = floot.get(hotleId);
        int size = arr_data.length;
        String[] foolts = new String[size];
        for (int i = 0; i < size; i++) {
            // Labels get the "楼" suffix while flootid keeps the raw value: "3" shows as "3楼" and
            // is sent as "3".
            foolts[i] = arr_data[i] + "楼";
        }
        listView.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, foolts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                tvFoole.setText(foolts[position]);
                flootid = arr_data[position];
                if (role == 3 || role == 5) {
                    // A missing date defaults to getData() (yyyyMM), so all three arguments are
                    // non-empty and the floor filter is always sent; after a range pick both dates
                    // are yyyyMMdd instead.
                    GetOrderProductHotel(flootid + "", startTime.equals("") ? getData() : startTime, endTime.equals("") ? getData() : endTime);
                } else if (role == 2) {
                    getHotelprdoc();
                }

                popupWindowFloor.dismiss();
            }
        });
        popupWindowFloor.setContentView(view);
        popupWindowFloor.setClippingEnabled(false);
        popupWindowFloor.setWidth(listSelect.getWidth());

        popupWindowFloor.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置使popupWindow获取焦点
        popupWindowFloor.setFocusable(true);

        popupWindowFloor.showAsDropDown(listSelect);

    }

    public void setDate() {
        // Single-date dialog starting on today. Confirm writes yyyy-MM-dd with zero padding into
        // the Date view, which is assigned only in initDriverView.
        final Calendar cal = Calendar.getInstance();
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_change_date, null);
        final DatePicker datePicker = layout.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        /**
         * 获取当前的日期(YEAR, MONTH, DAY);
         */
        cal.setTimeInMillis(System.currentTimeMillis());
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

        dialog.setView(layout);
        dialog.setTitle("");
        dialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // DatePicker months run from 0, hence the +1; month index 0 and day 5 produce
                // "-01-05" after the year.
                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

                Date.setText(sb.toString());
                dialog.cancel();
            }
        });

        dialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.create().show();
    }

    /**
     * Kept in a field so the callback can read the dialog's two range labels.
     */
    DubleDatePickerDialog datePickerDialog = null;

    public void DubleDateDialog() {
        // Opens the start/end range dialog at the bottom of the screen. Once both sides are set,
        // it records the range and reloads the screen for the current role.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DubleDatePickerDialog(getContext(), 3, new DubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String left = (String) datePickerDialog.TV_Left.getText();
                String right = (String) datePickerDialog.TV_Right.getText();
                // The text "0000-00-00" is treated as a side the user has not picked yet, and the
                // dialog stays without effect.
                if (left.equals("0000-00-00")) {
                    ToastUtils.showToast("请选择输入开始日期");

                    return;
                }
                if (right.equals("0000-00-00")) {
                    ToastUtils.showToast("请选择输入结束日期");
                    return;
                }
                TextView tvpickdata = rootView.findViewById(R.id.date_time);
                tvpickdata.setText(left + "至" + right);
                // Labels in yyyy-MM-dd form are stored as yyyyMMdd by removing the dashes; every
                // later request uses that form.
                startTime = left.replace("-", "");
                endTime = right.replace("-", "");
                if (role == 3 || role == 5) {
                    // An empty floor becomes "0", and the field keeps that value, so
                    // GetOrderProductHotel's all-three check passes and the range is applied.
                    flootid = flootid.equals("") ? "0" : flootid;
                    GetOrderProductHotel(flootid, startTime, endTime);
                }
                // The recycling table is cleared first because getRecyclenum only appends rows.
                if (role == 4) {
                    ((LinearLayout) rootView.findViewById(R.id.ll_content_item)).removeAllViews();
                    getRecyclenum(startTime, endTime);
                }
                //洗衣厂
                if (role == 1) {
                    // Paging restarts at 1 and the old rows are cleared, because GetOrderFactory
                    // appends through addData.
                    pageIndex = 1;
                    if (WashAdapter.dataList != null) {
                        WashAdapter.dataList.clear();
                    }
                    WashAdapter.notifyDataSetChanged();
                    GetOrderFactory(startTime, endTime);
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = datePickerDialog.getWindow().getAttributes();
        // Makes the dialog as wide as the display; the same sizing appears in DateDialog.
        lp.width = display.getWidth(); //设置宽度
        datePickerDialog.getWindow().setAttributes(lp);

    }

    public void DateDialog() {
        // Month picker for the driver screen. The label shows year-month without padding plus a
        // newline, while the request gets yyyyMM with padding: month index 8 becomes 9, labelled
        // "year-9" and sent as "year09".
        final Calendar cal = Calendar.getInstance();

        DatePickerDialog Dialog = new DatePickerDialog
                (getContext(), 3, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        String text = String.format("%d-%d\n", year, month);
                        String month1 = year + ((month < 10) ? "0" + month : month + "");
                        driverOrderReqs(month1);
                        Date.setText(text);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
                );

        Dialog.show();
        Window window = Dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = Dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        Dialog.getWindow().setAttributes(lp);

    }

    /*
     * 司机订单汇总的adapter
     * */
    class HotelAdapter extends BaseLoadMoreAdapter {

        public HotelAdapter(Context context, List<?> list, int resourceId) {
            super(context, list, resourceId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> list, int position) {
            // The last position is the placeholder added by driverOrderReqs and is drawn as the
            // totals row with TotalNumber; every other position shows its product name and count.
            WashTotal w = (WashTotal) list.get(position);
            if (list.size() < 1) {
                return;
            }
            if (position == list.size() - 1) {
                holder.getView(R.id.iv_dian).setVisibility(View.INVISIBLE);
                ((TextView) holder.getView(R.id.wash_name)).setText("合计:");
                ((TextView) holder.getView(R.id.wash_number)).setText(TotalNumber + "件");
                ((TextView) holder.getView(R.id.wash_number)).setTextColor(Color.parseColor("#FFF6B37F"));

            } else {
                // Holders are recycled, so a holder that last drew the totals row gets its dot and
                // default text colour back before it shows a product.
                if (holder.getView(R.id.iv_dian).getVisibility() == View.INVISIBLE) {
                    holder.getView(R.id.iv_dian).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.wash_number)).setTextColor(Color.parseColor("#FF333333"));
                }
                ((TextView) holder.getView(R.id.wash_name)).setText(w.getProductName());
                ((TextView) holder.getView(R.id.wash_number)).setText(w.getOutnum() + "件");
            }

        }
    }

    /*
     * 洗衣厂的adapter
     * */
    class Adapter extends BaseLoadMoreAdapter {

        public Adapter(Context context, List<?> list, int resourceId) {
            super(context, list, resourceId);
        }

        @Override
        protected void bindViewHolder(RecyclerViewHolder holder, List<?> list, int position) {
            // Rows whose Change is 1 are drawn in a highlight colour and all others in the default
            // colour; both branches set every colour because holders are recycled.
            WashingOreder w = (WashingOreder) list.get(position);
            if (list.size() < 1) {
                return;
            }
            if (w.getChange() == 1) {
                ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_time)).setText(w.getOrderTime());
                ((TextView) holder.getView(R.id.tv_hotel)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_hotel)).setText(w.getHotelName());
                ((TextView) holder.getView(R.id.tv_peisong)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_peisong)).setText(w.getOutputNum() + "");
                ((TextView) holder.getView(R.id.tv_huishou)).setTextColor(Color.parseColor("#F44336"));
                ((TextView) holder.getView(R.id.tv_huishou)).setText(w.getIncomeNum() + "");

            } else {
                ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_time)).setText(w.getOrderTime());
                ((TextView) holder.getView(R.id.tv_hotel)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_hotel)).setText(w.getHotelName());
                ((TextView) holder.getView(R.id.tv_peisong)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_peisong)).setText(w.getOutputNum() + "");
                ((TextView) holder.getView(R.id.tv_huishou)).setTextColor(Color.parseColor("#FF333333"));
                ((TextView) holder.getView(R.id.tv_huishou)).setText(w.getIncomeNum() + "");
            }
            // The listener is set on each bind and captures this row's order, so a tap opens the
            // detail screen for the OrderId shown.
            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WashOrderDetailActiity.class);
                    intent.putExtra("OrderId", w.getOrderId());
                    startActivity(intent);
                }
            });
        }
    }

}
