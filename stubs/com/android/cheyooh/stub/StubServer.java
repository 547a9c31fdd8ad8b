// 桩服务器: 代替应用的后台和交管网(本地无法访问), 数据来自旁边的 stub-data.txt, 状态保存在内存.
package com.android.cheyooh.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * <p>后台和交管网的桩: {@link #start(int)} 启动, main 单独运行(端口默认8765)</p>
 */
public class StubServer implements HttpHandler {

    /** 用户及其状态 */
    static class User {
        String uid, phone, password, nickname, role, signDay, day;
        int gender, points, today, unread;
        double balance;
        Map<String, String> cars = new HashMap<String, String>();
    }

    /** 数据文件的行, 按 | 拆开, 第一列为种类 */
    private final List<String[]> rows = new ArrayList<String[]>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, List<String[]>> queries = new HashMap<String, List<String[]>>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<String> tokens = new ArrayList<String>();
    private final Random random = new Random();
    private String lastCaptcha;
    private String pushTags;
    private int statistics;
    private int seq = 2000;
    private HttpServer server;

    public static StubServer start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StubServer stub = new StubServer();
        stub.load();
        stub.server = HttpServer.create(new InetSocketAddress(port), 0);
        stub.server.createContext("/", stub);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server started");
    }

    /** 广告统计次数 */
    public synchronized int statisticsCount() {
        return statistics;
    }

    /** 最后上报的推送标签 */
    public synchronized String pushTags() {
        return pushTags;
    }

    /** 用户的总积分, 无此用户为-1 */
    public synchronized int points(String uid) {
        User u = users.get(uid);
        return u == null ? -1 : u.points;
    }

    /** 最后生成的验证码 */
    public synchronized String lastCaptchaCode() {
        return lastCaptcha;
    }

    private void load() throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("stub-data.txt");
        if (in == null) {
            in = new FileInputStream(System.getProperty("stub.data", "stubs/com/android/cheyooh/stub/stub-data.txt"));
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] f = line.split("\\|", -1);
            rows.add(f);
            if (f[0].equals("user")) {
                User u = newUser(f[1], f[2], f[3], f[4], f[6]);
                u.gender = Integer.parseInt(f[5]);
                u.balance = Double.parseDouble(f[7]);
                u.points = Integer.parseInt(f[8]);
                u.unread = Integer.parseInt(f[9]);
            } else if (f[0].equals("car") && users.containsKey(f[4])) {
                users.get(f[4]).cars.put(f[1], "c" + (++seq));
            }
        }
        reader.close();
    }

    /** 第一行种类为 kind 且第 col 列为 value 的数据, 没有时为null */
    private String[] find(String kind, int col, String value) {
        for (String[] f : rows) {
            if (f[0].equals(kind) && f[col].equals(value)) {
                return f;
            }
        }
        return null;
    }

    private User newUser(String uid, String phone, String password, String nickname, String role) {
        User u = new User();
        u.uid = uid;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.role = role;
        users.put(uid, u);
        return u;
    }

    @Override
    public synchronized void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
            byte[] out = answer(ex.getRequestURI().getPath().substring(1), p).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    private static void parse(String data, Map<String, String> p) throws Exception {
        for (String pair : data == null ? new String[0] : data.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private String answer(String action, Map<String, String> p) throws Exception {
        User u = users.get(p.get("uid"));
        if (action.equals("ad")) {
            StringBuilder list = new StringBuilder();
            for (String[] f : rows) {
                if (f[0].equals("ad") && f[1].equals(p.get("position"))) {
                    add(list, json("title", f[2], "pic_url", f[3], "link_url", f[4]));
                }
            }
            return ok("ads", array(list));
        } else if (action.equals("ad/statistics")) {
            statistics++;
            return ok();
        } else if (action.equals("push/tags")) {
            pushTags = p.get("tags");
            return ok();
        } else if (action.equals("user/login") || action.equals("user/register")) {
            User found = null;
            for (User x : users.values()) {
                found = x.phone.equals(p.get("phone")) ? x : found;
            }
            if (action.equals("user/login")) {
                boolean ok = found != null && found.password.equals(p.get("password"));
                return ok ? info(found) : fail(1, "手机号或密码错误");
            }
            if (found != null) {
                return fail(1, "该手机号已注册");
            }
            String uid = String.valueOf(++seq);
            return info(newUser(uid, p.get("phone"), p.get("password"), "车友" + uid, "0"));
        } else if (action.startsWith("violation/")) {
            return violation(action, p);
        } else if (action.startsWith("authority/")) {
            return authority(action, p);
        } else if (u == null) {
            return fail(1, "请先登录");
        } else if (action.equals("user/info")) {
            return info(u);
        } else if (action.equals("user/edit")) {
            u.nickname = p.get("nickname");
            u.gender = Integer.parseInt(p.get("gender"));
            return ok();
        } else if (action.equals("user/balance")) {
            return ok("balance", u.balance);
        } else if (action.equals("integral/role")) {
            return ok("role", Integer.valueOf(u.role));
        } else if (action.equals("integral/duiba")) {
            return ok("url", find("duiba", 0, "duiba")[1] + u.uid);
        } else if (action.startsWith("integral/")) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!day.equals(u.day)) {
                u.day = day;
                u.today = 0;
            }
            if (action.equals("integral/add")) {
                String[] event = find("points", 1, p.get("event"));
                if (event == null || event[1].equals("day_sign") && day.equals(u.signDay)) {
                    return fail(1, event == null ? "未知事件" : "今天已经签到过了");
                }
                u.signDay = event[1].equals("day_sign") ? day : u.signDay;
                u.points += Integer.parseInt(event[2]);
                u.today += Integer.parseInt(event[2]);
            }
            return ok("total_integral", "" + u.points, "today_integral", "" + u.today, "role", u.role);
        } else if (action.equals("car/save")) {
            String id = p.get("car_id");
            if (id == null || id.length() == 0) {
                id = u.cars.containsKey(p.get("lpn")) ? u.cars.get(p.get("lpn")) : "c" + (++seq);
            }
            u.cars.put(p.get("lpn"), id);
            return ok("car_id", id);
        } else if (action.equals("car/delete")) {
            return u.cars.remove(p.get("lpn")) == null ? fail(1, "没有这辆车") : json("code", 0, "msg", "删除成功");
        }
        return fail(404, "未知接口 " + action);
    }

    /** 违章查询和代办: 车架号/发动机号须与车辆相符(可只填后几位) */
    private String violation(String action, Map<String, String> p) {
        List<String[]> found = queries.get(p.get("request_id"));
        StringBuilder list = new StringBuilder();
        if (action.equals("violation/agency")) {
            if (found == null) {
                return fail(1, "查询已过期, 请重新查询");
            }
            for (String[] v : found) {
                if (v[9].equals("1")) {
                    add(list, toJson(v));
                }
            }
            return ok("violations", array(list));
        }
        String lpn = p.get("lpn");
        String[] car = find("car", 1, lpn);
        if (car != null && (!matches(car[2], p.get("vin")) || !matches(car[3], p.get("vfn")))) {
            return json("code", 1, "msg", "车架号或发动机号不正确", "service_code", "1031");
        }
        String captcha = p.get("captcha");
        if (captcha != null && captcha.length() > 0 && !tokens.remove(captcha)) {
            return fail(2, "验证码已失效, 请重新查询");
        }
        String[] city = find("city", 1, p.get("city_code"));
        found = new ArrayList<String[]>();
        boolean agency = false;
        for (String[] v : rows) {
            if (v[0].equals("violation") && v[1].equals(lpn) && v[2].equals(p.get("city_code"))) {
                found.add(v);
                add(list, toJson(v));
                agency |= v[9].equals("1");
            }
        }
        String id = "r" + (++seq);
        queries.put(id, found);
        return json("code", 0, "msg", found.isEmpty() ? "恭喜, 暂无违章记录" : "查询成功", "request_id", id,
                "query_notice", city == null ? "" : city[4], "can_agency", agency, "service_code", "",
                "violations", array(list));
    }

    /** 交管网: 城市规则, 验证码图片(验证码打印在控制台)及其校验 */
    private String authority(String action, Map<String, String> p) throws Exception {
        if (action.equals("authority/captcha")) {
            String code = sessions.remove(p.get("session"));
            if (code == null || !code.equalsIgnoreCase(p.get("words"))) {
                return fail(2, "验证码错误");
            }
            String token = "t" + (++seq);
            tokens.add(token);
            return ok("result", token);
        }
        String[] city = find("city", 2, p.get("city"));
        if (city == null || !city[3].equals("1")) {
            return ok("captcha", false);
        }
        String code = "";
        for (int i = 0; i < 4; i++) {
            code += "ABCDEFGHJKMNPQRSTUVWXY3456789".charAt(random.nextInt(29));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(code, 12, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String session = "s" + (++seq);
        sessions.put(session, code);
        lastCaptcha = code;
        System.out.println("captcha " + session + ": " + code);
        return ok("captcha", true, "image", Base64.getEncoder().encodeToString(png.toByteArray()), "session", session);
    }

    private static boolean matches(String full, String given) {
        return given != null && given.length() > 0 && full.toUpperCase().endsWith(given.toUpperCase());
    }

    private String info(User u) {
        return ok("uid", u.uid, "phone", u.phone, "nickname", u.nickname, "gender", u.gender, "role", u.role,
                "has_new_reply", u.unread);
    }

    private static String toJson(String[] v) {
        return json("lpn", v[1], "time", v[3], "address", v[4], "reason", v[5], "penalty", Integer.valueOf(v[6]),
                "points", Integer.valueOf(v[7]), "fee", Integer.valueOf(v[8]), "can_agency", v[9].equals("1"));
    }

    private static String ok(Object... kv) {
        return "{\"code\":0,\"msg\":\"成功\"" + (kv.length > 0 ? "," : "") + json(kv).substring(1);
    }

    private static String fail(int code, String msg) {
        return json("code", code, "msg", msg);
    }

    /** 数组原样写出 */
    private static StringBuilder array(StringBuilder items) {
        return new StringBuilder("[").append(items).append(']');
    }

    private static void add(StringBuilder list, String item) {
        list.append(list.length() > 0 ? "," : "").append(item);
    }

    /** 键值对写成JSON对象: 字符串加引号, 数字/布尔/StringBuilder原样 */
    private static String json(Object... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            s.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":");
            s.append(v instanceof String ? "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : v);
        }
        return s.append('}').toString();
    }
}
