/*
 * Part of the car-lease backend stand-in (not the real server): its in-memory state, seeded from
 * stubs/data/backend.json.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stubs.baidu.GeoMath;

/** Users with their cards, cars, areas, orders (an order's id is also its trip's drivereportId), trades. */
final class Store {

    static final int RESERVED = 1;
    static final int DRIVING = 2;
    static final int DONE = 3;
    static final int CANCELLED = 4;

    static final class User {
        long id;
        String phone;
        String password;
        String imei;
        String channelId;
        String cardNo;
        double money;
        double deposit;
        int isPictureIdentify;
        int isPictureDriving;
        String userName = "";
        String identityCardType;
        String identityCard = "";
        final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
    }

    static final class Car {
        String terminal;
        String carNo;
        Integer xhmile;
        Integer electricity;
        String mapType;
        String lat;
        String lng;
        String ceiid;
        String lac;
        String operator;
        String bluetoothMac;
    }

    static final class Order {
        long id;
        String phone;
        String terminal;
        int state;
        long start;
        long end;
        double fee;
        double balanceAfter;
        String[] from; // {lat, lng} BD-09, null when unknown
        String[] to;
    }

    static final class Trade {
        long id;
        String no;
        String phone;
        String type;
        double money;
        long time;
        boolean credited;
    }

    static final class Cell {
        int lac;
        int cellId;
        int mnc;
        double lat; // GCJ-02
        double lng;
    }

    double startPrice;
    int startTime;
    double spacePrice;
    int spaceTime;
    long lastVersion;
    String apkFile;
    double newCardMoney;
    double newCardDeposit;
    String newCardIdentityType;
    String wxAppId;
    String wxPartnerId;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Car> cars = new LinkedHashMap<String, Car>();
    final JsonArray areas = new JsonArray();
    final List<Cell> cells = new ArrayList<Cell>();
    final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    final List<Trade> trades = new ArrayList<Trade>();
    /** Trade number sequence of the JVM. */
    private static final AtomicLong TRADE_SEQ = new AtomicLong();
    private long nextUserId = 1;
    private long nextOrderId = 1;
    private long nextTradeId = 1;
    private long nextCardNo = 6200000000010001L;

    static Store load(File file) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                Charset.forName("UTF-8"))).getAsJsonObject();
        Store s = new Store();
        JsonObject price = seed.getAsJsonObject("price");
        s.startPrice = price.get("startPrice").getAsDouble();
        s.startTime = price.get("startTime").getAsInt();
        s.spacePrice = price.get("spacePrice").getAsDouble();
        s.spaceTime = price.get("spaceTime").getAsInt();
        JsonObject app = seed.getAsJsonObject("app");
        s.lastVersion = app.get("lastVersion").getAsLong();
        s.apkFile = app.get("apkFile").getAsString();
        JsonObject card = seed.getAsJsonObject("newCard");
        s.newCardMoney = card.get("money").getAsDouble();
        s.newCardDeposit = card.get("deposit").getAsDouble();
        s.newCardIdentityType = card.get("identityCardType").getAsString();
        JsonObject wx = seed.getAsJsonObject("wechat");
        s.wxAppId = wx.get("appId").getAsString();
        s.wxPartnerId = wx.get("partnerId").getAsString();
        for (JsonElement e : seed.getAsJsonArray("cars")) {
            JsonObject o = e.getAsJsonObject();
            Car c = new Car();
            c.terminal = str(o, "terminal");
            c.carNo = str(o, "carNo");
            c.xhmile = o.has("xhmile") ? o.get("xhmile").getAsInt() : null;
            c.electricity = o.has("electricity") ? o.get("electricity").getAsInt() : null;
            c.mapType = str(o, "mapType");
            c.lat = str(o, "lat");
            c.lng = str(o, "lng");
            c.ceiid = str(o, "ceiid");
            c.lac = str(o, "lac");
            c.operator = str(o, "operator");
            c.bluetoothMac = str(o, "bluetoothMac");
            s.cars.put(c.terminal, c);
        }
        for (JsonElement e : seed.getAsJsonArray("areas")) {
            s.areas.add(e.deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("cells")) {
            JsonObject o = e.getAsJsonObject();
            Cell c = new Cell();
            c.lac = Integer.parseInt(str(o, "lac"), 16);
            c.cellId = Integer.parseInt(str(o, "ceiid"), 16);
            c.mnc = Integer.parseInt(str(o, "operator"));
            c.lat = o.get("lat").getAsDouble();
            c.lng = o.get("lng").getAsDouble();
            s.cells.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = s.newUser(str(o, "phone"), str(o, "password"));
            u.cardNo = str(o, "cardNo");
            u.money = o.get("money").getAsDouble();
            u.deposit = o.get("deposit").getAsDouble();
            u.userName = str(o, "userName");
            u.identityCardType = str(o, "identityCardType");
            u.identityCard = str(o, "identityCard");
            u.isPictureIdentify = o.get("isPictureIdentify").getAsInt();
            u.isPictureDriving = o.get("isPictureDriving").getAsInt();
            if (o.has("payRecords")) {
                for (JsonElement r : o.getAsJsonArray("payRecords")) {
                    JsonObject p = r.getAsJsonObject();
                    Trade t = s.newTrade(u.phone, str(p, "type"), p.get("amount").getAsDouble(), time(str(p, "date")));
                    t.credited = true;
                }
            }
            if (o.has("trips")) {
                for (JsonElement r : o.getAsJsonArray("trips")) {
                    JsonObject p = r.getAsJsonObject();
                    Order t = s.newOrder(u.phone, str(p, "terminal"));
                    t.state = DONE;
                    t.start = time(str(p, "start"));
                    t.end = time(str(p, "end"));
                    t.fee = s.fee(t.start, t.end);
                    t.balanceAfter = u.money;
                    t.from = wgsToBd09(str(p, "from"));
                    t.to = wgsToBd09(str(p, "to"));
                }
            }
        }
        return s;
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.password = password;
        u.cardNo = String.valueOf(nextCardNo++);
        u.money = newCardMoney;
        u.deposit = newCardDeposit;
        u.identityCardType = newCardIdentityType;
        users.put(phone, u);
        return u;
    }

    Order newOrder(String phone, String terminal) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.phone = phone;
        o.terminal = terminal;
        o.state = RESERVED;
        orders.put(o.id, o);
        return o;
    }

    Trade newTrade(String phone, String type, double money, long time) {
        Trade t = new Trade();
        t.id = nextTradeId++;
        // Unique across resets, so a trade number paid in one test never matches one of the next.
        t.no = String.format(Locale.US, "%tY%<tm%<td%<tH%<tM%<tS%06d", System.currentTimeMillis(), TRADE_SEQ.incrementAndGet());
        t.phone = phone;
        t.type = type;
        t.money = money;
        t.time = time;
        trades.add(t);
        return t;
    }

    /** Whole minutes begun between start and end. */
    static long leaseMinutes(long start, long end) {
        long ms = Math.max(0, end - start);
        return (ms + 59999) / 60000;
    }

    /** startPrice for the first startTime minutes, then spacePrice per spaceTime minutes begun. */
    double fee(long start, long end) {
        long minutes = leaseMinutes(start, end);
        double fee = startPrice;
        if (minutes > startTime) {
            fee += ((minutes - startTime + spaceTime - 1) / spaceTime) * spacePrice;
        }
        return round(fee);
    }

    /** The car's position in BD-09 {lat, lng} (as the app shows it), or null when unknown. */
    double[] carBd09(Car c) {
        try {
            if (c.lat != null && c.lng != null && c.lat.length() > 0 && c.lng.length() > 0) {
                double lat = Double.parseDouble(c.lat);
                double lng = Double.parseDouble(c.lng);
                return "2".equals(c.mapType) ? GeoMath.gcj02ToBd09(lat, lng) : GeoMath.wgs84ToBd09(lat, lng);
            }
            if (c.ceiid != null && c.lac != null && c.operator != null) {
                Cell cell = cell(Integer.parseInt(c.lac, 16), Integer.parseInt(c.ceiid, 16), Integer.parseInt(c.operator));
                return cell == null ? null : GeoMath.gcj02ToBd09(cell.lat, cell.lng);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    Cell cell(int lac, int cellId, int mnc) {
        for (Cell c : cells) {
            if (c.lac == lac && c.cellId == cellId && c.mnc == mnc) {
                return c;
            }
        }
        return null;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date in seed data: " + s);
        }
    }

    private static String[] wgsToBd09(String latLng) {
        String[] p = latLng.split(",");
        double[] bd = GeoMath.wgs84ToBd09(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
        return new String[]{coord(bd[0]), coord(bd[1])};
    }

    static String coord(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
