/*
 * Maps lower-case request paths to handler methods in the map that register fills, and each
 * handler reads its parameters through Req, reads or changes the shared State held in s, and
 * answers with JSON from ok, fail, obj or errMsg. An order for a hotel floor starts at Status 0
 * (addOrderFactory, or addFirstOrder straight to 1), moves to 1 through submit, then to 2 in
 * confirm, which stamps ConnectTime; cancel sets -1 only from Status 0 or 1. The list endpoints
 * filter orders with s.done, turn them into summed rows and slice them with page, where pageIndex
 * starts at 1 and a missing pageSize returns all rows. Password reset needs calls in order:
 * smsSend stores a six-digit code, smsCheck marks it Verified, and updatePassword accepts the same
 * code only within ten minutes of that check, then removes it.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.Backend.Req;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.Backend.fail;
import static stub.Backend.num;
import static stub.Backend.obj;
import static stub.Backend.ok;

/** The endpoints, one method each, named by what the app does with them; each reply is built from State. */
final class Api {
    private static final State s = Backend.state;
    private static final String NONE = "未查询到数据";
    private static final long SMS_VALID_MS = 10 * 60 * 1000;
    private static final SecureRandom random = new SecureRandom();

    private Api() {
    }

    static void register(Map<String, Backend.Handler> r) {
        r.put("/api/member/login", Api::login);
        r.put("/api/sgml/message", Api::smsSend);
        r.put("/api/sgml/improve", Api::smsCheck);
        r.put("/api/member/updatepwd", Api::updatePassword);
        r.put("/api/member/personalcenter", Api::personalCenter);
        r.put("/api/article/getarticlelist", Api::articles);
        r.put("/api/appversion/getversion", Api::version);
        r.put("/api/upload/imgupload", Api::upload);
        // driver (role 7)
        r.put("/api/hotel/getdriverhotel", Api::driverHotels);
        r.put("/api/driver/getdriverorder", Api::driverTotals);
        r.put("/api/hotel/getisfirst", Api::isFirst);
        r.put("/api/hoteldemixing/seldemixing", Api::floors);
        r.put("/api/order/getunfishdriverorder", Api::openOrder);
        r.put("/api/order/addorderfactory", Api::addOrderFactory);
        r.put("/api/driver/updatedriverunfinishorder", Api::updateOpenOrder);
        r.put("/api/driver/getunfinishorder", Api::openOrderLines);
        r.put("/api/driver/updatedriverunfinishorderdetails", Api::submitOrder);
        r.put("/api/hotel/addorder", Api::addFirstOrder);
        r.put("/api/order/selorderbydriverid", Api::driverOrders);
        r.put("/api/order/getorderdetails", Api::orderDetails);
        r.put("/api/order/updatefinishorder", Api::updateFinishOrder);
        r.put("/api/driver/getdifferentorder", Api::differentOrders);
        r.put("/api/driver/getdifferentorderdetails", Api::differentOrderDetails);
        // hotel (roles 3, 4, 5)
        r.put("/api/hotel/getunfinashorder", Api::pending);
        r.put("/api/hotel/deliveryorder", Api::delivery);
        r.put("/api/hotel/selproduct", Api::pendingDetails);
        r.put("/api/hotel/hotelsubmitorder", Api::confirm);
        r.put("/api/order/updateorderprogress", Api::cancel);
        r.put("/api/order/getorder", Api::floorOrders);
        r.put("/api/order/retroactive", Api::retroactive);
        r.put("/api/hotel/recyclenum", Api::floorTotals);
        r.put("/api/order/getdemixinghotel", Api::hotelFloors);
        r.put("/api/order/getorderproducthotel", Api::hotelTotals);
        r.put("/api/order/getorderhotel", Api::hotelOrders);
        // factory cleaning aunt (role 2)
        r.put("/api/order/gethoteldemixing", Api::factoryHotels);
        r.put("/api/order/gethotelproduct", Api::hotelProducts);
        r.put("/api/order/getorderfactoryayi", Api::auntOrders);
        r.put("/api/order/getorderdetailsfactoryayi", Api::auntOrderDetails);
        // washing factory (role 1)
        r.put("/api/washingfactory/getorderfactory", Api::factoryOrders);
        r.put("/api/washingfactory/getdriverorderdetails", Api::factoryOrderDetails);
        r.put("/api/washingfactory/getmoney", Api::money);
        r.put("/api/washingfactory/getmoneydetails", Api::moneyDetails);
        r.put("/api/washingfactory/getdriverorder", Api::driverSummary);
        r.put("/api/washingfactory/getdriverorderlist", Api::driverOrderList);
    }

    // ---- account ----

    static JSONObject login(Req r) {
        JSONObject m = s.account(r.s("name"));
        if (m == null || !m.getString("Pwd").equals(r.s("pwd"))) return fail(0, "账号或密码错误");
        return ok("登录成功", "Roleid", m.getIntValue("Roleid"), "Id", m.getIntValue("Id"), "Facid", m.getIntValue("FacId"),
                "Hotelid", m.getIntValue("HotelId"), "Floor", m.getString("Floor"), "Token", UUID.randomUUID().toString().replace("-", ""));
    }

    private static JSONObject errMsg(int errCode, String message) {
        return obj("ErrCode", errCode, "ErrMsg", message);
    }

    static JSONObject smsSend(Req r) {
        String phone = r.s("phone");
        if (phone == null || phone.isEmpty()) return errMsg(1, "请输入手机号");
        if (s.account(phone) == null) return errMsg(1, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        s.sms.put(phone, obj("Code", code, "Sent", System.currentTimeMillis(), "Verified", 0L));
        SmsSender.send(phone, code);
        return errMsg(0, "验证码已发送");
    }

    static JSONObject smsCheck(Req r) {
        JSONObject sent = s.sms.get(String.valueOf(r.s("phone")));
        long now = System.currentTimeMillis();
        if (sent == null || now - sent.getLongValue("Sent") > SMS_VALID_MS || !sent.getString("Code").equals(r.s("code"))) return errMsg(1, "验证码错误");
        sent.put("Verified", now);
        return errMsg(0, "验证成功");
    }

    static JSONObject updatePassword(Req r) {
        String phone = r.s("name"), pwd = r.s("pwd");
        JSONObject m = phone == null ? null : s.account(phone);
        if (m == null) return errMsg(1, "账号不存在");
        JSONObject sent = s.sms.get(phone);
        if (sent == null || System.currentTimeMillis() - sent.getLongValue("Verified") > SMS_VALID_MS) return errMsg(1, "请先验证手机验证码");
        if (!sent.getString("Code").equals(r.s("code"))) return errMsg(1, "验证码错误");
        if (pwd == null || pwd.isEmpty()) return errMsg(1, "密码不能为空");
        m.put("Pwd", pwd);
        s.sms.remove(phone);
        return errMsg(0, "修改成功");
    }

    static JSONObject personalCenter(Req r) {
        JSONObject m = s.member(r.i("id"));
        if (m == null) return fail(0, "用户不存在");
        int id = m.getIntValue("Id"), role = m.getIntValue("Roleid"), hotelId = m.getIntValue("HotelId");
        String floor = m.getString("Floor");
        JSONObject data = obj("Id", id, "Roleid", role, "Name", m.getString("Name"), "Mobile", m.getString("Mobile"), "Picture", picture(m),
                "HotelName", hotelId > 0 ? s.hotelName(hotelId) : s.factoryName(m.getIntValue("FacId")), "Num", 0);
        JSONArray list = new JSONArray();
        if (role == 3) {
            for (Object x : s.members) {
                JSONObject staff = (JSONObject) x;
                if (staff.getIntValue("HotelId") == hotelId && !staff.getString("Floor").isEmpty()) list.add(obj("Name", staff.getString("Name"), "FloorDESC", staff.getString("Floor")));
            }
        } else if (role == 4 || role == 5) {
            for (String f : floor.split(",")) list.add(obj("FloorDesc", f.trim()));
            data.put("Num", s.done(r, o -> o.getIntValue("HotelId") == hotelId && State.floorMatches(o, floor)).size());
        } else if (role == 7) {
            list.add(obj("PicSrc", picture(m), "Name", m.getString("Name"), "HotelName", s.factoryName(m.getIntValue("FacId")),
                    "DrivingYears", m.getString("DrivingYears"), "CarType", m.getString("CarType"), "CarNo", m.getString("CarNo")));
            data.put("Num", s.done(r, o -> o.getIntValue("DriverId") == id).size());
        }
        data.put("List", list);
        return obj("Code", 1, "Message", "", "Data", data);
    }

    /** The avatar path, or null (left out of the reply) when the member has none. */
    private static String picture(JSONObject m) {
        String picture = m.getString("Picture");
        return picture == null || picture.isEmpty() ? null : picture;
    }

    static JSONObject articles(Req r) {
        int facId = r.i("facid");
        List<JSONObject> rows = new ArrayList<>();
        for (Object a : s.articles) if (facId == 0 || ((JSONObject) a).getIntValue("FacId") == facId) rows.add(new JSONObject((JSONObject) a));
        return ok("", "DataBase", page(r, rows));
    }

    static JSONObject version(Req r) {
        return obj("Code", 1, "Message", "", "Data", new JSONObject(s.version));
    }

    /** Multipart, part "file" (filename = the client's path): stores the bytes under /Upload/<n>.png|.jpg. */
    static JSONObject upload(Req r) {
        int b = r.type.indexOf("boundary=");
        if (b < 0) return errMsg(1, "没有文件");
        String boundary = "--" + r.type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(r.body, StandardCharsets.ISO_8859_1); // one char per byte: indexes are byte offsets
        for (int at = text.indexOf(boundary), next; at >= 0; at = next) {
            next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) break;
            int head = text.indexOf("\r\n\r\n", at);
            String headers = head < 0 || head > next ? "" : text.substring(at, head);
            if (!Pattern.compile("(?i)[;\\s]name=\"file\"").matcher(headers).find()) continue;
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            String ext = filename.find() && filename.group(1).toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
            String path = "/Upload/" + s.nextUpload++ + ext;
            s.uploads.put(path.toLowerCase(Locale.ROOT), Arrays.copyOfRange(r.body, head + 4, next - 2));
            return obj("ErrCode", 0, "ErrMsg", "上传成功", "model", path);
        }
        return errMsg(1, "没有文件");
    }

    // ---- driver: open order, counts, photos ----

    static JSONObject driverHotels(Req r) {
        JSONObject m = s.member(r.i("id"));
        JSONArray list = new JSONArray();
        if (m != null && m.getJSONArray("Hotels") != null) {
            for (Object id : m.getJSONArray("Hotels")) list.add(obj("Id", num(id), "HotelName", s.hotelName(num(id))));
        }
        return ok("获取成功", "database", list);
    }

    static JSONObject driverTotals(Req r) {
        int id = r.i("id"), total = 0;
        JSONArray list = new JSONArray();
        for (Object x : s.sums(s.done(r, o -> o.getIntValue("DriverId") == id))) {
            JSONObject p = (JSONObject) x;
            int n = p.getIntValue("OutputNum");
            if (n > 0) list.add(obj("ProductId", p.get("ProductId"), "ProductName", p.get("ProductName"), "ProductSize", p.get("ProductSize"), "outnum", n));
            total += n;
        }
        return ok("", "num", total, "List", list);
    }

    static JSONObject isFirst(Req r) {
        int hotelId = r.i("hotelid");
        JSONObject h = s.hotel(hotelId);
        if (h == null) return fail(0, "酒店不存在");
        boolean first = h.getIntValue("Isfirstorder") == 1
                && s.orders.stream().noneMatch(o -> o.getIntValue("HotelId") == hotelId && o.getIntValue("Status") >= 1);
        return ok("查询成功", "Isfirstorder", first ? 1 : 0);
    }

    /** A hotel's floors; none is Code 0 (the app takes the first floor of a Code 1 list). */
    static JSONObject floors(Req r) {
        JSONObject h = s.hotel(r.i("hotelid"));
        if (h == null || h.getJSONArray("Floors").isEmpty()) return fail(0, NONE);
        return ok("查询成功", "database", h.getJSONArray("Floors"));
    }

    private static boolean noFloor(String floor) {
        return floor == null || floor.isEmpty() || floor.equals("0") || floor.equals("null");
    }

    private static JSONArray list(Req r, String key) {
        JSONArray a = r.json.getJSONArray(key.toLowerCase(Locale.ROOT));
        return a == null ? new JSONArray() : a;
    }

    /** The open order of the hotel floor with its lines (it becomes the asking driver's), else OrderId 0 and the catalogue. */
    static JSONObject openOrder(Req r) {
        String floor = r.s("floor");
        JSONObject o = noFloor(floor) ? null : s.find(r.i("hotelid"), floor, 0);
        JSONObject m = s.member(r.i("id"));
        if (o == null) return ok("", "OrderId", 0, "DataBase", s.sums(List.of()));
        if (o.getIntValue("DriverId") == 0 && m != null && m.getIntValue("Roleid") == 7) o.put("DriverId", m.getIntValue("Id"));
        return ok("", "OrderId", o.getIntValue("Id"), "DataBase", s.views(o));
    }

    /** The factory aunt (field params) or the driver (field ProductId) opens or updates the open order of a hotel floor. */
    static JSONObject addOrderFactory(Req r) {
        int hotelId = r.i("HotelId"), memberId = r.i("MemberId");
        String floor = r.s("Floor");
        JSONObject h = s.hotel(hotelId), m = s.member(memberId);
        if (h == null) return fail(0, "酒店不存在");
        if (noFloor(floor)) return fail(0, "请选择楼层");
        JSONObject o = s.find(hotelId, floor, 0);
        if (o == null) {
            o = s.newOrder(h.getIntValue("FacId"), hotelId, floor, 0);
            o.put("MemberId", memberId);
        }
        if (m != null && m.getIntValue("Roleid") == 7) o.put("DriverId", memberId);
        for (Object x : list(r, "AddOrderDetailsFactoryAyi")) {
            JSONObject line = State.line(o, num(((JSONObject) x).get("productid")));
            if (line != null) State.set(line, "OutputNum", num(((JSONObject) x).get("outputnum")));
        }
        return ok("添加成功", "database", o.getIntValue("Id"));
    }

    static JSONObject updateOpenOrder(Req r) {
        for (Object x : list(r, "Order")) {
            JSONObject row = (JSONObject) x, o = s.order(num(row.get("orderid")));
            if (o == null || o.getIntValue("Status") != 0) return fail(0, "订单不存在或已提交");
            JSONObject line = State.line(o, num(row.get("productid")));
            if (line != null) State.set(line, "OutputNum", num(row.get("outputnum")));
        }
        return ok("修改成功");
    }

    static JSONObject openOrderLines(Req r) {
        JSONObject o = s.order(r.i("orderid"));
        if (o == null) return fail(0, NONE);
        return ok("", "OrderId", o.getIntValue("Id"), "DataBase", s.views(o));
    }

    /** Sets the counts sent per product (keys of the app's beans, any case); true if a count changed. */
    private static boolean setLines(JSONObject o, JSONArray products) {
        boolean changed = false;
        for (Object x : products) {
            JSONObject p = (JSONObject) x, line = State.line(o, num(p.get("productid")));
            if (line == null) continue;
            for (String c : State.COUNTS) {
                if (p.containsKey(c.toLowerCase(Locale.ROOT))) changed |= State.set(line, c, num(p.get(c.toLowerCase(Locale.ROOT))));
            }
        }
        return changed;
    }

    /** Status 1 (submitted, waiting for the hotel); an order nobody claimed goes to the hotel's driver. */
    private static JSONObject submit(Req r, JSONObject o, JSONArray products) {
        setLines(o, products);
        if (r.has("PicturePath")) o.put("PicturePath", String.valueOf(r.s("PicturePath")));
        o.put("Status", 1);
        List<JSONObject> drivers = s.drivers(o.getIntValue("HotelId"));
        if (o.getIntValue("DriverId") == 0 && !drivers.isEmpty()) o.put("DriverId", drivers.get(0).getIntValue("Id"));
        return ok("提交成功", "OrderId", o.getIntValue("Id"));
    }

    static JSONObject submitOrder(Req r) {
        JSONObject o = s.order(r.i("OrderId"));
        if (o == null || o.getIntValue("Status") < 0 || o.getIntValue("Status") > 1) return fail(0, "订单不存在或已完成");
        return submit(r, o, list(r, "Product"));
    }

    /** A hotel's first order, in one step at status 1 (the floor's open order if there is one). */
    static JSONObject addFirstOrder(Req r) {
        int hotelId = r.i("hotelid");
        String floor = r.s("floor");
        JSONObject h = s.hotel(hotelId);
        if (h == null) return fail(0, "酒店不存在");
        if (noFloor(floor)) return fail(0, "请选择楼层");
        JSONObject o = s.find(hotelId, floor, 0);
        if (o == null) o = s.newOrder(h.getIntValue("FacId"), hotelId, floor, 0);
        o.put("IsFirst", 1);
        return submit(r, o, list(r, "products"));
    }

    /** Stores what is sent (lines, Remark, PicturePath, signatures; any subset); change=1 when counts change. */
    static JSONObject updateFinishOrder(Req r) {
        JSONObject o = s.order(r.i("OrderId"));
        if (o == null) return fail(0, "订单不存在");
        for (String key : new String[]{"SignatureImage", "SignatureImages", "PicturePath", "Remark"}) {
            if (r.has(key)) o.put(key, String.valueOf(r.s(key)));
        }
        if (setLines(o, list(r, "Product"))) o.put("change", 1);
        return ok("修改成功");
    }

    static JSONObject retroactive(Req r) {
        JSONObject o = s.order(r.i("orderid"));
        if (o == null) return fail(0, "订单不存在");
        o.put("SignatureImages", String.valueOf(r.s("signatureImages")));
        return ok("补签成功");
    }

    // ---- reading orders ----

    /** The list row of an order: ids, times, hotel, floor, change and every count summed over its lines. */
    private static List<JSONObject> rows(List<JSONObject> orders) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : orders) {
            JSONObject row = obj("OrderId", o.getIntValue("Id"), "OrderNo", o.getString("OrderNo"), "OrderTime", o.getString("OrderTime"),
                    "ConnectTime", o.getString("ConnectTime"), "HotelId", o.getIntValue("HotelId"), "HotelName", s.hotelName(o.getIntValue("HotelId")),
                    "Floor", o.getString("Floor"), "change", o.getIntValue("change"));
            for (String c : State.COUNTS) row.put(c, State.total(o, c));
            row.put("DifferenceValue", row.getIntValue("OutputNum") - row.getIntValue("IncomeNum"));
            rows.add(row);
        }
        return rows;
    }

    /** pageIndex (1-based) and pageSize; no pageSize = all rows. Adds row_number. */
    private static JSONArray page(Req r, List<JSONObject> rows) {
        int size = r.i("pageSize"), index = Math.max(1, r.i("pageIndex"));
        JSONArray out = new JSONArray();
        for (int i = size > 0 ? (index - 1) * size : 0; i < rows.size() && (size <= 0 || i < index * size); i++) {
            rows.get(i).put("row_number", i + 1);
            out.add(rows.get(i));
        }
        return out;
    }

    private static JSONObject driver(JSONObject o) {
        JSONObject d = s.member(o.getIntValue("DriverId"));
        if (d == null) return obj("Id", 0, "Name", "", "Mobile", "", "CarNo", "");
        return obj("Id", d.getIntValue("Id"), "Name", d.getString("Name"), "Mobile", d.getString("Mobile"), "CarNo", d.getString("CarNo"));
    }

    private static JSONArray one(Object row) {
        JSONArray a = new JSONArray();
        a.add(row);
        return a;
    }

    /** The hotel of an order with the lower-case keys the hotel and factory detail screens read. */
    private static JSONObject hotelLower(JSONObject o) {
        JSONObject h = s.hotel(o.getIntValue("HotelId"));
        return obj("hotelname", h.getString("HotelName"), "mobile", h.getString("Mobile"), "area", h.getString("Area"),
                "hoteladdress", h.getString("HotelAddress"), "floor", o.getString("Floor"));
    }

    static JSONObject driverOrders(Req r) {
        int id = r.i("id");
        List<JSONObject> done = s.done(r, o -> o.getIntValue("DriverId") == id);
        return ok("", "num", done.size(), "list", page(r, rows(done)));
    }

    static JSONObject floorOrders(Req r) {
        int hotelId = r.i("hotelid");
        String floor = r.s("floor");
        List<JSONObject> done = s.done(r, o -> o.getIntValue("HotelId") == hotelId && State.floorMatches(o, floor));
        return ok("", "num", done.size(), "List", page(r, rows(done)));
    }

    static JSONObject orderDetails(Req r) {
        JSONObject o = s.order(r.i("orderid"));
        if (o == null) return fail(0, NONE);
        JSONObject h = s.hotel(o.getIntValue("HotelId"));
        return ok("", "OrderId", o.getIntValue("Id"), "OrderNo", o.getString("OrderNo"), "Ordertime", o.getString("OrderTime"),
                "ConnectTime", o.getString("ConnectTime"), "Status", o.getIntValue("Status"), "Floor", o.getString("Floor"),
                "Remark", o.getString("Remark"), "PicturePath", o.getString("PicturePath"), "SignatureImage", o.getString("SignatureImage"),
                "SignatureImages", o.getString("SignatureImages"), "change", o.getIntValue("change"),
                "Hotel", one(obj("HotelName", h.getString("HotelName"), "Mobile", h.getString("Mobile"), "Area", h.getString("Area"), "HotelAddress", h.getString("HotelAddress"))),
                "Driver", one(driver(o)), "DataBase", s.views(o));
    }

    private static int problems(JSONObject o) {
        return State.total(o, "SeriousNum") + State.total(o, "ReWashingNum") + State.total(o, "BreakageNum");
    }

    static JSONObject differentOrders(Req r) {
        int id = r.i("id");
        return ok("", "DataBase", page(r, rows(s.done(r, o -> o.getIntValue("DriverId") == id && problems(o) > 0))));
    }

    static JSONObject differentOrderDetails(Req r) {
        JSONObject o = s.order(r.i("orderId"));
        if (o == null) return fail(0, NONE);
        return ok("", "OrderId", o.getIntValue("Id"), "OrderNo", o.getString("OrderNo"), "OrderTime", o.getString("OrderTime"),
                "HotelName", s.hotelName(o.getIntValue("HotelId")), "Floor", o.getString("Floor"), "PicturePath", o.getString("PicturePath"),
                "database", s.views(o));
    }

    // ---- hotel: the submitted order waiting for the floor, confirmation, totals ----

    static JSONObject pending(Req r) {
        JSONObject o = s.find(r.i("hotelid"), r.s("floor"), 1);
        if (o == null) return fail(0, NONE);
        String hotel = s.hotelName(o.getIntValue("HotelId"));
        return ok("", "database", one(obj("OrderId", o.getIntValue("Id"), "OrderNo", o.getString("OrderNo"), "OrderTime", o.getString("OrderTime"),
                "Floor", o.getString("Floor"), "HotemName", hotel, "HotelName", hotel, "DriverName", driver(o).getString("Name"),
                "FactoryName", s.factoryName(o.getIntValue("FacId")))));
    }

    static JSONObject delivery(Req r) {
        JSONObject o = s.find(r.i("hotelid"), r.s("floor"), 1);
        if (o == null) return fail(0, NONE);
        JSONArray list = new JSONArray();
        for (Object x : s.views(o)) {
            JSONObject v = (JSONObject) x;
            if (v.getIntValue("OutputNum") == 0 && v.getIntValue("IncomeNum") == 0) continue;
            list.add(obj("ProductId", v.get("ProductId"), "ProductName", v.get("ProductName"), "ProductSize", v.get("ProductSize"),
                    "outputnum", v.get("OutputNum"), "incomenum", v.get("IncomeNum"), "differencevalue", v.get("DifferenceValue")));
        }
        return ok("", "OrderId", o.getIntValue("Id"), "list", list, "lists", one(driver(o)));
    }

    /** The confirm screen loads PicturePath pieces verbatim, so they become absolute URLs on the asked host. */
    static JSONObject pendingDetails(Req r) {
        JSONObject o = s.find(r.i("hotelid"), r.s("floor"), 1);
        if (o == null) return fail(0, NONE);
        String base = "http://" + (r.host == null ? "api.app-backend.example" : r.host);
        StringBuilder pictures = new StringBuilder();
        for (String piece : o.getString("PicturePath").split("\\*")) {
            if (!piece.isEmpty()) pictures.append(piece.startsWith("http") ? piece : base + (piece.startsWith("/") ? "" : "/") + piece).append('*');
        }
        return ok("", "OrderId", o.getIntValue("Id"), "PicturePath", pictures.toString(), "list", s.views(o), "list1", one(driver(o)), "hotel", hotelLower(o));
    }

    static JSONObject confirm(Req r) {
        JSONObject o = s.order(r.i("orderId"));
        if (o == null || o.getIntValue("Status") != 1) return fail(0, "订单不存在或已确认");
        o.put("Status", 2);
        o.put("ConnectTime", LocalDateTime.now().format(State.TIME));
        return ok("确认成功");
    }

    static JSONObject cancel(Req r) {
        JSONObject o = s.order(r.i("orderId"));
        if (o == null || o.getIntValue("Status") > 1 || o.getIntValue("Status") < 0) return fail(0, "订单不存在或不能取消");
        o.put("Status", -1);
        return ok("订单已取消");
    }

    static JSONObject floorTotals(Req r) {
        int hotelId = r.i("hotelid");
        String floor = r.s("floor");
        JSONArray list = new JSONArray();
        for (Object x : s.sums(s.done(r, o -> o.getIntValue("HotelId") == hotelId && State.floorMatches(o, floor)))) {
            JSONObject v = (JSONObject) x;
            list.add(obj("ProductId", v.get("ProductId"), "ProductName", v.get("ProductName"), "ProductSize", v.get("ProductSize"),
                    "OutputNum", v.get("OutputNum"), "incomenum", v.get("IncomeNum"), "DifferenceValue", v.get("DifferenceValue")));
        }
        return ok("", "database", list);
    }

    /** One row per floor; Id is the hotel id in every row (the app files the floors under it). */
    static JSONObject hotelFloors(Req r) {
        JSONObject h = s.hotel(r.i("hotelid"));
        JSONArray list = new JSONArray();
        if (h != null) {
            for (Object f : h.getJSONArray("Floors")) {
                list.add(obj("Id", h.getIntValue("Id"), "FloorId", ((JSONObject) f).get("Id"), "Hotelname", h.getString("HotelName"), "FloorDesc", ((JSONObject) f).get("FloorDesc")));
            }
        }
        return ok("", "database", list);
    }

    static JSONObject hotelTotals(Req r) {
        int hotelId = r.i("hotelid");
        String floor = r.s("floor");
        return ok("", "database", s.sums(s.done(r, o -> o.getIntValue("HotelId") == hotelId && State.floorMatches(o, floor))));
    }

    static JSONObject hotelOrders(Req r) {
        int hotelId = r.i("hotelid");
        List<JSONObject> done = s.done(r, o -> o.getIntValue("HotelId") == hotelId);
        return ok("", "recordCount", done.size(), "DataBase", page(r, rows(done)));
    }

    // ---- factory cleaning aunt ----

    static JSONObject factoryHotels(Req r) {
        int facId = r.i("facid");
        JSONArray hotels = new JSONArray();
        for (Object x : s.hotels) {
            JSONObject h = (JSONObject) x;
            if (facId != 0 && h.getIntValue("FacId") != facId) continue;
            JSONArray floors = new JSONArray();
            for (Object f : h.getJSONArray("Floors")) floors.add(((JSONObject) f).getString("FloorDesc"));
            hotels.add(obj("Id", h.getIntValue("Id"), "Hotelname", h.getString("HotelName"), "FloorList", floors));
        }
        return ok("", "database", obj("hotel", hotels));
    }

    static JSONObject hotelProducts(Req r) {
        String floor = r.s("floor");
        JSONObject o = noFloor(floor) ? null : s.find(r.i("hotelid"), floor, 0);
        return ok("", "OrderId", o == null ? 0 : o.getIntValue("Id"), "database", o == null ? s.sums(List.of()) : s.views(o));
    }

    static JSONObject auntOrders(Req r) {
        JSONObject m = s.member(r.i("id"));
        int facId = m == null ? -1 : m.getIntValue("FacId");
        return ok("", "DataBase", page(r, rows(s.done(r, o -> o.getIntValue("FacId") == facId))));
    }

    static JSONObject auntOrderDetails(Req r) {
        JSONObject o = s.order(r.i("orderid"));
        if (o == null) return fail(0, NONE);
        return ok("", "OrderId", o.getIntValue("Id"), "OrderTime", o.getString("OrderTime"), "HotelName", s.hotelName(o.getIntValue("HotelId")),
                "Floor", o.getString("Floor"), "PicturePath", o.getString("PicturePath"), "DataBase", s.views(o));
    }

    // ---- washing factory ----

    static JSONObject factoryOrders(Req r) {
        int facId = r.i("facId");
        return ok("", "DataBase", page(r, rows(s.done(r, o -> o.getIntValue("FacId") == facId))));
    }

    static JSONObject factoryOrderDetails(Req r) {
        JSONObject o = s.order(r.i("orderId"));
        if (o == null) return fail(0, NONE);
        return ok("", "OrderId", o.getIntValue("Id"), "OrderNo", o.getString("OrderNo"), "Ordertime", o.getString("OrderTime"),
                "ConnectTime", o.getString("ConnectTime"), "PicturePath", o.getString("PicturePath"), "SignatureImage", o.getString("SignatureImage"),
                "SignatureImages", o.getString("SignatureImages"), "Remark", o.getString("Remark"), "list", s.views(o), "list1", one(driver(o)),
                "hotel", hotelLower(o));
    }

    /** count x the product's unit price (OutputPrice, SeriousPrice or ReWashingPrice). */
    private static BigDecimal money(JSONObject sum, String count, String price) {
        JSONObject p = s.product(sum.getIntValue("ProductId"));
        return p.getBigDecimal(price).multiply(BigDecimal.valueOf(sum.getIntValue(count)));
    }

    /** Per hotel of the factory with orders in the period: OrderNum and Money = output + serious - re-wash money. */
    static JSONObject money(Req r) {
        int facId = r.i("facid");
        List<JSONObject> rows = new ArrayList<>();
        for (Object x : s.hotels) {
            JSONObject h = (JSONObject) x;
            List<JSONObject> done = s.done(r, o -> o.getIntValue("HotelId") == h.getIntValue("Id"));
            if ((facId != 0 && h.getIntValue("FacId") != facId) || done.isEmpty()) continue;
            BigDecimal total = BigDecimal.ZERO;
            for (Object y : s.sums(done)) {
                JSONObject sum = (JSONObject) y;
                total = total.add(money(sum, "OutputNum", "OutputPrice")).add(money(sum, "SeriousNum", "SeriousPrice")).subtract(money(sum, "ReWashingNum", "ReWashingPrice"));
            }
            rows.add(obj("HotelId", h.getIntValue("Id"), "HotelName", h.getString("HotelName"), "OrderNum", done.size(), "Money", total.setScale(0, java.math.RoundingMode.HALF_UP).intValue()));
        }
        return ok("", "database", page(r, rows));
    }

    static JSONObject moneyDetails(Req r) {
        int hotelId = r.i("hotelid");
        JSONArray list = new JSONArray();
        for (Object x : s.sums(s.done(r, o -> o.getIntValue("HotelId") == hotelId))) {
            JSONObject sum = (JSONObject) x;
            list.add(obj("ProductId", sum.get("ProductId"), "ProductName", sum.get("ProductName"), "ProductSize", sum.get("ProductSize"),
                    "Outputnum", sum.get("OutputNum"), "Outputmoney", money(sum, "OutputNum", "OutputPrice"),
                    "SeriousNum", sum.get("SeriousNum"), "Seriousmoney", money(sum, "SeriousNum", "SeriousPrice"),
                    "ReWashingNum", sum.get("ReWashingNum"), "ReWashingmoney", money(sum, "ReWashingNum", "ReWashingPrice")));
        }
        return ok("", "database", list);
    }

    static JSONObject driverSummary(Req r) {
        int facId = r.i("facid");
        List<JSONObject> rows = new ArrayList<>();
        for (Object x : s.members) {
            JSONObject d = (JSONObject) x;
            if (d.getIntValue("Roleid") != 7 || (facId != 0 && d.getIntValue("FacId") != facId)) continue;
            List<JSONObject> done = s.done(r, o -> o.getIntValue("DriverId") == d.getIntValue("Id"));
            rows.add(obj("driverId", d.getIntValue("Id"), "Name", d.getString("Name"), "Ordernum", done.size(),
                    "OutputNum", State.total(done, "OutputNum"), "IncomeNum", State.total(done, "IncomeNum")));
        }
        return ok("", "database", page(r, rows));
    }

    static JSONObject driverOrderList(Req r) {
        int id = r.i("driverid");
        return ok("", "DataBase", page(r, rows(s.done(r, o -> o.getIntValue("DriverId") == id))));
    }
}
