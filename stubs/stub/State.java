package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stub's data, in memory: master data from seed.json, and the orders, uploads and SMS codes that
 * the app's calls make. Orders: Id, OrderNo, FacId, HotelId, Floor, DriverId, MemberId (who opened it),
 * Status (0 open, 1 submitted by the driver, 2 confirmed by the hotel, -1 cancelled), IsFirst, OrderTime,
 * ConnectTime, PicturePath, SignatureImage, SignatureImages, Remark, change, Lines (one per product).
 */
public final class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] COUNTS = {"OutputNum", "IncomeNum", "SeriousNum", "ReWashingNum", "BreakageNum"};

    public JSONArray factories, hotels, products, members, articles;
    public JSONObject version;
    public final List<JSONObject> orders = new ArrayList<>();
    public final Map<String, byte[]> uploads = new HashMap<>(); // lower-case path ("/upload/1.png") -> bytes
    final Map<String, JSONObject> sms = new HashMap<>();        // phone -> {Code, Sent, Verified (epoch ms)}
    int nextOrder, nextUpload;

    synchronized void load() {
        JSONObject seed = JSON.parseObject(seedText(), Feature.OrderedField);
        factories = seed.getJSONArray("factories");
        hotels = seed.getJSONArray("hotels");
        products = seed.getJSONArray("products");
        members = seed.getJSONArray("members");
        articles = seed.getJSONArray("articles");
        version = seed.getJSONObject("version");
        orders.clear();
        uploads.clear();
        sms.clear();
        SmsSender.clear();
        nextOrder = 1;
        nextUpload = 1;
    }

    /** seed.json from the test class path (stubs/ is a test resource root), else the file stubs/seed.json. */
    private static String seedText() {
        try (InputStream in = State.class.getClassLoader().getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return Files.readString(new File("stubs/seed.json").toPath());
        } catch (IOException e) {
            throw new IllegalStateException("stub: cannot read seed.json", e);
        }
    }

    static JSONObject byId(JSONArray rows, int id) {
        for (Object row : rows) if (((JSONObject) row).getIntValue("Id") == id) return (JSONObject) row;
        return null;
    }

    JSONObject hotel(int id) { return byId(hotels, id); }
    JSONObject member(int id) { return byId(members, id); }
    JSONObject product(int id) { return byId(products, id); }

    String factoryName(int id) {
        JSONObject f = byId(factories, id);
        return f == null ? "" : f.getString("Name");
    }

    String hotelName(int id) {
        JSONObject h = hotel(id);
        return h == null ? "" : h.getString("HotelName");
    }

    JSONObject account(String name) {
        for (Object m : members) {
            JSONObject member = (JSONObject) m;
            if (member.getString("Account").equals(name) || member.getString("Mobile").equals(name)) return member;
        }
        return null;
    }

    JSONObject order(int id) {
        for (JSONObject o : orders) if (o.getIntValue("Id") == id) return o;
        return null;
    }

    /** The drivers (role 7) of a hotel's factory who serve it. */
    List<JSONObject> drivers(int hotelId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object m : members) {
            JSONObject member = (JSONObject) m;
            JSONArray served = member.getJSONArray("Hotels");
            if (member.getIntValue("Roleid") == 7 && served != null && served.contains(hotelId)) list.add(member);
        }
        return list;
    }

    static boolean floorMatches(JSONObject order, String floors) {
        if (floors == null || floors.isEmpty() || floors.equals("0") || floors.equals("null")) return true;
        for (String f : floors.split(",")) if (f.trim().equals(order.getString("Floor"))) return true;
        return false;
    }

    /** The order of a hotel floor in the given status (the newest), or null. */
    JSONObject find(int hotelId, String floor, int status) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getIntValue("HotelId") == hotelId && o.getIntValue("Status") == status && floorMatches(o, floor)) return o;
        }
        return null;
    }

    JSONObject newOrder(int facId, int hotelId, String floor, int status) {
        JSONArray lines = new JSONArray();
        for (Object p : products) {
            JSONObject line = new JSONObject(true);
            line.put("ProductId", ((JSONObject) p).getIntValue("Id"));
            for (String c : COUNTS) line.put(c, 0);
            line.put("DifferenceValue", 0);
            lines.add(line);
        }
        int id = nextOrder++;
        LocalDateTime now = LocalDateTime.now();
        JSONObject o = Backend.obj("Id", id, "OrderNo", "DD" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", id),
                "FacId", facId, "HotelId", hotelId, "Floor", floor, "DriverId", 0, "MemberId", 0, "Status", status, "IsFirst", 0,
                "OrderTime", now.format(TIME), "ConnectTime", "", "PicturePath", "", "SignatureImage", "", "SignatureImages", "",
                "Remark", "", "change", 0, "Lines", lines);
        orders.add(o);
        return o;
    }

    /** The line of an order for a product (null for an unknown product). */
    static JSONObject line(JSONObject order, int productId) {
        for (Object l : order.getJSONArray("Lines")) if (((JSONObject) l).getIntValue("ProductId") == productId) return (JSONObject) l;
        return null;
    }

    /** Sets a line count and recomputes DifferenceValue = OutputNum - IncomeNum; true if it changed. */
    static boolean set(JSONObject line, String count, int value) {
        boolean changed = line.getIntValue(count) != value;
        line.put(count, value);
        line.put("DifferenceValue", line.getIntValue("OutputNum") - line.getIntValue("IncomeNum"));
        return changed;
    }

    /** A line joined with its product: ProductId, ProductNo, ProductName, ProductSize and every count. */
    JSONObject view(JSONObject line) {
        JSONObject p = product(line.getIntValue("ProductId"));
        JSONObject v = Backend.obj("ProductId", p.getIntValue("Id"), "ProductNo", p.getString("ProductNo"),
                "ProductName", p.getString("ProductName"), "ProductSize", p.getString("ProductSize"));
        for (String c : COUNTS) v.put(c, line.getIntValue(c));
        v.put("DifferenceValue", line.getIntValue("DifferenceValue"));
        return v;
    }

    JSONArray views(JSONObject order) {
        JSONArray list = new JSONArray();
        for (Object l : order.getJSONArray("Lines")) list.add(view((JSONObject) l));
        return list;
    }

    /** One view per product with each count summed over the orders. */
    JSONArray sums(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (Object p : products) {
            JSONObject sum = new JSONObject(true);
            sum.put("ProductId", ((JSONObject) p).getIntValue("Id"));
            for (String c : COUNTS) sum.put(c, 0);
            for (JSONObject o : list) {
                JSONObject l = line(o, sum.getIntValue("ProductId"));
                if (l != null) for (String c : COUNTS) sum.put(c, sum.getIntValue(c) + l.getIntValue(c));
            }
            sum.put("DifferenceValue", sum.getIntValue("OutputNum") - sum.getIntValue("IncomeNum"));
            out.add(view(sum));
        }
        return out;
    }

    static int total(JSONObject order, String count) {
        int n = 0;
        for (Object l : order.getJSONArray("Lines")) n += ((JSONObject) l).getIntValue(count);
        return n;
    }

    static int total(List<JSONObject> list, String count) {
        int n = 0;
        for (JSONObject o : list) n += total(o, count);
        return n;
    }

    /** Confirmed (status 2) orders in the request's period that pass the test, newest first. */
    List<JSONObject> done(Backend.Req r, Predicate<JSONObject> test) {
        LocalDateTime[] period = period(r.s("begintime"), r.s("endtime"), r.s("time"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            LocalDateTime t = LocalDateTime.parse(o.getString("OrderTime"), TIME);
            if (o.getIntValue("Status") == 2 && !t.isBefore(period[0]) && t.isBefore(period[1]) && test.test(o)) list.add(o);
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.getIntValue("Id")).reversed());
        return list;
    }

    /** [from, to): yyyyMM = that whole month, yyyyMMdd = that day (end inclusive); none = this month. */
    static LocalDateTime[] period(String begin, String end, String month) {
        String b = digits(begin), e = digits(end), m = digits(month);
        if (b.isEmpty()) b = m;
        if (e.isEmpty()) e = b;
        if (b.isEmpty()) b = e = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        try {
            return new LocalDateTime[]{start(b), start(e).plus(e.length() >= 8 ? java.time.Period.ofDays(1) : java.time.Period.ofMonths(1))};
        } catch (RuntimeException bad) {
            return period(null, null, null);
        }
    }

    private static LocalDateTime start(String digits) {
        if (digits.length() >= 8) return LocalDate.parse(digits.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay();
        return YearMonth.parse(digits.substring(0, 6), DateTimeFormatter.ofPattern("yyyyMM")).atDay(1).atStartOfDay();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}
