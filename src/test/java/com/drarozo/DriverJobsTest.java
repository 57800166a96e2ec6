/*
 * Robolectric tests that run the driver account from login against the backend. They cover
 * starting and continuing an order at a hotel floor, and the returns screen with problem sections
 * and photos. They also cover signing, a hotel's first order, monthly totals and paging of
 * completed orders, changing a completed order, difference orders and the profile. The helpers
 * fall into three groups: navigation between the driver's screens, simulation of the camera,
 * gallery and signature pad, and seeding of orders by posting the same requests the screens send.
 * Uploads finish in the background, so tests wait with App.until, reading private screen fields by
 * reflection through held.
 */
package com.drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.drarozo.activity.CompleteOrderActivity;
import com.drarozo.activity.CompleteOrderDetailsActivity;
import com.drarozo.activity.OrderSigningActivity;
import com.drarozo.activity.OrderUpdataActivity;
import com.drarozo.activity.RecyclingDatailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.YearMonth;

/** The driver's (role 7) jobs, run from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp") // a phone's screen, so that the lists show all their rows
public class DriverJobsTest {
    /**
     * Login account passed to App.login by each test here.
     */
    private static final String DRIVER = "13800000007";

    @Before
    public void setUp() {
        // Resets before each test, so indexes into stub.Backend.state.orders count only orders
        // made by that test.
        App.fresh();
    }

    @Test
    public void driverStartsAndContinuesAnOrderAtAHotelFloor() {
        Activity main = App.login(DRIVER);
        Activity add = openHotel(main, 0);
        assertEquals("海景酒店", App.text(add, R.id.title));
        App.click(add, R.id.list_select);
        // Popup row 1 is the floor shown as 楼层4 here and as 4楼 on the next screen.
        pick(1);
        assertEquals("楼层4", App.text(add, R.id.tv_foole));
        type(row(add, R.id.ll_order_add, 0), R.id.et_outputnum, "12");
        App.click(add, R.id.sumbit);
        // Submitting the count screen opens OrderUpdataActivity, whose first row shows the name,
        // the delivered 12, 0 and 12.
        Activity updata = App.next(add);
        assertEquals("4楼", App.text(updata, R.id.tv_foole));
        assertEquals("床单\n12\n0\n12", App.texts(row(updata, R.id.ll_order_add, 0)));

        // later the driver comes back to the floor: its open order is loaded and updated
        updata.finish();
        add.finish();
        add = openHotel(main, 0);
        App.click(add, R.id.list_select);
        pick(1);
        // Picking the same floor reloads its open order, so row 0 shows 12 instead of zero and the
        // next submit adds to that order.
        assertEquals("床单/1.5m\n12\n0\n12", App.texts(row(add, R.id.ll_order_add, 0)));
        type(row(add, R.id.ll_order_add, 1), R.id.et_outputnum, "8");
        App.click(add, R.id.sumbit);
        updata = App.next(add);
        assertEquals("床单\n12\n0\n12", App.texts(row(updata, R.id.ll_order_add, 0)));
        // The second submit shows both the earlier 床单 line and the new 被罩 line.
        assertEquals("被罩\n8\n0\n8", App.texts(row(updata, R.id.ll_order_add, 1)));
    }

    @Test
    public void driverCannotStartAnOrderAtAHotelWithoutFloors() {
        Activity add = openHotel(App.login(DRIVER), 2);
        assertEquals("新开酒店", App.text(add, R.id.title));
        App.click(add, R.id.list_select);
        // With no floors the floor selector refuses to open, and submit is refused even when a
        // count is typed.
        assertEquals("数据错误！", App.toast());
        type(row(add, R.id.ll_order_add, 0), R.id.et_outputnum, "5");
        App.click(add, R.id.sumbit);
        assertEquals("请选择楼层", App.toast());
    }

    @Test
    public void driverRecordsReturnsProblemsAndPhotosForSigning() throws Exception {
        Activity main = App.login(DRIVER);
        Activity updata = startOrder(main, 0, "20");
        type(row(updata, R.id.ll_order_add, 0), R.id.tv_pollution, "18");
        // Each pair holds a problem section id and a count. Tapping fanxi_left_delivery in the
        // section adds a row, and row 0's tv_qu gets the count.
        for (int[] section : new int[][]{{R.id.zhongwu, 2}, {R.id.fanxi, 1}, {R.id.posun, 3}}) {
            App.click(updata.findViewById(section[0]).findViewById(R.id.fanxi_left_delivery));
            type(problem(updata, section[0], 0), R.id.tv_qu, section[1] + "");
        }
        takePhoto(updata, R.id.ll_me_camera);
        takePhoto(updata, R.id.ll_me_album);
        // Child 0 of hs_image is the tile takePhoto taps, so two photos make three children.
        assertEquals(3, ((ViewGroup) updata.findViewById(R.id.hs_image)).getChildCount());
        // OrderUpdataActivity.sbb collects '*'-terminated upload paths, so "a*b*" splits into 2
        // parts. Submitting earlier would send fewer photos.
        App.until(() -> OrderUpdataActivity.sbb.toString().split("\\*").length == 2);
        App.click(updata, R.id.determine_btn);
        assertEquals("提交成功", App.toast());
        Activity signing = App.next(updata);
        assertEquals(OrderSigningActivity.class, signing.getClass());

        // once the hotel has confirmed, the difference order shows the problem counts and both photos
        Orders.confirm(signing.getIntent().getIntExtra("OrderId", 0));
        App.click(main, R.id.tab_recovery);
        App.click(((RecyclerView) App.shown(main).findViewById(R.id.recyclerview)).getChildAt(0));
        Activity details = App.next(main);
        // The problem rows on the details screen carry the full name with spec.
        assertEquals("重污\n床单/1.5m\n2\n返洗\n床单/1.5m\n1\n破损\n床单/1.5m\n3",
                App.texts(details.findViewById(R.id.zhongwu)) + "\n" + App.texts(details.findViewById(R.id.fanxi)) + "\n" + App.texts(details.findViewById(R.id.posun)));
        // Two photos remain on the details screen, without the camera tile.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.hs_image)).getChildCount());
    }

    @Test
    public void photosOfAnOrderLeftWithoutSubmittingStayOffTheNextOrder() throws Exception {
        Activity main = App.login(DRIVER);
        Activity left = startOrder(main, 1, "10");
        takePhoto(left, R.id.ll_me_camera);
        // sbb is static, so it is still filled after the screen that uploaded the photo has
        // finished.
        App.until(() -> OrderUpdataActivity.sbb.length() > 0);
        left.finish();
        Activity updata = startOrder(main, 0, "20");
        App.click(updata, R.id.determine_btn);
        assertEquals("提交成功", App.toast());
        // Index 1 is the order started second, which must carry no photo taken on the first
        // screen.
        assertEquals("", stub.Backend.state.orders.get(1).getString("PicturePath"));
    }

    @Test
    public void driverAndHotelSignTheOrder() {
        Activity main = App.login(DRIVER);
        Activity updata = startOrder(main, 0, "20");
        App.click(updata, R.id.determine_btn);
        Activity signing = App.next(updata);
        // Driver pad first, then hotel pad; each call waits until its field holds the upload.
        sign(signing, R.id.signater_left, "SignatureImage");
        sign(signing, R.id.signater_right, "SignatureImages");
        App.click(signing, R.id.determine_btn);
        assertEquals("修改成功", App.toast());
        // A successful save finishes the signing screen.
        assertTrue(signing.isFinishing());

        Orders.confirm(signing.getIntent().getIntExtra("OrderId", 0));
        Activity details = openCompleted(main, 0);
        // The hotel's confirmation makes the order appear under completed orders, where both
        // signatures load.
        assertSigned(details);
    }

    @Test
    public void signingNeedsATouchedPadAndBothSignatures() {
        Activity updata = startOrder(App.login(DRIVER), 0, "20");
        App.click(updata, R.id.determine_btn);
        Activity signing = App.next(updata);
        // Missing signatures are checked in order, driver first, then hotel.
        App.click(signing, R.id.determine_btn);
        assertEquals("请司机先签字", App.toast());
        App.click(signing, R.id.signater_left);
        App.click(popup().findViewById(R.id.id_save));
        // Saving an untouched pad reports asynchronously, hence the wait for the toast.
        App.until(() -> "您没有签名~".equals(App.toast()));
        sign(signing, R.id.signater_left, "SignatureImage");
        App.click(signing, R.id.determine_btn);
        assertEquals("请酒店签字", App.toast());
        // With only the driver signature the screen stays open.
        assertFalse(signing.isFinishing());
    }

    @Test
    public void driverRecordsTheFirstOrderOfAHotel() throws Exception {
        Activity main = App.login(DRIVER);
        Activity add = openHotel(main, 1);
        type(row(add, R.id.ll_order_add, 0), R.id.et_outputnum, "10");
        App.click(add, R.id.sumbit);
        // The first order is only offered once the returns screen closes, for a hotel with no
        // earlier order.
        App.next(add).finish(); // back from the returns screen: this is the hotel's first order
        App.click(add, R.id.first_order);
        Activity first = App.next(add);
        assertEquals("2楼", App.text(first, R.id.tv_foole));
        assertEquals("床单\n10\n0\n10", App.texts(row(first, R.id.ll_order_add, 0)));
        type(row(first, R.id.ll_order_add, 0), R.id.tv_pollution, "9");
        // ll_order_feibiao holds a separate list of lines from ll_order_add.
        type(row(first, R.id.ll_order_feibiao, 0), R.id.et_outputnum, "6");
        takePhoto(first, R.id.ll_me_camera);
        // This screen keeps its own sbb field, read by reflection instead of the static one.
        App.until(() -> held(first, "sbb").length() > 0);
        App.click(first, R.id.determine_btn);
        assertEquals("提交成功", App.toast());
        assertEquals(OrderSigningActivity.class, App.next(first).getClass());
        // No dialog is left showing once submit has moved on to signing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the hotel has had its first order now
        first.finish();
        add.finish();
        // After a first order, the button is hidden for that hotel.
        assertEquals(View.GONE, openHotel(main, 1).findViewById(R.id.first_order).getVisibility());
    }

    @Test
    public void driverSeesThisMonthsTotalsAndPicksAnotherMonth() {
        Orders.complete(1, "3", new int[]{1, 20, 18, 0, 0, 0}, new int[]{2, 10, 10, 0, 0, 0});
        Orders.complete(2, "2", new int[]{1, 5, 5, 0, 0, 0});
        View home = App.shown(App.login(DRIVER));
        // 25 is 20+5 from the two lines whose first value is 1, 10 comes from the line whose first
        // value is 2, and 35 is their sum.
        String totals = "床单\n25件\n被罩\n10件\n合计:\n35件";
        assertEquals(totals, App.texts(home.findViewById(R.id.recyclerview)));
        App.click(home.findViewById(R.id.data_pick));
        YearMonth last = YearMonth.now().minusMonths(1);
        pickMonth(last);
        // The month shows as year-month without zero padding, plus a trailing newline.
        assertEquals(last.getYear() + "-" + last.getMonthValue() + "\n", ((TextView) home.findViewById(R.id.date_time)).getText().toString());
        // A month with no orders keeps only the total row.
        assertEquals("合计:\n0件", App.texts(home.findViewById(R.id.recyclerview)));
        App.click(home.findViewById(R.id.data_pick));
        pickMonth(YearMonth.now());
        assertEquals(totals, App.texts(home.findViewById(R.id.recyclerview)));
    }

    @Test
    public void driverPagesThroughTheCompletedOrdersOfAMonth() {
        // Order i has 10+i as its second value, so the last one seeded shows 30.
        for (int i = 0; i < 21; i++) Orders.complete(1, "3", new int[]{1, 10 + i, 10, 0, 0, 0});
        Activity main = App.login(DRIVER);
        App.click(App.shown(main).findViewById(R.id.ll_look_all));
        Activity list = App.next(main);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals("已完成单量：21", App.text(list, R.id.tv_total_order));
        // Row 0 is the last order seeded, so the list is newest first, and the first page holds 20
        // rows.
        assertEquals(20, App.rows(rows));
        assertTrue(App.texts(rows.getChildAt(0)).endsWith("海景酒店\n30\n10"));
        // Scrolling to the end loads the single order left on page two.
        App.scrollToEnd(rows);
        assertEquals(21, App.rows(rows));

        App.click(list, R.id.ll_time_show);
        pickMonth(YearMonth.now().minusMonths(1));
        assertEquals("已完成单量：0", App.text(list, R.id.tv_total_order));
        assertEquals(0, App.rows(rows));
        App.click(list, R.id.ll_time_show);
        // Returning to this month restarts at page one with 20 rows.
        pickMonth(YearMonth.now());
        assertEquals(YearMonth.now().getMonthValue() + "", App.text(list, R.id.order_moth));
        assertEquals(20, App.rows(rows));
        App.scrollToEnd(rows);
        assertEquals(21, App.rows(rows));
    }

    @Test
    public void driverOpensACompletedOrder() throws Exception {
        signedOrder(new int[]{1, 20, 18, 2, 0, 1}, new int[]{3, 8, 8, 0, 1, 0});
        Activity details = openCompleted(App.login(DRIVER), 0);
        assertEquals("3楼", App.text(details, R.id.tv_foole));
        assertEquals("床单\n20\n18\n2\n枕套\n8\n8\n0", App.texts(details.findViewById(R.id.ll_order_add)));
        assertEquals("重污\n床单\n2", App.texts(details.findViewById(R.id.zhongwu)));
        assertEquals("返洗\n枕套\n1", App.texts(details.findViewById(R.id.fanxi)));
        assertEquals("破损\n床单\n1", App.texts(details.findViewById(R.id.posun)));
        // Three fields are joined with spaces so that a single assertion covers them.
        assertEquals("陈师傅 13800000007 浙A12345", App.text(details, R.id.driver_name) + " "
                + App.text(details, R.id.driver_mobile) + " " + App.text(details, R.id.driver_car));
        assertEquals("0571-88880001 滨江区 江南大道100号", App.text(details, R.id.lianxi_mobile) + " " + App.text(details, R.id.lianxi_address));
        assertSigned(details);
        ViewGroup photos = details.findViewById(R.id.hs_image);
        assertEquals(2, photos.getChildCount());
        // Tapping a photo opens a dialog listing every photo of the order, here 2.
        App.click(photos.getChildAt(1));
        Dialog images = ShadowDialog.getLatestDialog();
        assertTrue(images.isShowing());
        assertEquals(2, ((RecyclerView) images.findViewById(R.id.images_list)).getAdapter().getItemCount());
    }

    @Test
    public void driverChangesACompletedOrderAndBothSignAgain() {
        Orders.complete(1, "3", new int[]{1, 20, 18, 0, 0, 0}, new int[]{4, 4, 4, 0, 0, 0});
        Activity main = App.login(DRIVER);
        Activity details = openCompleted(main, 0);
        App.click(details, R.id.updataOrder);
        Activity left = App.next(details);
        sign(left, R.id.signater_left, "SignatureImage");
        // The second change screen asks for the driver signature again, as the toast below shows,
        // so nothing was kept from this one.
        left.finish(); // back without submitting: the signature goes with the screen
        App.click(details, R.id.updataOrder);
        Activity change = App.next(details);
        type(row(change, R.id.ll_order_add, 0), R.id.tv_pollution, "19");
        assertEquals("拖鞋\n4\n4\n0", App.texts(row(change, R.id.ll_order_feibiao, 0)));
        type(row(change, R.id.ll_order_feibiao, 0), R.id.et_outputnum, "5");
        App.type(change, R.id.remarks, "少回收一条床单");
        App.click(change, R.id.comit_updata_order_btn);
        // The submit checks run in order: driver signature, then hotel signature, then saving.
        assertEquals("请司机先签字", App.toast());
        sign(change, R.id.signater_left, "SignatureImage");
        App.click(change, R.id.comit_updata_order_btn);
        assertEquals("请酒店签字", App.toast());
        sign(change, R.id.signater_right, "SignatureImages");
        App.click(change, R.id.comit_updata_order_btn);
        assertEquals("修改成功", App.toast());
        Activity list = App.next(change);
        assertEquals(CompleteOrderActivity.class, list.getClass());
        View changed = ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0);
        // A changed order's time is drawn in red in the completed list.
        assertEquals(Color.parseColor("#F44336"), ((TextView) changed.findViewById(R.id.tv_time)).getCurrentTextColor());
        // 25 is 20 plus the typed 5, and 23 is the typed 19 plus 4.
        assertTrue(App.texts(changed).endsWith("海景酒店\n25\n23"));
        App.click(changed);
        assertEquals("少回收一条床单", App.text(App.next(list), R.id.remarks));
    }

    @Test
    public void driverOpensADifferenceOrder() {
        // Of two completed orders only the one with problem counts is listed, giving 1 row.
        Orders.complete(1, "3", new int[]{1, 20, 20, 0, 0, 0});
        Orders.complete(1, "5", new int[]{1, 20, 17, 1, 2, 0}, new int[]{2, 6, 6, 0, 0, 3});
        Activity main = App.login(DRIVER);
        App.click(main, R.id.tab_recovery);
        RecyclerView list = App.shown(main).findViewById(R.id.recyclerview);
        assertEquals(1, App.rows(list));
        assertTrue(App.texts(list.getChildAt(0)).endsWith("海景酒店\n1\n2\n3"));
        App.click(list.getChildAt(0));
        Activity details = App.next(main);
        assertEquals(RecyclingDatailsActivity.class, details.getClass());
        // The label before the full-width colon is stripped, leaving the order number to compare.
        assertEquals(stub.Backend.state.orders.get(1).getString("OrderNo"), App.text(details, R.id.orderno).replaceAll(".*：\\s*", ""));
        assertEquals("5楼", App.text(details, R.id.tv_foole));
        assertEquals("重污\n床单/1.5m\n1", App.texts(details.findViewById(R.id.zhongwu)));
        assertEquals("破损\n被罩/1.8m\n3", App.texts(details.findViewById(R.id.posun)));
    }

    @Test
    public void driverSeesTheProfileAndThisMonthsCompletedOrders() {
        Orders.complete(1, "3", new int[]{1, 20, 18, 0, 0, 0});
        Orders.complete(2, "2", new int[]{1, 5, 5, 0, 0, 0});
        Activity main = App.login(DRIVER);
        App.click(main, R.id.tab_mine);
        View mine = App.shown(main);
        String texts = App.texts(mine);
        for (String shown : new String[]{"陈师傅", "洁净洗涤厂", "驾龄\n8年", "配置车型\n厢式货车", "车牌号码\n浙A12345", "本月已完成单量\n2"}) {
            assertTrue(texts, texts.contains(shown));
        }
        // A driver's profile does not show the link for orders awaiting receipt.
        assertFalse(texts, texts.contains("查看待接收订单"));
        App.click(mine.findViewById(R.id.four_ll));
        Activity list = App.next(main);
        assertEquals("已完成单量：2", App.text(list, R.id.tv_total_order));
        // Both orders seeded this month are listed and counted.
        assertEquals(2, App.rows((RecyclerView) list.findViewById(R.id.recyclerview)));
    }

    // ---- the driver's screens ----

    /** Home: hotel list, hotel at position (0 海景酒店, 1 山城酒店, 2 新开酒店) -> AddOrderActivity. */
    private static Activity openHotel(Activity main, int position) {
        // The hotel popup opens from the home view's home_select; a picked row starts the next
        // screen.
        App.click(App.shown(main).findViewById(R.id.home_select));
        pick(position);
        return App.next(main);
    }

    /** The hotel's first floor, a delivered count of 床单, submit -> OrderUpdataActivity. */
    private static Activity startOrder(Activity main, int hotel, String count) {
        Activity add = openHotel(main, hotel);
        type(row(add, R.id.ll_order_add, 0), R.id.et_outputnum, count);
        App.click(add, R.id.sumbit);
        return App.next(add);
    }

    /** Mine: this month's completed orders, the order at index -> CompleteOrderDetailsActivity. */
    private static Activity openCompleted(Activity main, int index) {
        // Completed orders are reached through the Mine tab's four_ll entry.
        App.click(main, R.id.tab_mine);
        App.click(App.shown(main).findViewById(R.id.four_ll));
        Activity list = App.next(main);
        App.click(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(index));
        Activity details = App.next(list);
        assertEquals(CompleteOrderDetailsActivity.class, details.getClass());
        return details;
    }

    /** Taps a row of the list in the popup shown last. */
    private static void pick(int position) {
        ListView list = popup().findViewById(R.id.list_view);
        // The adapter builds the row view that performItemClick needs, then App.settle lets posted
        // work finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        App.settle();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View row(Activity a, int listId, int index) {
        // Returns null past the last child, which then fails where the row is used.
        return ((ViewGroup) a.findViewById(listId)).getChildAt(index);
    }

    /** A row of a problem section (zhongwu heavy soil, fanxi re-wash, posun breakage). */
    private static View problem(Activity a, int sectionId, int index) {
        return ((ViewGroup) a.findViewById(sectionId).findViewById(R.id.ll_order_unusual_content)).getChildAt(index);
    }

    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
        // Settling lets text watchers and posted updates run before the next step.
        App.settle();
    }

    private static void pickMonth(YearMonth month) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus 1; the day is fixed at 1.
        dialog.getDatePicker().updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // ---- the device: camera, gallery, signature pad ----

    /** Camera tile, then camera or album; the device hands back a real photo. */
    private static void takePhoto(Activity a, int source) throws IOException {
        // Permissions are granted first so tapping the tile goes straight to the camera or album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        App.click(((ViewGroup) a.findViewById(R.id.hs_image)).getChildAt(0));
        App.click(popup().findViewById(source));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // the camera writes into the MediaStore row the app prepared; a gallery photo is a row of its own
        Uri uri = source == R.id.ll_me_camera ? (Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // Real JPEG bytes are written where the app will read the photo, so it can decode and
        // upload it.
        File file = new File(com.drarozo.utils.UriUtil.getFilePathByUri(a, uri));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Orders.image("jpg"));
        // The camera result carries no data because the app reads its own EXTRA_OUTPUT; the
        // gallery result carries the chosen uri.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, source == R.id.ll_me_camera ? null : new Intent().setData(uri));
        App.settle();
    }

    /** Draws on the pad that padId opens and saves; waits until the screen holds the upload. */
    private static void sign(Activity a, int padId, String field) {
        // field is the activity's own field name, such as SignatureImage for the driver pad or
        // SignatureImages for the hotel pad.
        App.click(a, padId);
        App.draw(popup().findViewById(R.id.signatuer_view));
        App.click(popup().findViewById(R.id.id_save));
        App.until(() -> held(a, field).length() > 0);
    }

    /** A screen's field (an uploaded path): waits for work off HttpUtils. */
    private static String held(Activity a, String field) {
        try {
            // getDeclaredField sees only fields declared on the activity's own class, not
            // inherited ones.
            Field f = a.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return String.valueOf(f.get(a));
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test at once instead of making App.until
            // wait.
            throw new AssertionError(e);
        }
    }

    private static void assertSigned(Activity details) {
        ImageView driver = details.findViewById(R.id.signater_left);
        ImageView hotel = details.findViewById(R.id.signater_right);
        // Signature images load asynchronously, so the check waits until both views have a
        // drawable.
        App.until(() -> driver.getDrawable() != null && hotel.getDrawable() != null);
    }

    // ---- state made as the driver's screens send it ----

    /**
     * A completed order of 海景酒店 floor 3 with two photos (OrderUpdataActivity) and both signatures
     * (OrderSigningActivity), confirmed by the hotel. Lines as in Orders.deliver.
     */
    private static void signedOrder(int[]... lines) {
        // The same requests the driver's screens send, in their order: deliver, then add photos,
        // then both signatures, then the hotel's confirmation.
        int id = Orders.deliver(1, "3", lines);
        // Each photo path ends with '*', as OrderUpdataActivity builds them.
        String photos = Orders.upload(Orders.image("jpg"), "a.jpg") + "*" + Orders.upload(Orders.image("jpg"), "b.jpg") + "*";
        Orders.post("https://api.laundry-orders.example/Api/Driver/UpdateDriverUnfinishOrderDetails", "add",
                JSON.parseObject("{\"OrderId\":\"" + id + "\",\"Product\":[],\"PicturePath\":\"" + photos + "\"}"));
        // Signature paths go in SignatureImage and SignatureImages, the fields the signing screen
        // fills.
        Orders.post("http://api.orders.example/api/Order/UpdateFinishOrder", "data", JSON.parseObject("{\"OrderId\":" + id
                + ",\"SignatureImage\":\"" + Orders.upload() + "\",\"SignatureImages\":\"" + Orders.upload() + "\"}"));
        Orders.confirm(id);
    }
}
