/*
 * Robolectric tests drive the app as the factory account through its three tabs and the screens
 * they open. Each test seeds orders with the Orders helpers, logs in, and reads the rendered views
 * as newline-joined text through App, comparing them with expected strings. Date ranges are set
 * with App.pickRange on the shown tab. A screen reached by a tap is fetched with App.next from the
 * activity that started it.
 */
package com.drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarozo.activity.BillDetailActiity;
import com.drarozo.activity.DriverOrderDetailsActivity;
import com.drarozo.activity.WashOrderDetailActiity;
import com.drarozo.entity.MyObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The washing factory's jobs (role 1, 13800000001, factory 1) on orders made as the driver and the hotel aunt make them. */
@RunWith(RobolectricTestRunner.class)
public class FactoryJobsTest {
    /**
     * Login phone of the factory account that App.login signs in with.
     */
    private static final String FACTORY = "13800000001";
    /**
     * Read once when the class loads, so expected dates and ranges follow the day the tests run.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Before
    public void setUp() {
        // Resets the app and backend state so orders seeded by one test never reach another.
        App.fresh();
    }

    @Test
    public void homeListsCompletedOrdersChangedInRedNarrowedByRangeAndPagedOnScroll() {
        // Line arrays read {productId, out, in, heavy soil, re-wash, breakage}; here product 2
        // goes out 7 and comes back 6.
        Orders.complete(2, "2", new int[]{2, 7, 6, 0, 0, 0}); // the oldest: row 21, on page 2
        for (int i = 0; i < 19; i++) Orders.complete(1, "3", new int[]{1, 10, 10, 0, 0, 0});
        // the newest (row 1): the driver then changes its collected count from 10 to 8
        changeOrder(Orders.complete(1, "4", new int[]{1, 10, 10, 0, 0, 0}), new int[]{1, 10, 8, 0, 0, 0});
        Activity main = App.login(FACTORY);
        View home = App.shown(main);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Rows are newest first, so the changed order sits at position 0 and its row ends with the
        // changed counts, 10 out and 8 in.
        assertTrue(App.texts(list.getChildAt(0)).endsWith("海景酒店\n10\n8"));
        // The changed order's time is drawn red, while the untouched row at position 1 keeps the
        // dark grey checked next.
        assertEquals(Color.parseColor("#F44336"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FF333333"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getCurrentTextColor());

        // Position 20 lies beyond the first page of 20 rows, so row() must scroll to the end to
        // load it.
        assertTrue(App.texts(row(list, 20)).endsWith("山城酒店\n7\n6"));

        App.pickRange(home, TODAY.minusDays(1), TODAY.plusDays(1));
        // The range label joins both ISO dates with the separator character.
        assertEquals(TODAY.minusDays(1) + "至" + TODAY.plusDays(1), App.text(home, R.id.date_time));
        // All 21 seeded orders fall between yesterday and tomorrow, so the narrowed list keeps
        // them all.
        assertEquals(21, list.getAdapter().getItemCount());
        App.pickRange(home, TODAY.minusDays(2), TODAY.minusDays(1));
        // A range that ends yesterday leaves the adapter with a single item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingACompletedOrderOpensItsDetail() {
        // Two lines give two goods rows; heavy soil 2 and re-wash 1 on the first line and breakage
        // 1 on the second fill the three exception blocks.
        int id = Orders.complete(1, "3", new int[]{1, 10, 8, 2, 1, 0}, new int[]{3, 6, 6, 0, 0, 1});
        Activity main = App.login(FACTORY);
        App.click(((RecyclerView) App.shown(main).findViewById(R.id.recyclerview)).getChildAt(0));
        Activity detail = App.next(main);
        assertEquals(WashOrderDetailActiity.class, detail.getClass());
        String texts = App.texts(detail.getWindow().getDecorView());
        // The detail opens with the id returned by the seeding call and today's date as the order
        // time.
        assertTrue(texts.startsWith("订单详情\n订单号：\n" + id + "\n下单时间：\n" + TODAY));
        // The difference column is out minus in: 10 - 8 = 2 and 6 - 6 = 0.
        assertTrue(texts.contains("楼层：\n3楼\n品名\n配送\n回收\n差异\n床单/1.5m\n10\n8\n2\n枕套/48x74\n6\n6\n0\n"
                + "重污\n床单/1.5m\n2\n返洗\n床单/1.5m\n1\n破损\n枕套/48x74\n1\n"));
        assertTrue(texts.contains("司机：\n陈师傅\n电话：\n13800000007\n车牌：\n浙A12345\n"
                + "酒店联系\n电话：\n0571-88880001\n地址：\n滨江区江南大道100号\n"));
    }

    @Test
    public void recordsListMoneyPerHotelForAMonthRange() {
        makeBilledOrders();
        Activity main = App.login(FACTORY);
        // tab_recovery shows the per-hotel money records.
        App.click(main, R.id.tab_recovery);
        View records = App.shown(main);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // 海景酒店: 15 x 2.0 + 4 x 2.5 + heavy soil 2 x 4.0 - re-wash 2 x 1.5 = 45; 山城酒店: 10 x 0.8 = 8
        assertEquals("海景酒店\n2\n45", App.texts(list.getChildAt(0)));
        assertEquals("山城酒店\n1\n8", App.texts(list.getChildAt(1)));

        // Two months back to one month back holds none of today's orders, but the adapter still
        // counts one item.
        App.pickRange(records, TODAY.minusMonths(2), TODAY.minusMonths(1));
        assertEquals(TODAY.minusMonths(2) + "至" + TODAY.minusMonths(1), App.text(records, R.id.date_time));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAHotelOpensItsBill() {
        makeBilledOrders();
        Activity main = App.login(FACTORY);
        App.click(main, R.id.tab_recovery);
        View records = App.shown(main);
        // The range has to reach into next month to cover today's orders; the bill header then
        // names the month in which the range ends.
        App.pickRange(records, TODAY.minusMonths(1), TODAY.plusMonths(1));
        App.click(((RecyclerView) records.findViewById(R.id.recyclerview)).getChildAt(0));
        Activity bill = App.next(main);
        assertEquals(BillDetailActiity.class, bill.getClass());
        // Worked totals: 15 x 2.0 = 30.0 and 4 x 2.5 = 10.0 give a subtotal of 40.00. Heavy soil
        // is 2 x 4.0 = 8.00 and re-wash 2 x 1.5 shows as -3.00, so 40 + 8 - 3 = 45.
        assertEquals("海景酒店\n" + TODAY.plusMonths(1).getMonthValue() + "月累计费用\n45\n"
                + "配送明细\n品名\n数量\n金额\n床单\n15\n30.0\n被罩\n4\n10.0\n小计：40.00\n"
                + "重污明细\n品名\n数量\n金额\n床单\n2\n8.0\n小计：8.00\n"
                + "返洗明细\n品名\n数量\n金额\n被罩\n2\n-3.0\n小计：-3.00", App.texts(bill.getWindow().getDecorView()));
    }

    @Test
    public void mineListsEachDriversTotalsForAMonthRange() {
        makeBilledOrders();
        Activity main = App.login(FACTORY);
        App.click(main, R.id.tab_mine);
        View mine = App.shown(main);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // The seeded driver carries all three orders made by makeBilledOrders this month.
        assertEquals("陈师傅\n3\n29\n29", App.texts(list.getChildAt(0)));

        App.pickRange(mine, TODAY.minusMonths(2), TODAY.minusMonths(1));
        assertEquals(TODAY.minusMonths(2) + "至" + TODAY.minusMonths(1), App.text(mine, R.id.date_time));
        // An empty range still lists the driver, with zero in every figure.
        assertEquals("陈师傅\n0\n0\n0", App.texts(list.getChildAt(0)));
    }

    @Test
    public void tappingADriverOpensHisOrdersOfTheMonthAndRoute() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Orders.complete(2, "2", new int[]{2, 5, 5, 0, 0, 0});
        Activity main = App.login(FACTORY);
        App.click(main, R.id.tab_mine);
        App.click(((RecyclerView) App.shown(main).findViewById(R.id.recyclerview)).getChildAt(0));
        Activity orders = App.next(main);
        assertEquals(DriverOrderDetailsActivity.class, orders.getClass());
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        // Newest first, so the second seeded order leads; the time part is matched as eight digits
        // or colons.
        assertTrue(App.texts(list.getChildAt(0)).matches(TODAY + " [0-9:]{8}\n山城酒店\n5\n5"));
        assertTrue(App.texts(list.getChildAt(1)).matches(TODAY + " [0-9:]{8}\n海景酒店\n10\n8"));
        WebView route = orders.findViewById(R.id.baidu_webview);
        // The route map is a local asset page loaded into the WebView.
        assertEquals("file:///android_asset/baiduweb/baidu.html", shadowOf(route).getLastLoadedUrl());
        // The screen registers a script bridge under myObj, and the bridge's time value is checked
        // as a string.
        assertEquals("7", ((MyObject) shadowOf(route).getJavascriptInterface("myObj")).getTime());
    }

    @Test
    public void rangeWithoutStartOrEndDateIsRefused() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        Activity main = App.login(FACTORY);
        // Each of the three tabs must refuse a half-filled range in the same way.
        for (int tab : new int[]{R.id.tab_home, R.id.tab_recovery, R.id.tab_mine}) {
            App.click(main, tab);
            View shown = App.shown(main);
            String month = App.text(shown, R.id.date_time);
            // A missing start date raises the start-date toast even when an end is given.
            App.pickRange(shown, null, TODAY.minusDays(1));
            assertEquals("请选择输入开始日期", App.toast());
            App.pickRange(shown, TODAY.minusDays(1), null);
            assertEquals("请选择输入结束日期", App.toast());
            // Refused picks leave the range label unchanged.
            assertEquals(month, App.text(shown, R.id.date_time));
            // The list keeps the item count it had before the refused picks.
            assertEquals(2, ((RecyclerView) shown.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        }
    }

    /** Completed orders of this month: 海景酒店 floors 3 and 4, 山城酒店 floor 2, all the seeded driver's. */
    private static void makeBilledOrders() {
        // Product 1 carries heavy soil 2 and product 2 carries re-wash 2; the bill shows these in
        // its heavy soil and re-wash blocks. Out counts add up to 10 + 5 = 15 for product 1.
        Orders.complete(1, "3", new int[]{1, 10, 10, 2, 0, 0}, new int[]{2, 4, 4, 0, 2, 0});
        Orders.complete(1, "4", new int[]{1, 5, 5, 0, 0, 0});
        // Hotel 2's single order produces the second records row.
        Orders.complete(2, "2", new int[]{3, 10, 10, 0, 0, 0});
    }

    /** Scrolls the list to its end as a user's swipe does (loading the next page) and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // Reaching the end makes the list request its next page; until then positions past the
        // first page do not exist.
        App.scrollToEnd(list);
        list.scrollToPosition(position);
        // Lets pending layout and loading finish, so findViewByPosition returns the laid-out row
        // rather than null.
        App.settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The driver's edit screen (UpdataCompleteOrderDetailsActivity) resubmits a completed order with changed counts:
     * POST UpdateFinishOrder, form field data. Each line is {productId, out, in, heavy soil, re-wash, breakage}.
     */
    private static void changeOrder(int orderId, int[]... lines) {
        JSONArray products = new JSONArray();
        for (int[] l : lines) {
            // differenceValue is computed as out minus in, so {1, 10, 8, ...} sends 2.
            products.add(JSON.parseObject(String.format("{productId:%d,outputNum:%d,incomeNum:%d,seriousNum:%d,reWashingNum:%d,"
                    + "breakageNum:%d,differenceValue:%d}", l[0], l[1], l[2], l[3], l[4], l[5], l[1] - l[2])));
        }
        JSONObject data = new JSONObject();
        data.put("OrderId", orderId);
        data.put("SignatureImage", "/Upload/1.png");
        data.put("SignatureImages", "/Upload/2.png");
        data.put("PicturePath", "");
        data.put("Remark", "回收少2件");
        data.put("Product", products);
        // Posted straight to the backend as the form field named data, without going through the
        // edit screen.
        Orders.post("http://api.orders.example/api/Order/UpdateFinishOrder", "data", data);
    }
}
