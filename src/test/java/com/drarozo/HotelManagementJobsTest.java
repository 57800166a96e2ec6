package com.drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HotelManagementJobsTest {
    private static final String MANAGER = "13800000003";

    @Before
    public void setUp() {
        App.fresh();
    }

    @Test
    public void hotelManagerSeesDeliveredAndRecoveredTotalsByFloorAndDateRange() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 1, 2, 3});
        Orders.complete(1, "4", new int[]{2, 6, 5, 0, 0, 0});
        View home = shown(App.login(MANAGER));
        assertEquals("床单/1.5m\n10\n8\n被罩/1.8m\n6\n5", table(home, R.id.peisong_list));
        assertEquals("品名\n重污\n破损\n返洗", App.texts(home.findViewById(R.id.huishou_list).findViewById(R.id.ll_list_item)));
        assertEquals("床单/1.5m\n1\n3\n2", table(home, R.id.huishou_list));
        pickFloor(home, 1);
        assertEquals("4楼", text(home, R.id.tv_foole));
        assertEquals("被罩/1.8m\n6\n5", table(home, R.id.peisong_list));
        assertEquals("", table(home, R.id.huishou_list));
        LocalDate start = LocalDate.now().minusMonths(1).withDayOfMonth(1), end = start.plusMonths(1).minusDays(1);
        pickRange(home, start, end);
        assertEquals(start + "至" + end, text(home, R.id.date_time));
        assertEquals("", table(home, R.id.peisong_list));
        pickFloor(home, 0); // the chosen range still holds
        assertEquals("", table(home, R.id.peisong_list));
        pickRange(home, LocalDate.now().minusDays(1), LocalDate.now().plusDays(1));
        assertEquals("床单/1.5m\n10\n8", table(home, R.id.peisong_list));
        assertEquals("床单/1.5m\n1\n3\n2", table(home, R.id.huishou_list));
    }

    @Test
    public void hotelManagerDateRangeNeedsStartAndEndDates() {
        Orders.complete(1, "3", new int[]{1, 10, 8, 0, 0, 0});
        View home = shown(App.login(MANAGER));
        String month = text(home, R.id.date_time);
        pickRange(home, null, null);
        assertEquals("请选择输入开始日期", App.toast());
        pickRange(home, LocalDate.now().minusMonths(1), null);
        assertEquals("请选择输入结束日期", App.toast());
        pickRange(home, null, LocalDate.now().minusMonths(1));
        assertEquals("请选择输入开始日期", App.toast());
        assertEquals(month, text(home, R.id.date_time));
        assertEquals("床单/1.5m\n10\n8", table(home, R.id.peisong_list));
    }

    @Test
    public void hotelManagerPagesThroughTheOrderRecordsOfAMonth() {
        for (int i = 0; i < 16; i++) Orders.complete(1, i == 0 ? "4" : "3", new int[]{1, 10 + i, 8, 0, 0, 0});
        Activity main = App.login(MANAGER);
        App.click(main, R.id.tab_recovery);
        View records = shown(main);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        assertEquals("已完成单量：16", text(records, R.id.tv_total_order));
        assertEquals(15, rows(list));
        assertTrue(row(list, 0).endsWith("\n3楼\n25\n8"));
        scrollToEnd(list);
        assertEquals(16, rows(list));
        assertTrue(row(list, 15).endsWith("\n4楼\n10\n8"));
        LocalDate before = LocalDate.now().minusMonths(1);
        pickMonth(records, before);
        assertEquals(before.getMonthValue() + "", text(records, R.id.order_moth));
        assertEquals("已完成单量：0", text(records, R.id.tv_total_order));
        assertEquals(0, rows(list));
        assertFalse(App.texts(list).contains("楼"));
        pickMonth(records, LocalDate.now());
        assertEquals("已完成单量：16", text(records, R.id.tv_total_order));
        assertEquals(15, rows(list));
        scrollToEnd(list);
        assertEquals(16, rows(list));
    }

    @Test
    public void hotelManagerOpensAnOrderRecord() {
        int orderId = Orders.complete(1, "3", new int[]{1, 10, 8, 1, 2, 3}, new int[]{3, 4, 4, 0, 0, 0});
        // the driver adds photos and both signatures to the completed order, as UpdataCompleteOrderDetailsActivity sends them
        String photos = upload() + "*" + upload() + "*";
        post("http://api.orders.example/api/Order/UpdateFinishOrder", "data", "{\"OrderId\":" + orderId + ",\"SignatureImage\":\""
                + upload() + "\",\"SignatureImages\":\"" + upload() + "\",\"PicturePath\":\"" + photos + "\"}");
        Activity main = App.login(MANAGER);
        App.click(main, R.id.tab_recovery);
        RecyclerView list = shown(main).findViewById(R.id.recyclerview);
        String time = row(list, 0).split("\n")[0];
        App.click(list.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = App.next(main);
        assertEquals(orderId + " " + time + " 3楼", App.text(detail, R.id.order_id) + " " + App.text(detail, R.id.order_time) + " " + App.text(detail, R.id.order_details_floor));
        assertEquals("床单/1.5m\n10\n8\n2\n枕套/48x74\n4\n4\n0", App.texts(detail.findViewById(R.id.ll_order_add)));
        assertEquals("重污\n床单/1.5m\n1", App.texts(detail.findViewById(R.id.zhongwu_detaile)));
        assertEquals("返洗\n床单/1.5m\n2", App.texts(detail.findViewById(R.id.fanxi_detaile)));
        assertEquals("破损\n床单/1.5m\n3", App.texts(detail.findViewById(R.id.posun_detaile)));
        ViewGroup images = detail.findViewById(R.id.image_ll);
        assertEquals(View.VISIBLE + " 2", images.getVisibility() + " " + images.getChildCount());
        assertEquals("陈师傅 13800000007 浙A12345", App.text(detail, R.id.driver_name) + " " + App.text(detail, R.id.driver_mobile) + " " + App.text(detail, R.id.driver_car));
        assertEquals("0571-88880001 滨江区江南大道100号", App.text(detail, R.id.lianxi_mobile) + " " + App.text(detail, R.id.lianxi_address));
        ImageView driver = detail.findViewById(R.id.signater_driver), hotel = detail.findViewById(R.id.signater_aunt);
        App.until(() -> driver.getDrawable() != null && hotel.getDrawable() != null);
    }

    @Test
    public void hotelManagerSeesProfileAndStaffFloors() {
        Activity main = App.login(MANAGER);
        App.click(main, R.id.tab_mine);
        View mine = shown(main);
        assertEquals("张经理", text(mine, R.id.user_name));
        assertEquals("海景酒店", text(mine, R.id.company_name));
        assertEquals("姓名\n负责区域\n赵阿姨\n3 楼\n孙主管\n4 楼", App.texts(mine.findViewById(R.id.list_content)));
    }

    private static View shown(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f.getView();
        }
        throw new AssertionError("no tab shown");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of one of Home's two tables (delivered / recovered). */
    private static String table(View home, int id) {
        return App.texts(home.findViewById(id).findViewById(R.id.ll_content_item));
    }

    private static void pickFloor(View home, int position) {
        App.click(home.findViewById(R.id.list_select));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView floors = content.findViewById(R.id.list_view);
        floors.performItemClick(null, position, position);
        App.settle();
    }

    /** The range dialog as a user works it: turns the pickers that are given, then presses the positive button. */
    private static void pickRange(View home, LocalDate start, LocalDate end) {
        App.click(home.findViewById(R.id.data_pick));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), pickers);
        if (start != null) pickers.get(0).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        if (end != null) pickers.get(1).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickMonth(View records, LocalDate month) {
        App.click(records.findViewById(R.id.ll_time_show));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void find(View v, List<DatePicker> out) {
        if (v instanceof DatePicker) out.add((DatePicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }

    /** Order rows in a records list (the adapter adds a footer). */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        App.settle();
        return App.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A fling to the end of the list, as a user scrolls to load the next page. */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        App.settle();
    }

    private static final OkHttpClient client = new OkHttpClient();

    /** An image uploaded as the driver's and signing screens upload theirs; returns the stored path. */
    private static String upload() {
        return JSONObject.parseObject(call(new Request.Builder().url("http://api.orders.example/API/Upload/ImgUpload").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", "/sdcard/qm.png", RequestBody.create(MediaType.parse("image/png"), png())).build())))
                .getString("model");
    }

    private static void post(String url, String field, String json) {
        call(new Request.Builder().url(url).post(new FormBody.Builder().add(field, json).build()));
    }

    private static String call(Request.Builder request) {
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] png() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
