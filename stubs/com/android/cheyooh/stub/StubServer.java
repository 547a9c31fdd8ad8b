/*
 * Runs a local HTTP server that answers every path with JSON built from rows of a pipe-separated
 * data file plus users, sessions, captcha tokens and query results held only in memory, with each
 * request handled while holding the instance lock. Calls must follow a set order. A city that
 * needs a captcha returns a session from an authority path. authority/captcha then swaps that
 * session and its code for a one-time token, which a violation query uses up. violation/agency
 * needs the request_id from an earlier query.
 */
package com.android.cheyooh.stub;

import com.sun.net.httpserver.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.List;

import javax.imageio.ImageIO;

/** 后台和交管网(本地无法访问)的桩: 数据在 stub-data.txt, 状态在内存 */
public class StubServer implements HttpHandler {

    static class User {
        String uid, phone, password, nickname, role, signDay, day;
        int gender, points, today, unread;
        double balance;
        Map<String, String> cars = new HashMap<String, String>();
    }

    /** 数据文件拆开的行, 第一列为种类 */
    private final List<String[]> rows = new ArrayList<String[]>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, List<String[]>> queries = new HashMap<String, List<String[]>>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Set<String> tokens = new HashSet<String>();
    private String lastCaptcha, pushTags;
    private int statistics, seq = 2000;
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

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server started");
    }

    public synchronized int statisticsCount() { return statistics; }
    public synchronized String pushTags() { return pushTags; }
    public synchronized String lastCaptchaCode() { return lastCaptcha; }
    /** 无此用户为-1 */
    public synchronized int points(String uid) { return users.containsKey(uid) ? users.get(uid).points : -1; }

    private void load() throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("stub-data.txt");
        if (in == null) {
            in = new FileInputStream(System.getProperty("stub.data", "stubs/com/android/cheyooh/stub/stub-data.txt"));
        }
        for (String line : new String(in.readAllBytes(), "UTF-8").split("\r?\n|\r")) {
            String[] f = line.split("\\|", -1);
            rows.add(f);
            if (f[0].equals("user")) {
                addUser(f);
            } else if (f[0].equals("car") && users.containsKey(f[4])) {
                users.get(f[4]).cars.put(f[1], "c" + (++seq));
            }
        }
        in.close();
    }

    private static List<String[]> select(List<String[]> from, int col, String value) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] f : from) {
            if (f[col].equals(value)) {
                found.add(f);
            }
        }
        return found;
    }

    private String[] find(String kind, int col, String value) {
        List<String[]> found = select(select(rows, 0, kind), col, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private User addUser(String... f) {
        User u = new User();
        u.uid = f[1];
        u.phone = f[2];
        u.password = f[3];
        u.nickname = f[4];
        u.gender = Integer.parseInt(f[5]);
        u.role = f[6];
        u.balance = Double.parseDouble(f[7]);
        u.points = Integer.parseInt(f[8]);
        u.unread = Integer.parseInt(f[9]);
        users.put(u.uid, u);
        return u;
    }

    @Override public synchronized void handle(HttpExchange ex) {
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
        switch (action) {
            case "ad":
                return ok("ads", array(select(select(rows, 0, "ad"), 1, p.get("position"))));
            case "ad/statistics":
                statistics++;
                return ok();
            case "push/tags":
                pushTags = p.get("tags");
                return ok();
            case "user/login":
            case "user/register":
                return login(action.equals("user/login"), p);
            case "violation/agency":
                List<String[]> found = queries.get(p.get("request_id"));
                return found == null ? fail(1, "查询已过期, 请重新查询") : ok("violations", array(select(found, 9, "1")));
            case "authority/captcha":
                String code = sessions.remove(p.get("session"));
                if (code == null || !code.equalsIgnoreCase(p.get("words"))) {
                    return fail(2, "验证码错误");
                }
                tokens.add("t" + (++seq));
                return ok("result", "t" + seq);
        }
        if (action.startsWith("violation/")) {
            return violation(p);
        } else if (action.startsWith("authority/")) {
            return authority(p);
        }
        User u = users.get(p.get("uid"));
        if (u == null) {
            return fail(1, "请先登录");
        }
        String lpn = p.get("lpn");
        switch (action) {
            case "user/info":
                return info(u);
            case "user/edit":
                u.nickname = p.get("nickname");
                u.gender = Integer.parseInt(p.get("gender"));
                return ok();
            case "user/balance":
                return ok("balance", u.balance);
            case "integral/role":
                return ok("role", Integer.valueOf(u.role));
            case "integral/duiba":
                return ok("url", find("duiba", 0, "duiba")[1] + u.uid);
            case "car/save":
                String id = p.get("car_id");
                if (id == null || id.isEmpty()) {
                    id = u.cars.containsKey(lpn) ? u.cars.get(lpn) : "c" + (++seq);
                }
                u.cars.put(lpn, id);
                return ok("car_id", id);
            case "car/delete":
                return u.cars.remove(lpn) == null ? fail(1, "没有这辆车") : json("code", 0, "msg", "删除成功");
        }
        if (!action.startsWith("integral/")) {
            return fail(404, "未知接口 " + action);
        }
        String day = String.format("%tF", new Date());
        u.today = day.equals(u.day) ? u.today : 0;
        u.day = day;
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
    }

    private String login(boolean login, Map<String, String> p) {
        User found = null;
        for (User x : users.values()) {
            found = x.phone.equals(p.get("phone")) ? x : found;
        }
        if (login) {
            return found != null && found.password.equals(p.get("password")) ? info(found) : fail(1, "手机号或密码错误");
        } else if (found != null) {
            return fail(1, "该手机号已注册");
        }
        String uid = "" + (++seq);
        return info(addUser("user", uid, p.get("phone"), p.get("password"), "车友" + uid, "0", "0", "0", "0", "0"));
    }

    /** 车架号/发动机号须与车辆相符(可只填后几位) */
    private String violation(Map<String, String> p) {
        String lpn = p.get("lpn");
        String[] car = find("car", 1, lpn);
        if (car != null && (!matches(car[2], p.get("vin")) || !matches(car[3], p.get("vfn")))) {
            return json("code", 1, "msg", "车架号或发动机号不正确", "service_code", "1031");
        }
        String captcha = p.get("captcha");
        if (captcha != null && !captcha.isEmpty() && !tokens.remove(captcha)) {
            return fail(2, "验证码已失效, 请重新查询");
        }
        String[] city = find("city", 1, p.get("city_code"));
        List<String[]> found = select(select(select(rows, 0, "violation"), 1, lpn), 2, p.get("city_code"));
        queries.put("r" + (++seq), found);
        return json("code", 0, "msg", found.isEmpty() ? "恭喜, 暂无违章记录" : "查询成功", "request_id", "r" + seq,
                "query_notice", city == null ? "" : city[4], "can_agency", !select(found, 9, "1").isEmpty(),
                "service_code", "", "violations", array(found));
    }

    /** 交管网的城市规则, 需要时生成验证码(打印在控制台) */
    private String authority(Map<String, String> p) throws Exception {
        String[] city = find("city", 2, p.get("city"));
        if (city == null || !city[3].equals("1")) {
            return ok("captcha", false);
        }
        String code = "";
        for (int i = 0; i < 4; i++) {
            code += "ABCDEFGHJKMNPQRSTUVWXY3456789".charAt((int) (Math.random() * 29));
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
        return given != null && !given.isEmpty() && full.toUpperCase().endsWith(given.toUpperCase());
    }

    private String info(User u) {
        return ok("uid", u.uid, "phone", u.phone, "nickname", u.nickname, "gender", u.gender, "role", u.role,
                "has_new_reply", u.unread);
    }

    /** 广告或违章行的JSON数组 */
    private static StringBuilder array(List<String[]> items) {
        StringBuilder s = new StringBuilder("[");
        for (String[] v : items) {
            s.append(s.length() > 1 ? "," : "").append(v[0].equals("ad")
                    ? json("title", v[2], "pic_url", v[3], "link_url", v[4])
                    : json("lpn", v[1], "time", v[3], "address", v[4], "reason", v[5], "penalty",
                            Integer.valueOf(v[6]), "points", Integer.valueOf(v[7]), "fee", Integer.valueOf(v[8]),
                            "can_agency", v[9].equals("1")));
        }
        return s.append(']');
    }

    private static String ok(Object... kv) {
        return "{\"code\":0,\"msg\":\"成功\"" + (kv.length > 0 ? "," : "") + json(kv).substring(1);
    }

    private static String fail(int code, String msg) { return json("code", code, "msg", msg); }

    /** 字符串加引号, 数字/布尔/StringBuilder原样 */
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
