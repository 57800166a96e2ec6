/*
 * Robolectric tests follow the hotel manager account through four areas: home totals by floor and
 * date range, the month's order records with paging, one order's detail, and the profile tab. Each
 * test resets the backend, seeds orders through Orders, logs in and reads views as joined text.
 * table and pickMonth wrap the two widgets that several tests reuse.
 */
package com.drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HotelManagementJobsTest {
    /**
     * Manager login; the profile test shows its staff covering floors 3 and 4.
     */
    private static final String MANAGER = "13800000003";

    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void hotelManagerSeesDeliveredAndRecoveredTotalsByFloorAndDateRange() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 1, 2, 3});
        Orders.complete(1, "4", new int[]{2, 6, 5, 0, 0, 0});
        View home = App.shown(App.login(MANAGER));
        // The delivered table has one row per product with out and in counts, across all floors by
        // default.
        assertEquals("床单/1.5m\n10\n8\n被罩/1.8m\n6\n5", table(home, R.id.peisong_list));
        assertEquals("品名\n重污\n破损\n返洗", App.texts(home.findViewById(R.id.huishou_list).findViewById(R.id.ll_list_item)));
        // Recovered columns run heavy soil, breakage, re-wash, so a line with heavy 1, re-wash 2
        // and breakage 3 shows 1, 3, 2.
        assertEquals("床单/1.5m\n1\n3\n2", table(home, R.id.huishou_list));
        // Index 1 is the second floor entry, 4楼; its order had no exceptions, so the recovered
        // table is empty.
        App.pickFloor(home, 1);
        assertEquals("4楼", App.text(home, R.id.tv_foole));
        assertEquals("被罩/1.8m\n6\n5", table(home, R.id.peisong_list));
        assertEquals("", table(home, R.id.huishou_list));
        // The whole previous month, from its first day to the day before this month's first.
        LocalDate start = LocalDate.now().minusMonths(1).withDayOfMonth(1), end = start.plusMonths(1).minusDays(1);
        App.pickRange(home, start, end);
        assertEquals(start + "至" + end, App.text(home, R.id.date_time));
        assertEquals("", table(home, R.id.peisong_list));
        // Index 0 is floor 3.
        App.pickFloor(home, 0); // the chosen range still holds
        assertEquals("", table(home, R.id.peisong_list));
        // A range that holds today, with floor 3 still picked, leaves only floor 3's line.
        App.pickRange(home, LocalDate.now().minusDays(1), LocalDate.now().plusDays(1));
        assertEquals("床单/1.5m\n10\n8", table(home, R.id.peisong_list));
        assertEquals("床单/1.5m\n1\n3\n2", table(home, R.id.huishou_list));
    }

    @Test
    public void managerOfAHotelWithoutFloorsIsToldSoOnTheFloorSelector() {
        ((JSONObject) stub.Backend.state.members.get(2)).put("HotelId", 3); // the manager of 新开酒店, which has no floors yet
        View home = App.shown(App.login(MANAGER));
        // list_select opens the floor selector, which refuses when the hotel has no floors.
        App.click(home.findViewById(R.id.list_select));
        assertEquals("数据错误！", App.toast());
    }

    @Test
    public void hotelManagerDateRangeNeedsStartAndEndDates() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        View home = App.shown(App.login(MANAGER));
        // The label is recorded first to show that the refused picks change nothing.
        String month = App.text(home, R.id.date_time);
        App.pickRange(home, null, null);
        assertEquals("请选择输入开始日期", App.toast());
        App.pickRange(home, LocalDate.now().minusMonths(1), null);
        assertEquals("请选择输入结束日期", App.toast());
        // An end without a start is refused as a missing start.
        App.pickRange(home, null, LocalDate.now().minusMonths(1));
        assertEquals("请选择输入开始日期", App.toast());
        assertEquals(month, App.text(home, R.id.date_time));
        assertEquals("床单/1.5m\n10\n8", table(home, R.id.peisong_list));
    }

    @Test
    public void hotelManagerPagesThroughTheOrderRecordsOfAMonth() {
        // Order i goes out 10 + i, so the first order (floor 4) goes out 10 and the last goes out
        // 25.
        for (int i = 0; i < 16; i++) Orders.complete(1, i == 0 ? "4" : "3", new int[]{1, 10 + i, 8, 0, 0, 0});
        Activity main = App.login(MANAGER);
        App.click(main, R.id.tab_recovery);
        View records = App.shown(main);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        assertEquals("已完成单量：16", App.text(records, R.id.tv_total_order));
        // The first page holds 15 of the 16 rows, newest first, so row 0 is the order that went
        // out 25.
        assertEquals(15, App.rows(list));
        assertTrue(App.row(list, 0).endsWith("\n3楼\n25\n8"));
        // Scrolling to the end loads the second page with the oldest order, the floor-4 one.
        App.scrollToEnd(list);
        assertEquals(16, App.rows(list));
        assertTrue(App.row(list, 15).endsWith("\n4楼\n10\n8"));
        LocalDate before = LocalDate.now().minusMonths(1);
        pickMonth(records, before);
        assertEquals(before.getMonthValue() + "", App.text(records, R.id.order_moth));
        assertEquals("已完成单量：0", App.text(records, R.id.tv_total_order));
        // A month with no orders shows no rows and no floor text at all.
        assertEquals(0, App.rows(list));
        assertFalse(App.texts(list).contains("楼"));
        // Returning to this month reloads from the first page rather than adding to the old rows.
        pickMonth(records, LocalDate.now());
        assertEquals("已完成单量：16", App.text(records, R.id.tv_total_order));
        assertEquals(15, App.rows(list));
        App.scrollToEnd(list);
        assertEquals(16, App.rows(list));
    }

    @Test
    public void hotelManagerOpensAnOrderRecord() {
        int orderId = Orders.complete(1, "3", new int[]{1, 10, 8, 1, 2, 3}, new int[]{3, 4, 4, 0, 0, 0});
        // the driver adds photos and both signatures to the completed order, as UpdataCompleteOrderDetailsActivity sends them
        String photos = Orders.upload() + "*" + Orders.upload() + "*";
        Orders.post("http://api.orders.example/api/Order/UpdateFinishOrder", "data", JSONObject.parseObject("{\"OrderId\":" + orderId
                + ",\"SignatureImage\":\"" + Orders.upload() + "\",\"SignatureImages\":\"" + Orders.upload() + "\",\"PicturePath\":\"" + photos + "\"}"));
        Activity main = App.login(MANAGER);
        App.click(main, R.id.tab_recovery);
        RecyclerView list = App.shown(main).findViewById(R.id.recyclerview);
        // A row's first line is its time, which is compared with the detail's.
        String time = App.row(list, 0).split("\n")[0];
        App.click(list.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = App.next(main);
        assertEquals(orderId + " " + time + " 3楼", App.text(detail, R.id.order_id) + " " + App.text(detail, R.id.order_time) + " " + App.text(detail, R.id.order_details_floor));
        assertEquals("床单/1.5m\n10\n8\n2\n枕套/48x74\n4\n4\n0", App.texts(detail.findViewById(R.id.ll_order_add)));
        assertEquals("重污\n床单/1.5m\n1", App.texts(detail.findViewById(R.id.zhongwu_detaile)));
        assertEquals("返洗\n床单/1.5m\n2", App.texts(detail.findViewById(R.id.fanxi_detaile)));
        assertEquals("破损\n床单/1.5m\n3", App.texts(detail.findViewById(R.id.posun_detaile)));
        ViewGroup images = detail.findViewById(R.id.image_ll);
        // Both photos are present and the strip is visible.
        assertEquals(View.VISIBLE + " 2", images.getVisibility() + " " + images.getChildCount());
        assertEquals("陈师傅 13800000007 浙A12345", App.text(detail, R.id.driver_name) + " " + App.text(detail, R.id.driver_mobile) + " " + App.text(detail, R.id.driver_car));
        assertEquals("0571-88880001 滨江区江南大道100号", App.text(detail, R.id.lianxi_mobile) + " " + App.text(detail, R.id.lianxi_address));
        ImageView driver = detail.findViewById(R.id.signater_driver), hotel = detail.findViewById(R.id.signater_aunt);
        // Signatures load asynchronously, so the test polls until both images have drawables.
        App.until(() -> driver.getDrawable() != null && hotel.getDrawable() != null);
    }

    @Test
    public void hotelManagerSeesProfileAndStaffFloors() {
        Activity main = App.login(MANAGER);
        App.click(main, R.id.tab_mine);
        View mine = App.shown(main);
        assertEquals("张经理", App.text(mine, R.id.user_name));
        assertEquals("海景酒店", App.text(mine, R.id.company_name));
        // The staff table pairs each staff member with a floor, written with a space before the
        // floor word.
        assertEquals("姓名\n负责区域\n赵阿姨\n3 楼\n孙主管\n4 楼", App.texts(mine.findViewById(R.id.list_content)));
        assertFalse(App.texts(mine).contains("查看待接收订单"));
    }

    /** The rows of one of Home's two tables (delivered / recovered). */
    private static String table(View home, int id) {
        // Each table's product rows sit in its ll_content_item container, apart from the header
        // row.
        return App.texts(home.findViewById(id).findViewById(R.id.ll_content_item));
    }

    private static void pickMonth(View records, LocalDate month) {
        App.click(records.findViewById(R.id.ll_time_show));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month value is reduced by one because DatePicker months start at 0; day 1 picks the
        // first of the month.
        dialog.getDatePicker().updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
