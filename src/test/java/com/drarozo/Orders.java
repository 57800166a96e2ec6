package com.drarozo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: makes the state a job needs by calling the stub's endpoints with the requests that the other
 * roles' screens send (driver: AddOrderActivity, OrderUpdataActivity, OrderSigningActivity; hotel aunt:
 * ConfirmOrderActivity), for the seeded driver 13800000007 (Id 7) of factory 1.
 */
public final class Orders {
    private static final OkHttpClient client = new OkHttpClient();

    private Orders() {
    }

    /**
     * The driver opens an order for a hotel floor and submits its counts, as the driver's screens do; the order
     * then waits for the hotel's confirmation. Each line is {productId, out, in, heavy soil, re-wash, breakage}.
     */
    public static int deliver(int hotelId, String floor, int[]... lines) {
        JSONArray open = new JSONArray();
        JSONArray counts = new JSONArray();
        for (int[] l : lines) {
            JSONObject o = new JSONObject();
            o.put("ProductId", l[0] + "");
            o.put("OutputNum", l[1] + "");
            open.add(o);
            JSONObject c = new JSONObject();
            c.put("productId", l[0]);
            c.put("outputNum", l[1]);
            c.put("incomeNum", l[2]);
            c.put("seriousNum", l[3]);
            c.put("reWashingNum", l[4]);
            c.put("breakageNum", l[5]);
            counts.add(c);
        }
        JSONObject add = new JSONObject();
        add.put("FacId", 1);
        add.put("HotelId", hotelId);
        add.put("Floor", floor);
        add.put("MemberId", "7");
        add.put("AddOrderDetailsFactoryAyi", open);
        int orderId = post("http://api.linen.example/API/ORDER/AddOrderFactory", "ProductId", add)
                .getJSONObject("Data").getIntValue("database");
        JSONObject details = new JSONObject();
        details.put("OrderId", orderId + "");
        details.put("Product", counts);
        details.put("PicturePath", "");
        post("https://api.laundry-orders.example/Api/Driver/UpdateDriverUnfinishOrderDetails", "add", details);
        return orderId;
    }

    /** The hotel aunt confirms the receipt, as ConfirmOrderActivity does; the order is then completed. */
    public static void confirm(int orderId) {
        get("http://api.app-backend.example/api/Hotel/HotelSubmitOrder?orderId=" + orderId);
    }

    /** deliver then confirm: a completed order. */
    public static int complete(int hotelId, String floor, int[]... lines) {
        int orderId = deliver(hotelId, floor, lines);
        confirm(orderId);
        return orderId;
    }

    /** A picture uploaded as the driver's screens upload photos and signatures (part "file"); returns its stored path. */
    public static String upload(byte[] image, String name) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/jpg"), image)).build();
        return call(new Request.Builder().url("http://api.orders.example/API/Upload/ImgUpload").post(body)).getString("model");
    }

    /** A signature picture uploaded as the signing screens upload /sdcard/qm.png. */
    public static String upload() {
        return upload(image("png"), "/sdcard/qm.png");
    }

    /** A real picture, as a camera or the signature pad makes one ("jpg" or "png"). */
    public static byte[] image(String format) {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillOval(100, 100, 300, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** A POST of one form field holding JSON, as every screen sends it; the stub must answer Code 1. */
    public static JSONObject post(String url, String field, JSONObject json) {
        return ok(call(new Request.Builder().url(url).post(new FormBody.Builder().add(field, json.toJSONString()).build())));
    }

    public static JSONObject get(String url) {
        return ok(call(new Request.Builder().url(url)));
    }

    private static JSONObject ok(JSONObject reply) {
        if (reply.getIntValue("Code") != 1) throw new AssertionError("stub refused: " + reply);
        return reply;
    }

    private static JSONObject call(Request.Builder request) {
        try (Response response = client.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
