/*
 * Stand-in for the app's backend (not available): the dynamic config, every ?c=..&a=.. action the
 * http managers send, the share/invite/rule pages, posters and play streams. State lives in memory.
 * Replies: {"s":1,"d":{...}} or {"s":0,"err_str":"..."}; users are found by the session key, the
 * 4th field of the "user-param" header.
 */
package stubs.backend;

import com.alibaba.media.common.EncodeUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubs.media.MediaServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.media.MediaServer.map;
import static stubs.media.MediaServer.params;
import static stubs.media.MediaServer.send;

public class BackendServer {
    /** The app's VideoHttpManager.KEY and VideoHttpManager.SIGN. */
    static final String KEY = "YOUR_ENCODE_KEY", SIGN = "YOUR_SIGN_SALT";
    /** Xinyue reward and daily count by type (1 watch, 2 home timer, 3 comment, 5 like, 7 sign-in, 9 invite). */
    static final int[] REWARD = {0, 10, 20, 5, 0, 2, 0, 50, 0, 1000}, LIMIT = {0, 30, 8, 10, 0, 10, 0, 1, 0, 0};
    static final int[] OPTIONS = {100, 500, 1000, 2000};
    /** Daily bonus pool in fen, shared out by the day's xinyue; seconds between home timer rewards. */
    static final int POOL = 1000000, TIMER_GAP = 600, RED_PACKETS = 3;

    static class User {
        int id, regtime, money, prev, day, dayX, inviteNum, inviteX, nextTimer, packets;
        String key, nickname, avatar, phone, alipay = "", name = "";
        int[] cnt = new int[10];
        List<Object> details = new ArrayList<>(), withdraws = new ArrayList<>();
    }

    static class Video {
        int id, top, shareNum;
        String title;
        Set<Integer> likers = new HashSet<>();
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    final HttpServer http;
    final String base;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    final List<Video> videos = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>(), phones = new HashMap<>();
    final Map<String, String[]> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Integer> invitedBy = new HashMap<>();
    final Map<Long, Long> dayTotal = new HashMap<>();
    final List<String> feedbacks = new ArrayList<>(), tips = new ArrayList<>();
    final int firstDay = day();
    int commentSeq, withdrawSeq, playTtl = 3600;

    BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        try (InputStreamReader in = new InputStreamReader(BackendServer.class.getResourceAsStream("videos.json"), UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Video v = new Video();
                v.id = o.get("id").getAsInt();
                v.title = o.get("title").getAsString();
                v.top = o.get("top").getAsInt();
                v.shareNum = o.get("share_num").getAsInt();
                for (JsonElement c : o.getAsJsonArray("comments")) {
                    String nick = c.getAsJsonObject().get("nickname").getAsString();
                    comment(v, 0, nick, base + "/img/face" + (nick.hashCode() & 0xffff) + ".png", c.getAsJsonObject().get("msg").getAsString());
                }
                videos.add(v);
            }
        }
        http.createContext("/", ex -> {
            synchronized (this) {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
                }
            }
        });
    }

    /** Starts on the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getConfigUrl() {
        return base + "/g_cfg.txt";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Seconds a play URL stays valid from the time it is handed out (its Expires param). */
    public synchronized void setPlayTtl(int seconds) {
        playTtl = seconds;
    }

    void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        if (path.equals("/g_cfg.txt")) {
            List<String> api = List.of(base + "/api");
            json(ex, map("function_urls", map("video", api, "invite", api, "user", api, "wallet", api, "xinyue", api,
                    "comment", api, "xinyue_60", List.of(base + "/api?c=xinyue&a=watch")),
                    "share", base + "/share", "invite", base + "/invite", "app_rule", base + "/rule"));
        } else if (path.equals("/api")) {
            String h = ex.getRequestHeaders().getFirst("user-param");
            String[] f = h == null ? new String[0] : h.split(",");
            User u = f.length > 3 ? sessions.get(f[3]) : null;
            if (u != null) roll(u);
            json(ex, api(p.get("c") + "." + p.get("a"), p, u));
        } else if (path.matches("/img/\\w+\\.png")) {
            BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[90 * 160];
            Arrays.fill(px, java.awt.Color.HSBtoRGB((path.hashCode() & 255) / 255f, 0.5f, 0.8f));
            img.setRGB(0, 0, 90, 160, px, 0, 90);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (path.matches("/video/\\d+\\.mp4")) {
            Video v = video(path.substring(7, path.length() - 4));
            if (v == null || i(p, "Expires", 0) < now()) {
                send(ex, 403, "text/plain", "expired".getBytes(UTF_8));
                return;
            }
            // a tiny ISO-BMFF stream: an ftyp box and a free box holding the title
            byte[] title = v.title.getBytes(UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(new byte[]{0, 0, 0, (byte) (8 + title.length), 'f', 'r', 'e', 'e'});
            out.write(title);
            send(ex, 200, "video/mp4", out.toByteArray());
        } else if (path.equals("/share")) {
            JsonObject o = data(p.get("data"));
            Video v = o == null ? null : video(String.valueOf(o.get("vid")));
            page(ex, v == null ? "分享已失效" : "<h3>" + v.title + "</h3><video controls poster=\"" + base + "/img/poster" + v.id
                    + ".png\" src=\"" + play(v) + "\"></video>");
        } else if (path.equals("/invite")) {
            JsonObject o = data(p.get("data"));
            int uid = o == null || !o.has("uid") ? 0 : o.get("uid").getAsInt();
            String phone = p.getOrDefault("phone", "");
            if (uid < 1 || uid > users.size()) {
                page(ex, "邀请已失效");
            } else if (phone.matches("\\d{11}") && !phones.containsKey(phone)) {
                invitedBy.put(phone, uid);
                page(ex, "已接受邀请，请用 " + phone + " 登录 App");
            } else {
                page(ex, "<p>" + users.get(uid - 1).nickname + " 邀请你一起看短视频</p><form><input type=hidden name=data value=\""
                        + p.get("data").replace("\"", "&quot;") + "\"><input name=phone placeholder=手机号><button>接受邀请</button></form>");
            }
        } else if (path.equals("/rule")) {
            page(ex, "<h3>用户协议</h3><p>使用本应用即同意按规则获取心悦值，心悦值每日按比例瓜分奖金池，次日计入钱包。</p>");
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    Object api(String act, Map<String, String> p, User u) throws Exception {
        switch (act) {
            case "user.send": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) return err("请输入正确的手机号");
                String code = String.format("%04d", random.nextInt(10000)), token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, new String[]{phone, code, String.valueOf(now() + 600)});
                codes.put(phone, code);
                // The code only goes to standard output and to the codes map read by lastCode; no
                // text message is sent to the phone.
                System.out.println("[SMS] " + phone + " 验证码 " + code);
                return ok(map("token", token));
            }
            case "user.login": {
                String phone = p.getOrDefault("p1", ""), bad = checkCode(phone, p);
                if (bad != null) return err(bad);
                User n = phones.get(phone);
                if (n == null) n = newUser(phone);
                return ok(map("userinfo", info(n)));
            }
            case "user.feedback": {
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) return err("请输入反馈内容");
                feedbacks.add(content);
                System.out.println("[feedback] uid=" + (u == null ? 0 : u.id) + " os=" + p.get("os") + " model=" + p.get("model")
                        + " app=" + p.get("app_version") + ": " + content);
                return ok(map());
            }
            case "video.list": {
                int after = i(p, "pageid", 0), size = Math.max(1, Math.min(i(p, "pagesize", 10), 50));
                List<Object> data = new ArrayList<>();
                for (Video v : videos) {
                    if (v.id > after && data.size() < size)
                        data.add(map("id", v.id, "title", v.title, "poster", base + "/img/poster" + v.id + ".png", "play_data", play(v),
                                "top", v.top, "com_num", v.comments.size(), "share_num", v.shareNum,
                                "is_top", u != null && v.likers.contains(u.id) ? 1 : 0));
                }
                return ok(map("data", data));
            }
            case "video.share": {
                Video v = video(p.get("vid"));
                if (v == null) return err("视频不存在");
                return ok(map("share_num", ++v.shareNum));
            }
            case "comment.list": {
                Video v = video(p.get("vid"));
                if (v == null) return err("视频不存在");
                int after = i(p, "pageid", 0), size = Math.max(1, i(p, "pagesize", 30));
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> c : v.comments) {
                    if ((int) c.get("id") > after && data.size() < size) data.add(c);
                }
                return ok(map("data", data));
            }
            case "xinyue.task": {
                // A visitor gets the day's period and pool too, with the visitor's own values at 0.
                User t = u == null ? new User() : u;
                return ok(map("number", day() - firstDay + 1, "total_bonus", POOL, "curr_xinyue", t.dayX, "prev_money", t.prev,
                        "look_xinyue_times", times(t, 1), "com_xinyue_times", times(t, 3),
                        "top_xinyue_times", times(t, 5), "time_xinyue_times", times(t, 2)));
            }
        }
        if (u == null) return err("请先登录");
        switch (act) {
            case "user.updateDeviceId":
                return ok(map("userinfo", info(u)));
            case "user.updateUserInfo": {
                String nick = p.get("nickname"), phone = p.get("phone");
                if (nick != null && nick.trim().isEmpty()) return err("昵称不能为空");
                if (phone != null) {
                    User other = phones.get(phone);
                    if (other != null && other != u) return err("该手机号已绑定其他账号");
                    String bad = checkCode(phone, p);
                    if (bad != null) return err(bad);
                    phones.remove(u.phone);
                    phones.put(phone, u);
                    u.phone = phone;
                }
                if (nick != null) u.nickname = nick.trim();
                if (p.get("avatar") != null) u.avatar = p.get("avatar");
                return ok(map("userinfo", info(u)));
            }
            case "video.collectAndUp": {
                Video v = video(p.get("vid"));
                if (v == null) return err("视频不存在");
                int ac = i(p, "ac", 0);
                if (ac == 1) {
                    if (!v.likers.add(u.id)) return err("已经赞过了");
                    v.top++;
                    credit(u, 5);
                } else if (ac == 2) {
                    if (!v.likers.remove(u.id)) return err("还没有赞过");
                    v.top--;
                } else {
                    return err("参数错误");
                }
                return ok(map("top", v.top, "is_top", ac == 1 ? 1 : 0));
            }
            case "comment.add": {
                Video v = video(p.get("vid"));
                if (v == null) return err("视频不存在");
                String msg = p.getOrDefault("msg", "").trim();
                if (msg.isEmpty()) return err("请输入评论内容");
                if (msg.length() > 300) return err("评论最多300字");
                Map<String, Object> c = comment(v, u.id, u.nickname, u.avatar, msg);
                credit(u, 3);
                return ok(c);
            }
            case "invite.index":
                return ok(map("invite_num", u.inviteNum, "xinyue", u.inviteX));
            case "xinyue.details": {
                int size = Math.max(1, i(p, "pagesize", 30)), from = Math.max(0, (i(p, "page", 1) - 1) * size);
                return ok(map("data", u.details.subList(Math.min(from, u.details.size()), Math.min(from + size, u.details.size()))));
            }
            case "xinyue.add": {
                if (!signed(p, u)) return err("签名错误");
                JsonObject o = data(p.get("data"));
                int type = o == null || !o.has("type") ? 0 : o.get("type").getAsInt();
                if (type == 2) {
                    if (u.cnt[2] >= LIMIT[2]) return err("今日时段奖励已领完");
                    if (now() < u.nextTimer) return err("时间未到");
                    u.nextTimer = now() + TIMER_GAP;
                } else if (type != 7) {
                    return err("数据错误");
                }
                int x = credit(u, type);
                if (x == 0) return err("今日已签到");
                return ok(map("ret", x, "xinyue", x));
            }
            case "xinyue.watch": {
                if (!String.valueOf(u.id).equals(decode(p.get("data"))) || i(p, "ac", 0) != 1) return err("数据错误");
                int x = credit(u, 1);
                if (x == 0) return err("今日观看奖励已领完");
                return ok(map("ret", x, "xinyue", x));
            }
            case "xinyue.isGetTimesXinyue":
                if (!signed(p, u)) return err("签名错误");
                return ok(map("is_get", u.cnt[2] < LIMIT[2] ? 1 : 0, "next_time", Math.max(now(), u.nextTimer)));
            case "wallet.detail": {
                List<String> t = new ArrayList<>(tips.subList(Math.max(0, tips.size() - 10), tips.size()));
                t.add("心悦值每日按比例瓜分奖金池，次日计入钱包");
                return ok(map("tips", t, "withdraw_options", OPTIONS, "data", map("money", u.money, "alipay", u.alipay, "name", u.name)));
            }
            case "wallet.withdraw": {
                int money = i(p, "money", 0);
                String alipay = p.getOrDefault("alipay", "").trim(), name = p.getOrDefault("name", "").trim();
                if (Arrays.stream(OPTIONS).noneMatch(o -> o == money)) return err("提现金额错误");
                if (alipay.isEmpty() || name.isEmpty()) return err("请填写支付宝账号和姓名");
                if (money > u.money) return err("余额不足");
                u.money -= money;
                u.alipay = alipay;
                u.name = name;
                u.withdraws.add(0, map("id", ++withdrawSeq, "money", money, "time", now(), "status", 0));
                tips.add("用户" + u.phone.substring(0, 3) + "****" + u.phone.substring(7) + " 成功提现" + money / 100 + "元");
                return ok(map("money", u.money));
            }
            case "wallet.withdrawList": {
                int from = Math.max(0, (i(p, "page", 1) - 1) * 20);
                return ok(map("data", u.withdraws.subList(Math.min(from, u.withdraws.size()), Math.min(from + 20, u.withdraws.size()))));
            }
            case "wallet.getRedPacket": {
                if (!signed(p, u)) return err("签名错误");
                if (now() - u.regtime > 7 * 86400) return err("红包活动已结束");
                if (u.packets >= RED_PACKETS) return err("红包已领完");
                int ret = 100 + (u.id * 37 + ++u.packets * 53) % 100;
                u.money += ret;
                return ok(map("ret", ret, "money", u.money));
            }
        }
        return err("未知接口");
    }

    User newUser(String phone) {
        User u = new User();
        users.add(u);
        u.id = users.size();
        u.key = UUID.randomUUID().toString().replace("-", "");
        u.phone = phone;
        u.nickname = "用户" + phone.substring(7);
        u.avatar = base + "/img/avatar" + u.id + ".png";
        u.regtime = now();
        u.day = day();
        sessions.put(u.key, u);
        phones.put(phone, u);
        Integer by = invitedBy.remove(phone);
        if (by != null) {
            User inviter = users.get(by - 1);
            roll(inviter);
            inviter.inviteNum++;
            inviter.inviteX += credit(inviter, 9);
        }
        return u;
    }

    /** Settles a past day: the user's share of that day's pool goes to the wallet; counters restart. */
    void roll(User u) {
        int d = day();
        if (u.day == d) return;
        long total = dayTotal.getOrDefault((long) u.day, 0L);
        int share = total == 0 ? 0 : (int) ((long) POOL * u.dayX / total);
        u.money += share;
        u.prev = u.day == d - 1 ? share : 0;
        u.day = d;
        u.dayX = 0;
        u.cnt = new int[10];
    }

    /** Credits the type's reward within its daily count; returns the amount (0 past the count). */
    int credit(User u, int type) {
        if (LIMIT[type] > 0 && u.cnt[type] >= LIMIT[type]) return 0;
        u.cnt[type]++;
        int x = REWARD[type];
        u.dayX += x;
        dayTotal.merge((long) u.day, (long) x, Long::sum);
        u.details.add(0, map("type", type, "xinyue", x, "time", now()));
        return x;
    }

    String checkCode(String phone, Map<String, String> p) {
        String[] t = tokens.get(p.getOrDefault("token", ""));
        if (t == null || !t[0].equals(phone)) return "请先获取验证码";
        if (now() > Integer.parseInt(t[2])) return "验证码已过期";
        if (!t[1].equals(p.get("verify"))) return "验证码错误";
        tokens.remove(p.get("token"));
        return null;
    }

    boolean signed(Map<String, String> p, User u) throws Exception {
        return EncodeUtil.encodeWithMD5(u.id + "|" + p.get("ct") + "|" + SIGN).equals(p.get("sign"));
    }

    /** Decodes CodeUtil.encode(KEY, text); data may arrive URL-encoded once more. Null when it can't. */
    static String decode(String data) {
        try {
            if (data.contains("%")) data = URLDecoder.decode(data, "UTF-8");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(KEY.getBytes(UTF_8)), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.replace(' ', '+'))), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static JsonObject data(String data) {
        try {
            return JsonParser.parseString(decode(data)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    Map<String, Object> comment(Video v, int uid, String nickname, String avatar, String msg) {
        Map<String, Object> c = map("id", ++commentSeq, "uid", uid, "nickname", nickname, "avatar", avatar, "msg", msg, "time", now());
        v.comments.add(c);
        return c;
    }

    Video video(String id) {
        for (Video v : videos) if (String.valueOf(v.id).equals(id)) return v;
        return null;
    }

    String play(Video v) {
        return base + "/video/" + v.id + ".mp4?Expires=" + (now() + playTtl);
    }

    static Map<String, Object> info(User u) {
        return map("id", u.id, "key", u.key, "nickname", u.nickname, "avatar", u.avatar, "phone", u.phone, "regtime", u.regtime);
    }

    static Map<String, Object> times(User u, int type) {
        return map("curr", u.cnt[type], "total", LIMIT[type]);
    }

    static Map<String, Object> ok(Object d) {
        return map("s", 1, "d", d);
    }

    static Map<String, Object> err(String msg) {
        return map("s", 0, "err_str", msg);
    }

    static int i(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static int day() {
        return (int) LocalDate.now().toEpochDay();
    }

    void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(UTF_8));
    }

    void page(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=utf-8></head><body>" + body
                + "</body></html>").getBytes(UTF_8));
    }

    /** Starts the backend on the port (default 8800) and the media stand-in on port + 1. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        BackendServer server = start(port);
        MediaServer.start(port + 1);
        System.out.println("backend on " + server.base + ", config " + server.getConfigUrl()
                + " (app: -Dradio.config.url=" + server.getConfigUrl() + "), media on port " + (port + 1));
    }
}
