/*
 * Robolectric tests act out the hotel floor staff's jobs. These cover spotting and opening today's
 * delivery, confirming or cancelling it, reading the recycle table, listing and opening completed
 * orders, adding a missing signature, and the profile tab. Each test seeds orders through Orders,
 * may replay the driver's later requests with photo and sign, then logs in and follows taps screen
 * by screen with App.next. The helpers near the end name those tap paths, and each expects the
 * current screen to be the one that starts the next.
 */
package com.drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.activity.HotelAuntOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;

/** The hotel aunt's jobs (role 4, and role 5 where it shares them), from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HotelAuntJobsTest {
    /**
     * Role 4 account; as the floor filters in these tests show, it covers floor 3 of hotel 1.
     */
    private static final String AUNT = "13800000004";
    /**
     * Role 5 account, which sees hotel-wide totals and can pick a floor.
     */
    private static final String DESK = "13800000005";
    /**
     * Driver account, used to check that a confirmed order reaches the driver's counts.
     */
    private static final String DRIVER = "13800000007";
    /**
     * Current year; YEAR - 1 gives a January that holds no seeded orders.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void auntSeesThePendingDeliveryOfHerFloor() {
        // A floor-4 delivery is not hers, so her home screen still shows the no-pending tip.
        Orders.deliver(1, "4", new int[]{1, 10, 8, 0, 0, 0});
        assertEquals("暂时没有等待确认订单", App.text(App.login(AUNT), R.id.hotelaunt_tip));
        Orders.deliver(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        // App.launch starts the app again with the saved login so the new floor-3 delivery is
        // fetched.
        Activity main = App.launch();
        assertEquals("等待确认订单", App.text(main, R.id.hotelaunt_tip));
        assertEquals("陈师傅", App.text(main, R.id.tv_driver_name));
        assertEquals("洁净洗涤厂", App.text(main, R.id.tv_wash_name));
    }

    @Test
    public void auntOpensTodaysDelivery() {
        Orders.deliver(1, "3", new int[]{1, 10, 8, 0, 0, 0}, new int[]{3, 6, 6, 0, 0, 0});
        Activity order = todaysDelivery(App.login(AUNT));
        assertEquals("海景酒店", App.text(order, R.id.title));
        assertEquals("3楼", App.text(order, R.id.driver_order_floor));
        // Each row shows product, out count and difference, so 10 out and 8 in show as 10 and 2.
        assertEquals("床单/1.5m\n10\n2\n枕套/48x74\n6\n0", App.texts(order.findViewById(R.id.ll_order_add)));
        assertEquals("陈师傅 13800000007 浙A12345", App.text(order, R.id.driver_name) + " " + App.text(order, R.id.driver_mobile)
                + " " + App.text(order, R.id.driver_car));
    }

    @Test
    public void auntConfirmsReceiptAndTheOrderJoinsTheCompletedLists() {
        int id = Orders.deliver(1, "3", new int[]{1, 10, 8, 1, 0, 0});
        // Replays the driver's photo upload so the confirm screen has an image to show.
        photo(id, new int[]{1, 10, 8, 1, 0, 0});
        Activity confirm = confirmScreen(todaysDelivery(App.login(AUNT)));
        assertEquals("目标区域:3楼", App.text(confirm, R.id.orde_hotel_floor));
        // The whole screen text serves as the failure message; a product with no line still
        // appears with zeros.
        assertTrue(screen(confirm), screen(confirm).contains("床单\n10\n8\n2\n被罩\n0\n0\n0"));
        // The heavy soil block lists only products with a nonzero count, here product 1 with 1.
        assertEquals("床单\n1", App.texts(confirm.findViewById(R.id.zhongwu).findViewById(R.id.ll_order_unusual_content)));
        ImageView photo = (ImageView) ((ViewGroup) confirm.findViewById(R.id.hs_image)).getChildAt(0);
        // Waits for the photo to load before confirming, because confirming leaves this screen.
        App.until(() -> photo.getDrawable() != null);
        App.click(confirm, R.id.determine_btn);
        assertEquals("确认成功", App.toast());
        Activity main = App.next(confirm);
        assertEquals("暂时没有等待确认订单", App.text(main, R.id.hotelaunt_tip));
        // The confirmed order now feeds her home table: 10 out, 8 in, difference 2.
        assertTrue(App.texts(main.findViewById(R.id.ll_content_item)).startsWith("床单/1.5m\n10\n8\n2"));
        App.click(main, R.id.exit);
        Activity driver = App.login(DRIVER);
        App.click(driver, R.id.tab_mine);
        // The driver's mine tab counts the confirmed order as one completed order.
        assertEquals("1", App.text(driver, R.id.four_text));
    }

    @Test
    public void auntCancelsAPendingOrder() {
        Orders.deliver(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Activity confirm = confirmScreen(todaysDelivery(App.login(AUNT)));
        assertEquals("取消订单", App.text(confirm, R.id.cancel_btn));
        App.click(confirm, R.id.cancel_btn);
        View prompt = latestPopup().getContentView();
        assertEquals("确定取消该订单吗？\n返回\n取消订单", App.texts(prompt));
        // bt_ok only closes the prompt; the relaunch shows the order is still pending.
        App.click(prompt.findViewById(R.id.bt_ok));
        assertFalse(latestPopup().isShowing());
        assertEquals("等待确认订单", App.text(App.launch(), R.id.hotelaunt_tip));
        App.click(confirm, R.id.cancel_btn);
        // bt_cancel is the button that actually cancels, ending with the cancelled toast and no
        // pending order.
        App.click(latestPopup().getContentView().findViewById(R.id.bt_cancel));
        assertEquals("订单已取消", App.toast());
        assertFalse(latestPopup().isShowing());
        assertEquals("暂时没有等待确认订单", App.text(App.launch(), R.id.hotelaunt_tip));
    }

    @Test
    public void auntReadsTheRecycleTableForThisMonthAndAPickedRange() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0}, new int[]{2, 5, 4, 0, 0, 0});
        Orders.complete(1, "4", new int[]{1, 7, 7, 0, 0, 0});
        Activity main = App.login(AUNT);
        // Every product is listed, zeros included, and then totalled: out 10 + 5 = 15, in 8 + 4 =
        // 12, difference 2 + 1 = 3. The floor-4 order is left out.
        assertEquals("床单/1.5m\n10\n8\n2\n被罩/1.8m\n5\n4\n1\n枕套/48x74\n0\n0\n0\n拖鞋/均码\n0\n0\n0\n合计：\n15\n12\n3",
                App.texts(main.findViewById(R.id.ll_content_item)));
        // Last year's January holds no orders, so the totals fall to zero.
        App.pickRange(App.shown(main), LocalDate.of(YEAR - 1, 1, 1), LocalDate.of(YEAR - 1, 1, 31));
        assertEquals((YEAR - 1) + "-01-01至" + (YEAR - 1) + "-01-31", App.text(main, R.id.date_time));
        assertTrue(App.texts(main.findViewById(R.id.ll_content_item)).endsWith("合计：\n0\n0\n0"));
    }

    @Test
    public void recycleRangeNeedsBothDates() {
        Activity main = App.login(AUNT);
        // With neither date set, the start-date toast comes first.
        App.pickRange(App.shown(main), null, null);
        assertEquals("请选择输入开始日期", App.toast());
        App.pickRange(App.shown(main), LocalDate.of(YEAR - 1, 1, 1), null);
        assertEquals("请选择输入结束日期", App.toast());
    }

    @Test
    public void auntListsTheCompletedOrdersOfAMonth() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Orders.complete(1, "3", new int[]{2, 5, 5, 0, 0, 0});
        // The floor-5 order does not count for the floor-3 aunt, so the total is 2.
        Orders.complete(1, "5", new int[]{2, 9, 9, 0, 0, 0});
        Activity list = completedList(App.login(AUNT));
        assertEquals("已完成单量：2", App.text(list, R.id.tv_total_order));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Newest first: the 5/5 row comes before the 10/8 row, and each row opens with a date and
        // a time.
        assertTrue(App.texts(rows), App.texts(rows).matches("\\S+ \\S+\n5\n5\n\\S+ \\S+\n10\n8"));
        App.click(list, R.id.ll_time_show);
        DatePickerDialog month = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January.
        month.getDatePicker().updateDate(YEAR - 1, 0, 1);
        App.click(month.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("已完成单量：0", App.text(list, R.id.tv_total_order));
        // The month label reads 1 after January is picked.
        assertEquals("1", App.text(list, R.id.order_moth));
        assertEquals("", App.texts(rows));
    }

    @Test
    public void auntOpensACompletedOrder() {
        // Exception counts are spread over two lines: product 1 has heavy soil 1 and re-wash 2,
        // and product 3 has breakage 1.
        int[][] lines = {{1, 10, 8, 1, 2, 0}, {3, 6, 5, 0, 0, 1}};
        int id = Orders.deliver(1, "3", lines);
        photo(id, lines);
        // The order goes through delivery, the driver's photo, this confirmation and both
        // signatures before the aunt opens it.
        Orders.confirm(id);
        sign(id, Orders.upload(), Orders.upload());
        Activity detail = open(completedList(App.login(AUNT)));
        assertEquals("3楼", App.text(detail, R.id.tv_foole));
        assertEquals(id + "", App.text(detail, R.id.order_id));
        // On this detail, product names appear without their size, unlike on the pending screens.
        assertEquals("床单\n10\n8\n2\n枕套\n6\n5\n1", App.texts(detail.findViewById(R.id.ll_order_add)));
        assertEquals("重污\n床单\n1", App.texts(detail.findViewById(R.id.zhongwu)));
        assertEquals("返洗\n床单\n2", App.texts(detail.findViewById(R.id.fanxi)));
        assertEquals("破损\n枕套\n1", App.texts(detail.findViewById(R.id.posun)));
        assertEquals("0571-88880001 滨江区 江南大道100号 陈师傅 13800000007", App.text(detail, R.id.lianxi_mobile) + " "
                + App.text(detail, R.id.lianxi_address) + " " + App.text(detail, R.id.driver_name) + " " + App.text(detail, R.id.driver_mobile));
        for (int image : new int[]{R.id.signater_left, R.id.signater_right}) {
            // Signature images load asynchronously, so each one is polled until it has a drawable.
            App.until(() -> ((ImageView) detail.findViewById(image)).getDrawable() != null);
        }
        // The first photo in the strip is polled in the same way.
        App.until(() -> ((ImageView) ((ViewGroup) detail.findViewById(R.id.hs_image)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void auntAddsAMissingHotelSignature() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Activity list = completedList(App.login(AUNT));
        Activity detail = open(list);
        assertEquals("补签", App.text(detail, R.id.updataOrder));
        // An order completed without a hotel signature shows an empty right image and the
        // sign-again button.
        assertNull(((ImageView) detail.findViewById(R.id.signater_right)).getDrawable());
        App.click(detail, R.id.updataOrder);
        View pad = latestPopup().getContentView();
        // App.draw puts a stroke on the pad; anUntouchedPadIsNotSaved shows that a blank pad is
        // refused.
        App.draw(pad.findViewById(R.id.signatuer_view));
        App.click(pad.findViewById(R.id.id_save));
        // Saving completes asynchronously and finishes the detail, so the test waits for that.
        App.until(detail::isFinishing);
        assertEquals("补签成功", App.toast());
        // Reopening from the list fetches the order again, now with the new signature.
        Activity again = open(list);
        App.until(() -> ((ImageView) again.findViewById(R.id.signater_right)).getDrawable() != null);
    }

    @Test
    public void anUntouchedPadIsNotSaved() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Activity detail = open(completedList(App.login(AUNT)));
        App.click(detail, R.id.updataOrder);
        App.click(latestPopup().getContentView().findViewById(R.id.id_save));
        // The toast is polled because the refusal can arrive after the click returns; the detail
        // must stay open.
        App.until(() -> "您没有签名~".equals(App.toast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void auntSeesHerProfile() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Orders.complete(1, "5", new int[]{1, 10, 8, 0, 0, 0});
        Activity main = App.login(AUNT);
        App.click(main, R.id.tab_mine);
        assertEquals("海景酒店", App.text(main, R.id.company_name));
        // Her area is floor 3, and only the floor-3 order counts toward this month's 1.
        assertEquals("负责区域 3", App.text(main, R.id.one_text_tip) + " " + App.text(main, R.id.one_text));
        assertEquals("本月已完成单量 1", App.text(main, R.id.four_text_tip) + " " + App.text(main, R.id.four_text));
        // Role 4 gets no pending-orders shortcut on this tab, unlike role 5.
        assertFalse(App.texts(App.shown(main)).contains("查看待接收订单"));
        App.click(main, R.id.four_ll);
        // four_ll opens the completed list limited to her floor.
        assertEquals("已完成单量：1", App.text(App.next(main), R.id.tv_total_order));
    }

    @Test
    public void deskSeesHotelTotalsAndConfirmsTheDeliveryOfItsFloorFromMine() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Orders.complete(1, "5", new int[]{1, 4, 3, 1, 0, 0});
        Orders.deliver(1, "4", new int[]{2, 6, 6, 0, 0, 0});
        Activity main = App.login(DESK);
        // Role 5 sums all floors: out 10 + 4 = 14, in 8 + 3 = 11. The pending floor-4 delivery is
        // not yet counted.
        assertEquals("床单/1.5m\n14\n11", App.texts(main.findViewById(R.id.peisong_list).findViewById(R.id.ll_content_item)));
        // The recovered row carries the heavy soil count 1 from the floor-5 order.
        assertEquals("床单/1.5m\n1\n0\n0", App.texts(main.findViewById(R.id.huishou_list).findViewById(R.id.ll_content_item)));
        // Floor index 2 picks the third entry, 5楼, which leaves only that floor's 4 and 3.
        App.pickFloor(App.shown(main), 2);
        assertEquals("5楼", App.text(main, R.id.tv_foole));
        assertEquals("床单/1.5m\n4\n3", App.texts(main.findViewById(R.id.peisong_list).findViewById(R.id.ll_content_item)));
        App.click(main, R.id.tab_mine);
        // For role 5, the mine tab holds the pending-delivery card and the shortcut that
        // todaysDelivery taps.
        assertEquals("我的\n等待确认订单\n司机：\n陈师傅\n洗涤厂：\n洁净洗涤厂\n查看待接收订单", App.texts(App.shown(main)));
        Activity order = todaysDelivery(main);
        assertEquals("4楼", App.text(order, R.id.driver_order_floor));
        Activity confirm = confirmScreen(order);
        App.click(confirm, R.id.determine_btn);
        assertEquals("确认成功", App.toast());
        Activity again = App.next(confirm);
        // The new main screen shows all floors again, now with product 2's 6 out and 6 in from the
        // confirmed delivery.
        assertEquals("床单/1.5m\n14\n11\n被罩/1.8m\n6\n6", App.texts(again.findViewById(R.id.peisong_list).findViewById(R.id.ll_content_item)));
        App.click(again, R.id.tab_mine);
        assertEquals("暂时没有等待确认订单", App.text(again, R.id.hotelaunt_tip));
    }

    @Test
    public void scrollingToTheEndOfAFullMonthKeepsTheAuntsList() {
        for (int i = 0; i < 20; i++) Orders.complete(1, "3", new int[]{1, 2, 1, 0, 0, 0});
        Activity list = completedList(App.login(AUNT));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        for (int k = 0; k < 6; k++) swipeUp(rows);
        // Position 20 is the 21st and last adapter item, so the bottom is reached and no rows were
        // dropped or repeated.
        assertEquals(20, ((LinearLayoutManager) rows.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        assertEquals("已完成单量：20", App.text(list, R.id.tv_total_order));
        // The adapter holds one item more than the 20 orders.
        assertEquals(21, rows.getAdapter().getItemCount());
    }

    /**
     * The whole window's text, used as the failure message when a contains check fails.
     */
    private static String screen(Activity a) {
        return App.texts(a.getWindow().getDecorView());
    }

    /** Home (or Mine for role 5): tady_jeshou opens today's delivery. */
    private static Activity todaysDelivery(Activity main) {
        App.click(main, R.id.tady_jeshou);
        Activity order = App.next(main);
        // Each helper checks that it landed on the expected screen before handing it on.
        assertEquals(HotelAuntOrderActivity.class, order.getClass());
        return order;
    }

    private static Activity confirmScreen(Activity order) {
        // btn_waiting leads from the delivery to its confirm screen.
        App.click(order, R.id.btn_waiting);
        return App.next(order);
    }

    private static Activity completedList(Activity main) {
        // hoteaunt_chakan opens the month's completed-orders list.
        App.click(main, R.id.hoteaunt_chakan);
        return App.next(main);
    }

    /** Taps the first row of the completed list. */
    private static Activity open(Activity list) {
        App.click(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0));
        return App.next(list);
    }

    private static PopupWindow latestPopup() {
        // Robolectric keeps the most recently shown popup, which is the prompt or pad that was
        // just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void swipeUp(View v) {
        // All events share one down time, and the moves are spaced 100 ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 280, 0));
        // Ten moves of 25 px each drag from y 280 to y 30, a 250 px upward swipe.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 280 - i * 25, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 30, 0));
        // Lets the fling and any page load finish before the next swipe.
        App.settle();
    }

    /** The driver resubmits the delivered order's counts with a photo, as OrderUpdataActivity sends them. */
    private static void photo(int orderId, int[]... lines) {
        JSONArray counts = new JSONArray();
        for (int[] l : lines) {
            JSONObject c = new JSONObject();
            // Key order matches the line layout {productId, out, in, heavy soil, re-wash,
            // breakage}.
            String[] keys = {"productId", "outputNum", "incomeNum", "seriousNum", "reWashingNum", "breakageNum"};
            for (int i = 0; i < keys.length; i++) c.put(keys[i], l[i]);
            counts.add(c);
        }
        JSONObject add = new JSONObject();
        // OrderId is sent as a string here, while sign sends it as a number.
        add.put("OrderId", orderId + "");
        add.put("Product", counts);
        // A star follows the uploaded path, the same separator the photo lists use elsewhere in
        // these tests.
        add.put("PicturePath", Orders.upload() + "*");
        // Sent to the backend as the form field named add.
        Orders.post("https://api.laundry-orders.example/Api/Driver/UpdateDriverUnfinishOrderDetails", "add", add);
    }

    /** Both signatures stored on the order, as the driver's signing screen (OrderSigningActivity) sends them. */
    private static void sign(int orderId, String driver, String hotel) {
        JSONObject data = new JSONObject();
        data.put("OrderId", orderId);
        // SignatureImage takes the driver's upload and SignatureImages the hotel's.
        data.put("SignatureImage", driver);
        data.put("SignatureImages", hotel);
        Orders.post("http://api.orders.example/api/Order/UpdateFinishOrder", "data", data);
    }
}
