/*
 * Part of the car-lease backend stand-in (not the real server): what each /wgs endpoint does with
 * its queryJsonStr, written from the app's requests and responses (api/vo beans, by their JSON names).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.baidu.GeoMath;
import stubs.billing.PaymentSide;

final class Endpoints {

    /** A refusal: answered as status 1 with the reason in error. */
    static final class Refusal extends RuntimeException {
        Refusal(String reason) {
            super(reason);
        }
    }

    /** What an endpoint answers, and the push messages {channelId, message} to send after it. */
    static final class Reply {
        final String contentType;
        final String body;
        final List<String[]> pushes = new ArrayList<String[]>();

        Reply(String contentType, String body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final String JSON = "application/json;charset=UTF-8";
    static final String APK_PATH = "/wgs/app/";
    private static final String HOST = "https://wap.rental.example:8989";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final Random random = new SecureRandom();
    private Store store;
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private long clockOffset;

    Endpoints(Store store) {
        this.store = store;
    }

    synchronized void reseed(Store fresh) {
        store = fresh;
        smsCodes.clear();
        clockOffset = 0;
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized void setLastVersion(long lastVersion) {
        store.lastVersion = lastVersion;
    }

    synchronized void advanceMinutes(long minutes) {
        clockOffset += minutes * 60000L;
    }

    synchronized String apkFile() {
        return store.apkFile;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** name: the path after /wgs/ without .json, e.g. "phoneLogin/checkLogin". */
    synchronized Reply handle(String name, JsonObject q, Map<String, byte[]> files) {
        settlePaidTrades();
        List<String[]> pushes = new ArrayList<String[]>();
        if (name.equals("pay/payWY")) {
            return payWY(q);
        }
        JsonObject answer;
        try {
            answer = answer(name, q, files, pushes);
        } catch (Refusal r) {
            answer = fail(r.getMessage());
            pushes.clear();
        }
        if (answer == null) {
            return null;
        }
        Reply reply = new Reply(JSON, answer.toString());
        reply.pushes.addAll(pushes);
        return reply;
    }

    private JsonObject answer(String name, JsonObject q, Map<String, byte[]> files, List<String[]> pushes) {
        if (name.equals("phoneLogin/smsCodeRegisterUser")) {
            return smsCode(q, 1);
        } else if (name.equals("phoneLogin/smsCodeBindPhone")) {
            return smsCode(q, 0);
        } else if (name.equals("phoneLogin/smsCodePassword")) {
            return smsCode(q, 2);
        } else if (name.equals("phoneLogin/registerUser")) {
            return registerUser(q);
        } else if (name.equals("phoneLogin/checkLogin")) {
            return checkLogin(q);
        } else if (name.equals("phoneLogin/bindPhone")) {
            return bindPhone(q);
        } else if (name.equals("phoneLogin/resetPassword")) {
            return resetPassword(q);
        } else if (name.equals("phoneLogin/pushUpdateChannelId")) {
            return pushUpdateChannelId(q);
        } else if (name.equals("phoneLogin/appNewVersion")) {
            JsonObject a = ok();
            a.addProperty("lastVersion", store.lastVersion);
            a.addProperty("appDownloadUrl", HOST + APK_PATH + store.apkFile);
            return a;
        } else if (name.equals("phoneLogin/registerUploadIdentify")) {
            return upload(q, files, true);
        } else if (name.equals("phoneLogin/registerUploadDriving")) {
            return upload(q, files, false);
        } else if (name.equals("phoneMess/getPrice")) {
            JsonObject price = new JsonObject();
            price.addProperty("startPrice", store.startPrice);
            price.addProperty("startTime", store.startTime);
            price.addProperty("spacePrice", store.spacePrice);
            price.addProperty("spaceTime", store.spaceTime);
            JsonObject a = ok();
            a.add("data", price);
            return a;
        } else if (name.equals("phoneMess/getCardInfo")) {
            JsonObject a = ok();
            a.add("user", card(asker(q)));
            return a;
        } else if (name.equals("phoneMess/listCarInfo")) {
            return listCarInfo(q);
        } else if (name.equals("phoneMess/listAreaInfo")) {
            JsonObject a = ok();
            a.add("parkings", store.areas.deepCopy());
            return a;
        } else if (name.equals("phoneMess/getDrivereportList")) {
            return getDrivereportList(q);
        } else if (name.equals("phoneCar/orderStartFast")) {
            return orderStart(q, true, pushes);
        } else if (name.equals("phoneCar/orderStart")) {
            return orderStart(q, false, pushes);
        } else if (name.equals("phoneCar/queryOrderStatus")) {
            return queryOrderStatus(q);
        } else if (name.equals("phoneCar/orderStop")) {
            return orderStop(q);
        } else if (name.equals("phoneCar/orderCancel") || name.equals("phoneCar/orderCancelFast")) {
            return orderCancel(q);
        } else if (name.equals("phoneCar/validOrder")) {
            Store.Order o = ownOrder(asker(q), lng(q, "orderId"), "订单不存在");
            if (o.state != Store.RESERVED) {
                throw new Refusal("订单已失效");
            }
            return ok();
        } else if (name.equals("phoneCar/pay")) {
            return pay(q);
        } else if (name.equals("phoneCar/travelReport")) {
            return travelReport(q, false);
        } else if (name.equals("phoneCar/over")) {
            return travelReport(q, true);
        } else if (name.equals("phoneCar/sendHonking")) {
            Store.User u = asker(q);
            Store.Car car = ownCar(u, str(q, "terminal"));
            CarLeaseBackend.log("honk " + car.terminal + " (asked by " + u.phone + ")");
            return ok();
        } else if (name.equals("phoneCar/updateBluetoothMac")) {
            Store.User u = asker(q);
            Store.Car car = ownCar(u, str(q, "terminal"));
            String mac = str(q, "bluetoothMac");
            if (empty(mac)) {
                throw new Refusal("蓝牙地址为空");
            }
            car.bluetoothMac = mac;
            CarLeaseBackend.log("bluetooth MAC of " + car.terminal + " = " + mac);
            return ok();
        } else if (name.equals("pay/payRecord")) {
            return payRecord(q);
        } else if (name.equals("pay/payZFB")) {
            Store.User u = asker(q);
            Store.Trade t = store.newTrade(u.phone, "支付宝", amount(q), now());
            JsonObject a = ok();
            a.addProperty("tradeNo", t.no);
            a.addProperty("money", t.money);
            return a;
        } else if (name.equals("pay/payWXUnifiedorder")) {
            return payWXUnifiedorder(q);
        } else if (name.equals("pay/isPaySuccess")) {
            Store.User u = asker(q);
            Store.Trade t = trade(str(q, "outTradeNo"));
            if (t == null || !t.phone.equals(u.phone)) {
                throw new Refusal("交易不存在");
            }
            if (!t.credited) {
                throw new Refusal("支付未完成");
            }
            return ok();
        }
        return null;
    }

    // ---- phoneLogin ----

    /** purpose 0: any phone (bind/registration), 1: registration (new phone), 2: password reset (known phone). */
    private JsonObject smsCode(JsonObject q, int purpose) {
        String phone = phone(q);
        if (purpose == 1 && store.users.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        if (purpose == 2 && !store.users.containsKey(phone)) {
            throw new Refusal("该手机号未注册");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        CarLeaseBackend.log("SMS to " + phone + ": 验证码 " + code);
        return ok();
    }

    private void useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null) {
            throw new Refusal("请先获取短信验证码");
        }
        if (!sent.equals(code)) {
            throw new Refusal("短信验证码错误");
        }
        smsCodes.remove(phone);
    }

    private JsonObject registerUser(JsonObject q) {
        String phone = phone(q);
        if (store.users.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        String password = str(q, "password");
        if (empty(password)) {
            throw new Refusal("请输入密码");
        }
        useSmsCode(phone, str(q, "smsCode"));
        Store.User u = store.newUser(phone, password);
        u.imei = str(q, "imei");
        return cardAnswer(u);
    }

    private JsonObject checkLogin(JsonObject q) {
        String phone = str(q, "bind_phone");
        if (empty(phone)) {
            throw new Refusal("请录入手机号码");
        }
        Store.User u = store.users.get(phone);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        if (!u.password.equals(str(q, "pwd"))) {
            throw new Refusal("密码错误");
        }
        if (empty(u.imei)) {
            u.imei = str(q, "imei");
        } else if (!u.imei.equals(str(q, "imei"))) {
            // The account is bound to another device: the user binds this one (bindPhone) first.
            throw new Refusal("该手机号已绑定其他设备，请先绑定手机");
        }
        return cardAnswer(u);
    }

    private JsonObject bindPhone(JsonObject q) {
        String phone = phone(q);
        Store.User u = store.users.get(phone);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        String imei = str(q, "imei");
        if (empty(imei)) {
            throw new Refusal("获取设备信息异常");
        }
        useSmsCode(phone, str(q, "smsCode"));
        u.imei = imei;
        return ok();
    }

    private JsonObject resetPassword(JsonObject q) {
        String phone = phone(q);
        Store.User u = store.users.get(phone);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        String password = str(q, "newPassword");
        if (empty(password)) {
            throw new Refusal("请输入新密码");
        }
        useSmsCode(phone, str(q, "smsCode"));
        u.password = password;
        return ok();
    }

    private JsonObject pushUpdateChannelId(JsonObject q) {
        Store.User u = asker(q);
        String channelId = str(q, "channelId");
        if (empty(channelId)) {
            throw new Refusal("推送channel id为空");
        }
        // A channel belongs to one device: the account last logged in there gets its messages.
        for (Store.User other : store.users.values()) {
            if (channelId.equals(other.channelId)) {
                other.channelId = null;
            }
        }
        u.channelId = channelId;
        return ok();
    }

    private JsonObject upload(JsonObject q, Map<String, byte[]> files, boolean identity) {
        Store.User u = asker(q);
        byte[] f1 = files.get("files1");
        byte[] f2 = files.get("files2");
        if (f1 == null || f2 == null || f1.length == 0 || f2.length == 0) {
            throw new Refusal("请上传两张照片");
        }
        String kind = identity ? "identify" : "driving";
        u.pictures.put(kind + "1", f1);
        u.pictures.put(kind + "2", f2);
        if (identity) {
            u.isPictureIdentify = 1;
        } else {
            u.isPictureDriving = 1;
        }
        return ok();
    }

    // ---- phoneMess ----

    private JsonObject listCarInfo(JsonObject q) {
        Store.User u = asker(q);
        Store.Order active = activeOrder(u);
        JsonArray cars = new JsonArray();
        int type = 0;
        if (active != null) {
            // With an order the list holds just that car.
            type = active.state == Store.RESERVED ? 1 : 2;
            cars.add(carItem(store.cars.get(active.terminal), type, active.id));
        } else {
            Double lat = dbl(q, "lat");
            Double lng = dbl(q, "lng");
            Double radius = dbl(q, "radius");
            for (Store.Car c : store.cars.values()) {
                if (takenBy(c) != null) {
                    continue;
                }
                if (lat != null && lng != null && radius != null) {
                    double[] p = store.carBd09(c);
                    if (p == null || GeoMath.distance(lat, lng, p[0], p[1]) > radius) {
                        continue;
                    }
                }
                cars.add(carItem(c, 0, null));
            }
        }
        JsonObject a = ok();
        a.addProperty("type", type);
        a.add("cars", cars);
        return a;
    }

    private JsonObject carItem(Store.Car c, int state, Long orderId) {
        JsonObject o = new JsonObject();
        put(o, "terminal", c.terminal);
        put(o, "carNo", c.carNo);
        if (c.xhmile != null) {
            o.addProperty("xhmile", c.xhmile);
        }
        if (c.electricity != null) {
            o.addProperty("electricity", c.electricity);
        }
        o.addProperty("state", state);
        if (orderId != null) {
            o.addProperty("orderId", orderId);
        }
        put(o, "mapType", c.mapType);
        put(o, "lat", c.lat);
        put(o, "lng", c.lng);
        put(o, "ceiid", c.ceiid);
        put(o, "lac", c.lac);
        put(o, "operator", c.operator);
        put(o, "bluetoothMac", c.bluetoothMac);
        return o;
    }

    private JsonObject getDrivereportList(JsonObject q) {
        Store.User u = asker(q);
        List<Store.Order> done = new ArrayList<Store.Order>();
        for (Store.Order o : store.orders.values()) {
            if (o.phone.equals(u.phone) && o.state == Store.DONE) {
                done.add(o);
            }
        }
        Collections.reverse(done);
        JsonArray items = new JsonArray();
        for (Store.Order o : done) {
            JsonObject i = new JsonObject();
            i.addProperty("id", o.id);
            i.addProperty("money", o.fee);
            i.addProperty("stime", Store.format(o.start));
            i.addProperty("etime", Store.format(o.end));
            if (o.from != null) {
                i.addProperty("slat", o.from[0]);
                i.addProperty("slng", o.from[1]);
            }
            if (o.to != null) {
                i.addProperty("elat", o.to[0]);
                i.addProperty("elng", o.to[1]);
            }
            items.add(i);
        }
        JsonObject a = ok();
        a.add("items", items);
        return a;
    }

    // ---- phoneCar ----

    private JsonObject orderStart(JsonObject q, boolean fast, List<String[]> pushes) {
        Store.User u = asker(q);
        Store.Car car = store.cars.get(str(q, "terminal"));
        if (car == null) {
            throw new Refusal("车辆不存在");
        }
        if (activeOrder(u) != null) {
            throw new Refusal("您已有预约或进行中的订单");
        }
        if (takenBy(car) != null) {
            throw new Refusal("该车辆已被预约");
        }
        if (!fast && (u.isPictureIdentify == 0 || u.isPictureDriving == 0)) {
            throw new Refusal("请先上传身份证和驾驶证");
        }
        Store.Order o = store.newOrder(u.phone, car.terminal);
        if (!fast) {
            push(pushes, u, 101, o.id + "," + o.terminal);
        }
        JsonObject a = ok();
        a.addProperty("orderId", o.id);
        return a;
    }

    private JsonObject queryOrderStatus(JsonObject q) {
        Store.User u = asker(q);
        Store.Order o = activeOrder(u);
        String terminal = str(q, "terminal");
        if (o == null || o.state != Store.RESERVED || (!empty(terminal) && !terminal.equals(o.terminal))) {
            throw new Refusal("没有预约成功的订单");
        }
        JsonObject a = ok();
        a.addProperty("orderId", o.id);
        a.addProperty("terminal", o.terminal);
        return a;
    }

    private JsonObject orderStop(JsonObject q) {
        Store.User u = asker(q);
        Store.Order o = activeOrder(u);
        if (o == null || o.state != Store.RESERVED || !o.terminal.equals(str(q, "terminal"))) {
            throw new Refusal("没有可取消的预约");
        }
        o.state = Store.CANCELLED;
        return ok();
    }

    private JsonObject orderCancel(JsonObject q) {
        Store.Order o = ownOrder(asker(q), lng(q, "orderId"), "订单不存在");
        if (o.state == Store.DRIVING) {
            throw new Refusal("行程进行中，不能取消预约");
        }
        if (o.state != Store.RESERVED) {
            throw new Refusal("订单已失效");
        }
        o.state = Store.CANCELLED;
        return ok();
    }

    private JsonObject pay(JsonObject q) {
        Store.User u = asker(q);
        Store.Order o = ownOrder(u, lng(q, "orderId"), "订单不存在");
        if (o.state == Store.RESERVED) {
            if (u.money < store.startPrice) {
                throw new Refusal("余额不足，请先充值");
            }
            o.state = Store.DRIVING;
            o.start = now();
            o.from = position(store.cars.get(o.terminal));
        } else if (o.state != Store.DRIVING) {
            throw new Refusal("订单已失效");
        }
        JsonObject a = ok();
        a.addProperty("drivereportId", o.id);
        return a;
    }

    /** travelReport (the running fee) or, with over, the end of the trip. */
    private JsonObject travelReport(JsonObject q, boolean over) {
        Store.User u = asker(q);
        Store.Order o = ownOrder(u, lng(q, "drivereportId"), "行程不存在");
        String terminal = str(q, "terminal");
        if (!empty(terminal) && !terminal.equals(o.terminal)) {
            throw new Refusal("车辆与行程不符");
        }
        if (o.state != Store.DRIVING && o.state != Store.DONE) {
            throw new Refusal("行程未开始");
        }
        if (over && o.state == Store.DRIVING) {
            o.end = now();
            o.fee = store.fee(o.start, o.end);
            u.money = Store.round(u.money - o.fee);
            o.balanceAfter = u.money;
            o.to = position(store.cars.get(o.terminal));
            o.state = Store.DONE;
            CarLeaseBackend.log("trip " + o.id + " over: " + o.fee + " charged to " + u.phone);
        }
        JsonObject item = new JsonObject();
        if (o.state == Store.DRIVING) {
            long t = now();
            double fee = store.fee(o.start, t);
            item.addProperty("money", fee);
            item.addProperty("leaseTime", Store.leaseMinutes(o.start, t));
            item.addProperty("balance", Store.round(u.money - fee));
        } else {
            item.addProperty("money", o.fee);
            item.addProperty("leaseTime", Store.leaseMinutes(o.start, o.end));
            item.addProperty("balance", o.balanceAfter);
            item.addProperty("endTime", Store.format(o.end));
            if (o.to != null) {
                item.addProperty("endLat", o.to[0]);
                item.addProperty("endLng", o.to[1]);
            }
        }
        item.addProperty("startTime", Store.format(o.start));
        if (o.from != null) {
            item.addProperty("startLat", o.from[0]);
            item.addProperty("startLng", o.from[1]);
        }
        JsonObject a = ok();
        a.add("data", item);
        return a;
    }

    // ---- pay ----

    private JsonObject payRecord(JsonObject q) {
        Store.User u = asker(q);
        JsonArray items = new JsonArray();
        for (int i = store.trades.size() - 1; i >= 0; i--) {
            Store.Trade t = store.trades.get(i);
            if (t.phone.equals(u.phone) && t.credited) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("rechargeNo", t.no);
                o.addProperty("rechargeType", t.type);
                o.addProperty("cardId", u.id);
                o.addProperty("rechargeDate", Store.format(t.time));
                o.addProperty("rechargeAmt", t.money);
                o.addProperty("rechargePayment", t.money);
                o.addProperty("operator", u.phone);
                items.add(o);
            }
        }
        JsonObject a = ok();
        a.add("items", items);
        return a;
    }

    private JsonObject payWXUnifiedorder(JsonObject q) {
        Store.User u = asker(q);
        Store.Trade t = store.newTrade(u.phone, "微信", amount(q), now());
        // The prepay id is built here from the trade number, and WeChat is never called; with
        // WeChat Pay, the unified-order API issues the prepay id.
        String prepayId = "wx" + t.no;
        String nonceStr = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String timeStamp = String.valueOf(now() / 1000);
        String pkg = "Sign=WXPay";
        JsonObject a = ok();
        a.addProperty("appId", store.wxAppId);
        a.addProperty("partnerId", store.wxPartnerId);
        a.addProperty("prepayId", prepayId);
        a.addProperty("nonceStr", nonceStr);
        a.addProperty("timeStamp", timeStamp);
        a.addProperty("package", pkg);
        a.addProperty("outTradeNo", t.no);
        return a;
    }

    /** The online-banking page: the payer pays there or not; the result is pushed as 201/202 "tradeNo". */
    private Reply payWY(JsonObject q) {
        Store.User u = store.users.get(str(q, "loginPhone"));
        Double money = dbl(q, "money");
        if (u == null) {
            return page("网银在线支付", "用户不存在，请重新登录");
        }
        if (money == null || money <= 0) {
            return page("网银在线支付", "充值金额错误");
        }
        Store.Trade t = store.newTrade(u.phone, "网银在线", Store.round(money), now());
        if (PaymentSide.payerPays) {
            PaymentSide.paid(t.no);
            settlePaidTrades();
        }
        Reply reply = page("网银在线支付", "交易号：" + t.no + "<br>金额：" + t.money + "元<br>"
                + (t.credited ? "支付成功" : "支付未完成"));
        push(reply.pushes, u, t.credited ? 201 : 202, t.no);
        return reply;
    }

    /** Credits each trade the payer has paid (as the payment services' notifications would). */
    private void settlePaidTrades() {
        for (Store.Trade t : store.trades) {
            if (!t.credited && PaymentSide.isPaid(t.no)) {
                t.credited = true;
                Store.User u = store.users.get(t.phone);
                u.money = Store.round(u.money + t.money);
                CarLeaseBackend.log("trade " + t.no + " paid: " + t.money + " credited to " + u.phone);
            }
        }
    }

    // ---- /APS/r ----

    private static final Pattern XML_VALUE = Pattern.compile("<(lac|cellid|mnc)>\\s*(-?\\d+)\\s*</");

    /** The cell-tower lookup: <cenx> lng, <ceny> lat (GCJ-02) of a known cell, no position otherwise. */
    synchronized String cellLookup(String xml) {
        Map<String, Integer> v = new HashMap<String, Integer>();
        Matcher m = XML_VALUE.matcher(xml);
        while (m.find()) {
            v.put(m.group(1), Integer.valueOf(m.group(2)));
        }
        Store.Cell cell = null;
        if (v.size() == 3) {
            cell = store.cell(v.get("lac"), v.get("cellid"), v.get("mnc"));
        }
        if (cell == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>0</result></response>";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>1</result><location><cenx>"
                + Store.coord(cell.lng) + "</cenx><ceny>" + Store.coord(cell.lat) + "</ceny><radius>550</radius>"
                + "</location></response>";
    }

    // ---- helpers ----

    /** The asking user: loginPhone, with token its password. */
    private Store.User asker(JsonObject q) {
        String phone = str(q, "loginPhone");
        if (empty(phone)) {
            throw new Refusal("请先登录");
        }
        Store.User u = store.users.get(phone);
        if (u == null) {
            throw new Refusal("用户不存在，请重新登录");
        }
        if (!u.password.equals(str(q, "token"))) {
            throw new Refusal("登录信息已失效，请重新登录");
        }
        return u;
    }

    private Store.Order activeOrder(Store.User u) {
        for (Store.Order o : store.orders.values()) {
            if (o.phone.equals(u.phone) && (o.state == Store.RESERVED || o.state == Store.DRIVING)) {
                return o;
            }
        }
        return null;
    }

    private Store.Order takenBy(Store.Car c) {
        for (Store.Order o : store.orders.values()) {
            if (o.terminal.equals(c.terminal) && (o.state == Store.RESERVED || o.state == Store.DRIVING)) {
                return o;
            }
        }
        return null;
    }

    private Store.Order ownOrder(Store.User u, Long id, String missing) {
        Store.Order o = id == null ? null : store.orders.get(id);
        if (o == null || !o.phone.equals(u.phone)) {
            throw new Refusal(missing);
        }
        return o;
    }

    /** The car of the user's reservation or trip. */
    private Store.Car ownCar(Store.User u, String terminal) {
        Store.Car car = terminal == null ? null : store.cars.get(terminal);
        if (car == null) {
            throw new Refusal("车辆不存在");
        }
        Store.Order o = activeOrder(u);
        if (o == null || !o.terminal.equals(terminal)) {
            throw new Refusal("该车辆不是您预约的车辆");
        }
        return car;
    }

    private String[] position(Store.Car c) {
        double[] p = c == null ? null : store.carBd09(c);
        return p == null ? null : new String[]{Store.coord(p[0]), Store.coord(p[1])};
    }

    private Store.Trade trade(String no) {
        for (Store.Trade t : store.trades) {
            if (t.no.equals(no)) {
                return t;
            }
        }
        return null;
    }

    private double amount(JsonObject q) {
        Double money = dbl(q, "money");
        if (money == null || money <= 0) {
            throw new Refusal("充值金额错误");
        }
        return Store.round(money);
    }

    private static String phone(JsonObject q) {
        String phone = str(q, "bind_phone");
        if (empty(phone)) {
            throw new Refusal("请输入手机号码");
        }
        if (!PHONE.matcher(phone).matches()) {
            throw new Refusal("手机号码格式不正确");
        }
        return phone;
    }

    private JsonObject cardAnswer(Store.User u) {
        JsonObject a = ok();
        a.addProperty("cardNo", u.cardNo);
        a.addProperty("money", u.money);
        a.add("user", card(u));
        return a;
    }

    private static JsonObject card(Store.User u) {
        JsonObject c = new JsonObject();
        c.addProperty("money", u.money);
        c.addProperty("deposit", u.deposit);
        c.addProperty("isPictureIdentify", u.isPictureIdentify);
        c.addProperty("isPictureDriving", u.isPictureDriving);
        c.addProperty("userName", u.userName);
        c.addProperty("identityCardType", u.identityCardType);
        c.addProperty("identityCard", u.identityCard);
        return c;
    }

    private static void push(List<String[]> pushes, Store.User u, int status, String error) {
        if (!empty(u.channelId)) {
            JsonObject m = new JsonObject();
            m.addProperty("status", status);
            m.addProperty("error", error);
            pushes.add(new String[]{u.channelId, m.toString()});
        }
    }

    private static Reply page(String title, String text) {
        return new Reply("text/html;charset=UTF-8", "<html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    static JsonObject ok() {
        JsonObject a = new JsonObject();
        a.addProperty("status", 0);
        return a;
    }

    static JsonObject fail(String reason) {
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.addProperty("error", reason);
        return a;
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Double dbl(JsonObject q, String key) {
        String s = str(q, key);
        try {
            return empty(s) ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long lng(JsonObject q, String key) {
        Double d = dbl(q, key);
        return d == null ? null : Long.valueOf(d.longValue());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
