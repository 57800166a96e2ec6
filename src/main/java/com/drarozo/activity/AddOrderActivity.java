/*
 * Lets the user enter per-item quantities of a linen order for one hotel and floor, then sends
 * them to the server. On creation it fires three requests: isOrder checks whether a first-order
 * entry should be shown, FlootReqs loads the floor list, and UnfishDriverOrder loads the item list
 * for the current floor. The floor list reply picks the first floor and reloads the items. Items
 * live in OrderAddItems and are drawn as editable rows whose text watchers write quantities back
 * by index. Submit creates an order through Addorder while OrderId is not above 0, and otherwise
 * updates it through submitOrder.
 */
package com.drarozo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.R;
import com.drarozo.adapter.CommonAdapter;
import com.drarozo.adapter.ViewHolder;
import com.drarozo.base.BaseActivity;
import com.drarozo.entity.DirverOrderAdd;
import com.drarozo.entity.FooleItem;
import com.drarozo.utils.HttpUtils;
import com.drarozo.utils.SPUtil;
import com.drarozo.utils.SoftHideKeyBoardUtil;
import com.drarozo.utils.ToastUtils;
import com.drarozo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Floors from FlootReqs, replaced on each reply; the floor popup opens only while this holds
     * at least one entry.
     */
    private List<FooleItem> tabItems = new ArrayList<>();
    //布草列表
    private LinearLayout AddOrderLL;
    //费表费布草列表
    private LinearLayout orderFeibiao;
    //费表费布草说明显示
    private TextView orderFeibiaoTip;
    /**
     * Label for the chosen floor, set both from the first floor in the list and from a popup
     * choice.
     */
    private TextView Floo;
    private LinearLayout AddOrderSelect;
    PopupWindow popupWindow;
    /**
     * Rows of the current floor's order, replaced wholesale by each UnfishDriverOrder reply. Row
     * watchers index into it by position, so the list and the drawn rows must always come from the
     * same reply.
     */
    public List<DirverOrderAdd> OrderAddItems = new ArrayList<>();
    /**
     * Set by the item list reply and by the Addorder reply; onClick uses it to choose between
     * creating and updating an order.
     */
    private int OrderId;
    private int HotelId;
    /**
     * "0" is the starting value meaning no floor chosen, and Addorder refuses to send while it
     * holds. Otherwise it holds the floor text without the "楼层" label.
     */
    private String floor = "0";
    private int Isfirstorder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_addorder);
        SoftHideKeyBoardUtil.assistActivity(this);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.root_view_addorder).setVisibility(View.VISIBLE);
        // Falls back to 0 when the extra is missing; every request below sends this value.
        HotelId = getIntent().getIntExtra("HotelId", 0);

        // The reply handler looks views up by id itself, so sending this before the fields below
        // are assigned is harmless.
        isOrder();
        String HotelName = getIntent().getStringExtra("HotelName");
        ((TextView) findViewById(R.id.title)).setText(HotelName);
        AddOrderLL = (LinearLayout) findViewById(R.id.ll_order_add);
        orderFeibiao = (LinearLayout) findViewById(R.id.ll_order_feibiao);
        orderFeibiaoTip= (TextView) findViewById(R.id.order_feibiao_tip);
        // Tapping the tip collapses or expands the section that holds the "QT" rows.
        orderFeibiaoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(orderFeibiao.getVisibility()==View.GONE){
                    orderFeibiao.setVisibility(View.VISIBLE);
                }else {
                    orderFeibiao.setVisibility(View.GONE);
                }
            }
        });
        Floo = (TextView) findViewById(R.id.tv_foole);
        findViewById(R.id.sumbit).setVisibility(View.VISIBLE);
        findViewById(R.id.sumbit).setOnClickListener(this);

        //楼层列表
        FlootReqs();
        //布草列表
        UnfishDriverOrder();
        // Anchor of the floor popup, which also copies its width.
        AddOrderSelect = (LinearLayout) findViewById(R.id.list_select);
        AddOrderSelect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbit:
                // A positive OrderId means an order already exists and is updated; any other value
                // creates one. In either case the call goes ahead only when Utils.isFastClick
                // returns true.
                if (OrderId > 0) {
                    if (Utils.isFastClick()) {
                        submitOrder();
                    }
                } else {
                    if (Utils.isFastClick()) {
                        Addorder();
                    }
                }


                break;
            case R.id.list_select:
                // Without loaded floors there is nothing to choose from, so only an error toast is
                // shown.
                if (tabItems.size() > 0) {
                    if (Utils.isFastClick()) {
                        MenuPopuWindow();
                    }
                } else {
                    ToastUtils.showToast("数据错误！");
                }
                break;


        }
    }

    /**
     * 添加布草
     */

    private void Addorder() {
        // The dialog is shown before the floor check, so the early return below has to dismiss it.
        progressDialog.show();
        if (floor.equals("0")) {
            progressDialog.dismiss();
            Toast.makeText(getBaseContext(), "请选择楼层", Toast.LENGTH_LONG).show();
            return;
        }
        int size = OrderAddItems.size();
        JSONArray array = new JSONArray();
        // Each row becomes one object with string values, in list order. For example, ProductId 5
        // with OutputNum 3 gives {"ProductId":"5","OutputNum":"3"}.
        for (int j = 0; j < size; j++) {
            JSONObject addOrderDetailsFactory = new JSONObject();
            addOrderDetailsFactory.put("ProductId", "" + OrderAddItems.get(j).getProductId());
            addOrderDetailsFactory.put("OutputNum", "" + OrderAddItems.get(j).getOutputNum());
            array.add(j, addOrderDetailsFactory);

        }
        // The envelope adds the factory and member ids from SPUtil (default 0), the hotel, the
        // floor and the detail array.
        JSONObject object = new JSONObject();
        object.put("FacId", SPUtil.getData("Facid", 0));
        object.put("HotelId", HotelId);
        object.put("Floor", floor);
        object.put("MemberId", "" + SPUtil.getData("Id", 0));

        object.put("AddOrderDetailsFactoryAyi", array);
        Map<String, String> params = new HashMap<>();
        // The whole JSON text travels as a single form value under the key "ProductId".
        params.put("ProductId", object.toJSONString());
        HttpUtils.doHttpReqeust("POST", "http://api.linen.example/API/ORDER/AddOrderFactory",
                params, new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // The dialog is dismissed before the null check, so an unparseable reply
                        // still closes it.
                        progressDialog.dismiss();
                        Log.e("数据", response);
                        if (obj == null)
                            return;
                        // Code 1 means created. Data.database holds the new order id, and storing
                        // it makes a later submit update this order rather than create another.
                        if (obj.getInteger("Code") == 1) {
                            ToastUtils.showToast(obj.getString("Message"));
                            JSONObject data = obj.getJSONObject("Data");
                            OrderId = data.getInteger("database");
                            startActivity();
                        } else if (obj.getInteger("Code") == 401) {
                            startActivity(new Intent(AddOrderActivity.this, LoginActivity.class));
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.showToast(obj.getString("Message"));
                        }
                    }

                    @Override
                    public void onFaileure(int errorCode, Exception e) {

                        ToastUtils.showToast(e.getMessage());
                        progressDialog.dismiss();

                    }
                });
    }

    /**
     * Asks whether the hotel counts as a first order. When Data.Isfirstorder is 1, it reveals the
     * first_order view. getIntValue yields 0 when the key is missing, which leaves the view
     * hidden.
     */
    private void isOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("hotelid", "" + HotelId);
        HttpUtils.doHttpReqeust("GET", "http://api.linen.example/api/Hotel/GetIsFirst?", params, new HttpUtils.StringCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                Log.e("数据", response);
                if (object == null)
                    return;
                if (object.getInteger("Code") == 1) {
                    ToastUtils.showToast(object.getString("Message"));
                    if (object.getJSONObject("Data").getIntValue("Isfirstorder") == 1) {
                        findViewById(R.id.first_order).setVisibility(View.VISIBLE);
                        findViewById(R.id.first_order).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // OrderId, HotelId and floor are read at click time, so the extras
                                // reflect any floor chosen after this reply.
                                Intent intent = new Intent(AddOrderActivity.this, FirstOrderActivity.class);
                                intent.putExtra("OrderId", OrderId);
                                intent.putExtra("HotelId", HotelId);
                                intent.putExtra("Floor", floor);
                                AddOrderActivity.this.startActivity(intent);
                            }

                        });
                    }
                } else if (object.getInteger("Code") == 401) {
                    startActivity(new Intent(AddOrderActivity.this, LoginActivity.class));
                } else {
                    ToastUtils.showToast(object.getString("Message"));
                }
            }


            @Override
            public void onFaileure(int errorCode, Exception e) {
                ToastUtils.showToast(e.getMessage());

            }
        });

    }

    /**
     * Sends every row again with the current OrderId attached, wrapped under "Order". For example,
     * OrderId 12 with ProductId 5 and OutputNum 3 gives
     * {"OrderId":"12","ProductId":"5","OutputNum":"3"}.
     */
    private void submitOrder() {
        progressDialog.show();
        int size = OrderAddItems.size();
        JSONArray array = new JSONArray();
        for (int j = 0; j < size; j++) {
            JSONObject UpdateDriverOrder = new JSONObject();
            UpdateDriverOrder.put("OrderId", OrderId + "");
            UpdateDriverOrder.put("ProductId", OrderAddItems.get(j).getProductId() + "");
            UpdateDriverOrder.put("OutputNum", OrderAddItems.get(j).getOutputNum() + "");
            array.add(j, UpdateDriverOrder);

        }
        JSONObject object = new JSONObject();
        object.put("Order", array);

        Map<String, String> params = new HashMap<>();
        // Same transport as Addorder: the JSON text is one form value under "ProductId".
        params.put("ProductId", object.toJSONString());
        HttpUtils.doHttpReqeust("POST", "http://api.linen.example/Api/Driver/UpdateDriverUnfinishOrder",
                params, new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        progressDialog.dismiss();
                        JSONObject object = JSON.parseObject(response);
                        if (object == null)
                            return;
                        // On success it moves on to the order detail screen, like a successful
                        // create.
                        if (object.getInteger("Code") == 1) {
                            ToastUtils.showToast(object.getString("Message"));
                            startActivity();
                        } else {
                            ToastUtils.showToast(object.getString("Message"));
                        }


                    }

                    @Override
                    public void onFaileure(int errorCode, Exception e) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(e.getMessage());


                    }


                });
    }


    /**
     * Overload of Activity.startActivity(Intent) that opens OrderUpdataActivity for the current
     * order, hotel and floor.
     */
    private void startActivity() {
        Intent intent = new Intent(AddOrderActivity.this, OrderUpdataActivity.class);
        intent.putExtra("OrderId", OrderId);
        intent.putExtra("HotelId", HotelId);
        intent.putExtra("Floor", floor);
        startActivity(intent);
    }

    /**
     * Reuses a single PopupWindow but rebuilds its list from the current tabItems on every
     * opening. Picking a floor updates the label and floor, empties the rows and reloads the items
     * for that floor.
     */
    public void MenuPopuWindow() {
        if (popupWindow == null)
            popupWindow = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listview, null);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new FooltAdapter(getBaseContext(), R.layout.select_list_item,
                tabItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                // The row text is "楼层" followed by FloorDesc, as set by FooltAdapter.
                String data = (String) tvTitle.getText();
                Floo.setText(data);
                // Stripping the label recovers the bare floor value; for example, "楼层3" becomes
                // "3".
                floor = data.replace("楼层", "");
                if (OrderAddItems.size() > 0) {
                    OrderAddItems.clear();
                }
                UnfishDriverOrder();
                popupWindow.dismiss();

            }

        });

        popupWindow.setContentView(view);
        popupWindow.setClippingEnabled(false);
        // By the time the user taps, the anchor has been laid out, so its width is known and the
        // popup matches it.
        popupWindow.setWidth(AddOrderSelect.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so Back closes it.
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(AddOrderSelect);
    }


    //楼层
    private void FlootReqs() {
        // This reply never dismisses the dialog; the item list reply it triggers does.
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("hotelid", HotelId + "");
        HttpUtils.doHttpReqeust("GET", "http://api.linen.example/Api/HotelDemixing/seldemixing?",
                params, new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object == null)
                            return;
                        if (object.getInteger("Code") == 1) {
                            JSONObject data = (JSONObject) object.get("Data");
                            // Data.database holds the floor list as a JSON string, parsed into
                            // FooleItem objects.
                            tabItems = JSONArray.parseArray(data.getString("database"), FooleItem.class);
                            if (tabItems.isEmpty()) {
                                return;
                            }
                            // Preselects the first floor. The label puts "楼层" after the value
                            // here, while popup rows put it before; floor stores the bare value
                            // either way.
                            Floo.setText(tabItems.get(0).getFloorDesc() + "楼层");
                            floor = tabItems.get(0).getFloorDesc();
                            // An empty FloorDesc skips the reload and leaves the earlier rows in
                            // place.
                            if (!floor.isEmpty()) {
                                if (OrderAddItems.size() > 0) {
                                    OrderAddItems.clear();
                                }
                                UnfishDriverOrder();
                            }
                            ToastUtils.showToast(object.getString("Message"));

                        } else if (object.getInteger("Code") == 401) {
                            startActivity(new Intent(AddOrderActivity.this, LoginActivity.class));
                        }

                    }

                    @Override
                    public void onFaileure(int errorCode, Exception e) {
                        ToastUtils.showToast(e.getMessage());

                    }


                });

    }

    //列表
    private void UnfishDriverOrder() {
        // Asks for the current member's unfinished order at this hotel and floor.
        Map<String, String> params = new HashMap<>();
        params.put("hotelid", HotelId + "");
        params.put("id", SPUtil.getData("Id", 0) + "");
        //楼层
        params.put("floor", floor);
        // Captures the floor as it was when the request was sent.
        final String askedFloor = floor;
        HttpUtils.doHttpReqeust("GET", "http://api.linen.example/Api/Order/GetUnfishDriverOrder?",
                params, new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply for a floor no longer chosen (the first request goes out before
                        // the floor list answers) must not replace the chosen floor's list.
                        if (!askedFloor.equals(floor))
                            return;
                        JSONObject object = JSON.parseObject(response);
                        if (object == null)
                            return;
                        if (object.getInteger("Code") == 1) {
                            JSONObject data = (JSONObject) object.get("Data");
                            // A value above 0 switches the submit button from creating an order to
                            // updating it.
                            OrderId = data.getInteger("OrderId");
                            // Replaces the list rather than merging into it; the watchers created
                            // below index into this new list.
                            OrderAddItems = JSONArray.parseArray(data.getString("DataBase"), DirverOrderAdd.class);
                            int size = OrderAddItems.size();
                            // Both containers are emptied so that rows from a previous floor do
                            // not remain.
                            AddOrderLL.removeAllViews();
                            orderFeibiao.removeAllViews();
                            // Row i gets a watcher bound to index i, so editing that row changes
                            // element i of OrderAddItems.
                            for (int i = 0; i < size; i++) {
                                View items = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_add_item, null);
                                DirverOrderAdd itemAdd = OrderAddItems.get(i);
                                /*
                                    * 添加费表费布草
                                    * */
                                if (itemAdd.getProductNo().startsWith("QT")) {
                                    if(orderFeibiaoTip.getVisibility()==View.GONE){
                                        orderFeibiaoTip.setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) items.findViewById(R.id.order_name)).setText(itemAdd.getProductName() + "/" + itemAdd.getProductSize());
                                    ((EditText) items.findViewById(R.id.et_outputnum)).setText("" + itemAdd.getOutputNum());
                                    ((EditText) items.findViewById(R.id.et_outputnum)).addTextChangedListener(new MyEditTextChangeListener(i));
                                    ((TextView) items.findViewById(R.id.tv_reWashing)).setText("" + itemAdd.getIncomeNum());
                                    ((TextView) items.findViewById(R.id.tv_breakage)).setText("" + itemAdd.getDifferenceValue());
                                    orderFeibiao.addView(items);
                                    /*
                                    * 添加布草
                                    * */
                                } else {
                                    ((TextView) items.findViewById(R.id.order_name)).setText(itemAdd.getProductName() + "/" + itemAdd.getProductSize());
                                    ((EditText) items.findViewById(R.id.et_outputnum)).setText("" + itemAdd.getOutputNum());
                                    ((EditText) items.findViewById(R.id.et_outputnum)).addTextChangedListener(new MyEditTextChangeListener(i));
                                    ((TextView) items.findViewById(R.id.tv_reWashing)).setText("" + itemAdd.getIncomeNum());
                                    ((TextView) items.findViewById(R.id.tv_breakage)).setText("" + itemAdd.getDifferenceValue());

                                    AddOrderLL.addView(items);
                                }
                            }


                        } else if (object.getInteger("Code") == 401) {
                            startActivity(new Intent(AddOrderActivity.this, LoginActivity.class));
                        }

                        // Reached for every parsed reply, including 401, and closes the dialog
                        // left open by FlootReqs or by a floor change.
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onFaileure(int errorCode, Exception e) {
                        ToastUtils.showToast(e.getMessage());
                        progressDialog.dismiss();

                    }


                });

    }

    //楼层Adapetr
    private class FooltAdapter extends CommonAdapter<FooleItem> {

        /**
         * Shows each floor as "楼层" plus FloorDesc; MenuPopuWindow parses that text back into a
         * floor.
         */
        public FooltAdapter(Context context, int layoutId,
                            List<FooleItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, FooleItem item, int i) {
            holder.setText(R.id.tvTitle, "楼层" + item.getFloorDesc());


        }
    }

    /**
     * Keeps OrderAddItems in step with one row's quantity field.
     */
    public class MyEditTextChangeListener implements TextWatcher {
        private String TAG = this.getClass().getName();
        private int position;

        public MyEditTextChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged---" + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged---" + s.toString());
            // Empty text keeps the last parsed value. For example, deleting "12" one digit at a
            // time stores 1, then leaves 1 in place when the field becomes empty.
            if (s.toString().length() > 0) {
                // position was fixed when the row was built from the same reply that set
                // OrderAddItems.
                OrderAddItems.get(position).setOutputNum(Integer.parseInt(s.toString()));
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

            Log.i(TAG, "afterTextChanged---");
        }
    }
}
