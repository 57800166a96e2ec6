/*
 * Robolectric tests that drive the app from login with the factory cleaning-aunt account. They
 * cover picking a hotel and floor, entering linen counts, the recorded-order list and its paging,
 * one order's details, and export to the browser. Orders are seeded in the backend through the
 * Orders helpers before login. Assertions read both the rendered views and
 * stub.Backend.state.orders. The pick helper works any popup list and the counts helper fills the
 * count rows; both act on the screen the test holds.
 */
package com.drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.activity.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The factory cleaning aunt (role 2, 13800000002, factory 1): her jobs from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CleaningAuntJobsTest {
    /**
     * Login account passed to App.login by each test here.
     */
    private static final String AUNT = "13800000002";

    @Before
    public void setUp() {
        // Resets before each test so orders made by one test do not reach the next; the isEmpty
        // check in hotelWithoutFloorsCannotTakeCounts relies on this.
        App.fresh();
    }

    @Test
    public void auntRecordsCleanLinenCountsForAHotelFloorThatTheDriverReads() {
        Activity main = App.login(AUNT);
        assertEquals("海景酒店", App.text(main, R.id.tv_hotel_name));
        assertEquals("3楼", App.text(main, R.id.tv_foole));
        // Each of the four rows renders its name/spec then its count, joined by newlines; every
        // count starts at 0.
        assertEquals("床单/1.5m\n0\n被罩/1.8m\n0\n枕套/48x74\n0\n拖鞋/均码\n0", App.texts(main.findViewById(R.id.ll_order_add)));

        // Popup row 1 is the floor the next assertion reads as 4楼.
        pick(main, R.id.list_select, 1); // 4楼
        assertEquals("4楼", App.text(main, R.id.tv_foole));
        counts(main, "5", "3", "0", "2");
        App.click(main, R.id.sumbit);
        assertEquals("添加成功", App.toast());
        // After a successful submit the form goes back to all zeros, so the saved counts must be
        // read back from the order itself.
        assertEquals("床单/1.5m\n0\n被罩/1.8m\n0\n枕套/48x74\n0\n拖鞋/均码\n0", App.texts(main.findViewById(R.id.ll_order_add)));

        // the driver's open order for that floor holds her counts
        JSONArray lines = Orders.get("http://api.linen.example/Api/Order/GetUnfishDriverOrder?hotelid=1&id=7&floor=4").getJSONObject("Data").getJSONArray("DataBase");
        // OutputNum of each line in row order must equal the typed 5, 3, 0, 2, so a zero count is
        // still stored as a line.
        assertEquals("[5,3,0,2]", JSON.toJSONString(lines.stream().map(l -> ((JSONObject) l).getIntValue("OutputNum")).toArray()));

        // reopening her Home shows them prefilled
        main = App.launch();
        pick(main, R.id.list_select, 1);
        assertEquals("床单/1.5m\n5\n被罩/1.8m\n3\n枕套/48x74\n0\n拖鞋/均码\n2", App.texts(main.findViewById(R.id.ll_order_add)));
    }

    @Test
    public void hotelWithoutFloorsCannotTakeCounts() {
        Activity main = App.login(AUNT);
        // Row 2 of the hotel popup is the hotel with no floors, which leaves the floor text empty.
        pick(main, R.id.home_select, 2); // 新开酒店, no floors
        assertEquals("新开酒店", App.text(main, R.id.tv_hotel_name));
        assertEquals("", App.text(main, R.id.tv_foole));
        App.click(main, R.id.sumbit);
        assertEquals("没有楼层，数据添加失败！", App.toast());
        // The rejected submit must not create any order.
        assertTrue(stub.Backend.state.orders.isEmpty());

        App.click(main, R.id.list_select);
        assertEquals("没有楼层，请添加楼层！", App.toast());
    }

    @Test
    public void auntSeesHerRecordedOrdersAndTheNextPageOnScroll() {
        // Seeds 16 orders in all: one for hotel 1 floor 3, then 15 for hotel 2.
        Orders.complete(1, "3", new int[]{1, 10, 8, 1, 2, 0}, new int[]{2, 6, 6, 0, 0, 1});
        for (int i = 0; i < 15; i++) Orders.complete(2, "2", new int[]{3, 4, 4, 0, 1, 0});
        Activity main = App.login(AUNT);
        App.click(main, R.id.tab_recovery);
        RecyclerView list = App.shown(main).findViewById(R.id.recyclerview);
        List<JSONObject> orders = stub.Backend.state.orders;
        assertEquals(15, App.rows(list));
        // Row 0 matches orders.get(15), the last seeded, so the list is newest first and the first
        // page holds 15 rows.
        assertEquals(orders.get(15).getString("OrderTime") + "\n4\n1\n0\n0", App.texts(list.getChildAt(0)));
        App.scrollToEnd(list);
        assertEquals(16, App.rows(list));
        // Scrolling to the end loads the next page, which holds only orders.get(0), making 16
        // rows.
        assertEquals(orders.get(0).getString("OrderTime") + "\n14\n2\n1\n1", App.row(list, 15));
    }

    @Test
    public void auntOpensOneRecordedOrder() {
        int orderId = Orders.deliver(1, "3", new int[]{1, 10, 8, 1, 2, 0}, new int[]{2, 6, 6, 0, 0, 1});
        photos(orderId);
        Orders.confirm(orderId);
        Activity main = App.login(AUNT);
        App.click(main, R.id.tab_recovery);
        App.click(((RecyclerView) App.shown(main).findViewById(R.id.recyclerview)).getChildAt(0));
        Activity details = App.next(main);
        assertTrue(details instanceof OrderDetailsActivity);
        assertEquals("回收酒店:海景酒店", App.text(details, R.id.orde_hotel_name));
        assertEquals("目标区域:3", App.text(details, R.id.orde_hotel_floor));
        assertEquals("床单\n10\n8\n2\n被罩\n6\n6\n0\n枕套\n0\n0\n0\n拖鞋\n0\n0\n0", App.texts(details.findViewById(R.id.ll_order_add)));
        assertEquals("重污\n床单\n1", App.texts(details.findViewById(R.id.zhongwu)));
        assertEquals("返洗\n床单\n2", App.texts(details.findViewById(R.id.fanxi)));
        assertEquals("破损\n被罩\n1", App.texts(details.findViewById(R.id.posun)));
        // Both photos added by photos() appear in hs_image.
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.hs_image)).getChildCount());
    }

    @Test
    public void auntExportsHerOrdersInTheBrowser() {
        Activity main = App.login(AUNT);
        App.click(main, R.id.tab_recovery);
        App.click(main, R.id.btn_daochu);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The export button opens the browser with an ACTION_VIEW intent rather than an in-app
        // screen.
        assertEquals("http://user.app.example/#/shou?id=1", browser.getDataString());
    }

    /** The driver adds two photos to the order he submitted, as OrderUpdataActivity uploads them and submits again. */
    private static void photos(int orderId) {
        // Each uploaded path is followed by '*', so two uploads give "p0*p1*".
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < 2; i++) paths.append(Orders.upload(Orders.image("jpg"), "/sdcard/photo" + i + ".jpg")).append('*');
        JSONObject add = new JSONObject();
        add.put("OrderId", orderId + "");
        // An empty Product array changes no lines; only PicturePath is updated.
        add.put("Product", new JSONArray());
        add.put("PicturePath", paths.toString());
        Orders.post("https://api.laundry-orders.example/Api/Driver/UpdateDriverUnfinishOrderDetails", "add", add);
    }

    /** Taps a selector and then the row at {@code index} of the popup list it opens. */
    private static void pick(Activity main, int selector, int index) {
        App.click(main, selector);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        // performItemClick needs the row's view, built here by the adapter, before App.settle lets
        // posted work finish.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        App.settle();
    }

    /**
     * Fills et_outputnum in the first counts.length rows in order; passing more counts than rows
     * fails on a missing child.
     */
    private static void counts(Activity main, String... counts) {
        LinearLayout rows = main.findViewById(R.id.ll_order_add);
        for (int i = 0; i < counts.length; i++) ((EditText) rows.getChildAt(i).findViewById(R.id.et_outputnum)).setText(counts[i]);
    }
}
