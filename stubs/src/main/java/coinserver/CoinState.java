// Stand-in for the coin game backend's state and rules (the real server can't be had): users keyed by
// device, the activity catalogue, per-user counters with cooldowns and limits, sign-in streak, coin
// ledger (33000 coins a yuan), withdraw rules and records, idiom puzzles, tracking info and events.
package coinserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the game's state in memory and applies its rules to it, with each user found by device id
 * and created on first lookup. Each user keeps a Counter per activity and per withdraw rule, and a
 * Counter zeroes its daily count when the date changes. obtain checks sign-in order, a one-time
 * double of the last grant within ten minutes, or the limits and cooldown, and only then credits
 * coins and appends a ledger line. transfer checks the rule, login days, circle use and limits
 * before it deducts amount times COINS_PER_YUAN. The JSON builders read the same counters, so
 * building them can also roll a counter over to the new day.
 */
final class CoinState {

    static final int COINS_PER_YUAN = 33000;

    static final String GROUP_DAILY = "65238f05-f1e3-4ffd-b5a9-81b6e2a4897f";
    static final String GROUP_LUCKY_POCKET = "10f0faea-79f7-48e2-af81-d69f38ad4c33";
    static final String GROUP_FLOP_POCKET = "6c60c93a-8a82-49fe-8cec-6dfea0f6eb67";
    static final String GROUP_CIRCLE = "d22bd363-3f3b-4e86-8d0f-52c763024f33";
    static final String GROUP_BONUS = "9b1c2d3e-4f50-4a61-8b72-c3d4e5f60718";
    static final String GROUP_SIGN = "5e6f7a8b-9c0d-4e1f-a2b3-c4d5e6f70819";

    // result codes of coin/obtain and user/transfers
    static final int OK = 0;
    static final int NO_ACTIVITY = 20001;
    static final int INSUFFICIENT = 20005;
    static final int WITHDRAW_BAD_RULE = 20011;
    static final int WITHDRAW_LIMIT = 20012;
    static final int WITHDRAW_NOT_REACHED = 20013;
    static final int COOLDOWN = 20015;
    static final int LIMIT = 20017;
    static final int SIGNED_TODAY = 20018;
    static final int NOTHING_TO_DOUBLE = 20020;
    static final int NOT_SIGN_DAY = 20021;
    static final int SESSION_EXPIRED = 40029;

    /** One activity of the catalogue. */
    static final class Activity {
        final int id;
        final String uuid;
        final int type;
        final String name;
        final int reach;
        final int coin;
        final int dayLimit;
        final int totalLimit;
        final int cooldown;
        final String group;
        final String groupName;
        final int groupId;
        final float checkLastRate;
        final String first;
        final int signDay;

        Activity(int id, int type, String name, int reach, int coin, int dayLimit, int totalLimit, int cooldown,
                 String group, String groupName, int groupId, float checkLastRate, String first, int signDay) {
            this.id = id;
            this.uuid = UUID.nameUUIDFromBytes(("act-" + id).getBytes()).toString();
            this.type = type;
            this.name = name;
            this.reach = reach;
            this.coin = coin;
            this.dayLimit = dayLimit;
            this.totalLimit = totalLimit;
            this.cooldown = cooldown;
            this.group = group;
            this.groupName = groupName;
            this.groupId = groupId;
            this.checkLastRate = checkLastRate;
            this.first = first;
            this.signDay = signDay;
        }
    }

    /** Per-user use of one activity. */
    static final class Counter {
        LocalDate day = LocalDate.now();
        int dayUsed;
        int totalUsed;
        long lastTime = Long.MIN_VALUE / 2; // never
        int lastCoin;
        boolean lastDoubled = true;

        int today() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                dayUsed = 0;
            }
            return dayUsed;
        }
    }

    static final class Withdrawal {
        final String id;
        final long userId;
        final String amount;
        final String status;
        final String account;
        final String time;

        Withdrawal(String id, long userId, String amount, String status, String account, String time) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
            this.status = status;
            this.account = account;
            this.time = time;
        }
    }

    /** One withdraw rule: rule_type 1 are the standard amounts, 0 the fast-withdraw list. */
    static final class Rule {
        final String id;
        final int ruleType;
        final String name;
        final String cash;
        final int loginLimit;
        final int activityLimit;
        final int dailyLimit;
        final int totalLimit;

        Rule(String id, int ruleType, String name, String cash, int loginLimit, int activityLimit, int dailyLimit, int totalLimit) {
            this.id = id;
            this.ruleType = ruleType;
            this.name = name;
            this.cash = cash;
            this.loginLimit = loginLimit;
            this.activityLimit = activityLimit;
            this.dailyLimit = dailyLimit;
            this.totalLimit = totalLimit;
        }
    }

    static final class User {
        long id;
        String devId;
        String androidIdMd5;
        String openId;
        String unionId;
        String nick;
        String headImg;
        String accTk = UUID.randomUUID().toString();
        String refTk = UUID.randomUUID().toString();
        String regTime = now();
        String lastLogin = now();
        LocalDate lastLoginDay;
        int loginTimes;
        int coin;
        int rewardedTimes;
        float totalWithdrawCash;
        int continuedSign;
        int totalSign;
        LocalDate lastSignDay;
        LocalDate firstSeen = LocalDate.now();
        int puzzles;
        final Map<Integer, Counter> counters = new HashMap<>();
        final Map<String, Counter> ruleUse = new HashMap<>();
        final List<String> ledger = new ArrayList<>();

        Counter counter(int actId) {
            return counters.computeIfAbsent(actId, k -> new Counter());
        }
    }

    /** The app's pure mode: off unless the setting `coin.pure.mode` is true. */
    boolean pureMode() {
        return Boolean.getBoolean(CoinServer.PURE_MODE_PROPERTY);
    }

    final List<Activity> catalogue = new ArrayList<>();
    final List<Rule> rules = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<String> idiomPool = new ArrayList<>();
    private long nextUserId = 10001;
    private long nextTransaction = 1;
    private int nextWithdrawal = 1;

    CoinState() {
        float noDouble = 1f;
        float twice = 2f;
        // the day's tasks shown on the task tab
        // the circle group: the circle red packet below and the video reward that the balance popup offers
        catalogue.add(new Activity(402, 3, "看视频领金币", 1, 1000, 10, 99999, 30, GROUP_CIRCLE, "转圈红包", 4, twice, "0", 0));
        daily(101, 0, "阅读资讯", 3, 500, 1, 0, noDouble);
        daily(102, 1, "观看视频", 5, 500, 1, 0, noDouble);
        daily(103, 2, "领取转圈红包", 3, 800, 1, 0, noDouble);
        daily(104, 3, "看视频领金币", 1, 1000, 10, 30, twice);
        daily(105, 8, "幸运红包", 1, 200, 20, 0, twice);
        daily(106, 11, "翻牌赢金币", 1, 200, 20, 0, twice);
        daily(107, 23, "成语闯关", 5, 600, 1, 0, noDouble);
        catalogue.add(new Activity(201, 4, "幸运红包宝箱", 1, 1000, 5, 99999, 0, GROUP_LUCKY_POCKET, "幸运红包宝箱", 2, twice, "0", 0));
        catalogue.add(new Activity(301, 4, "翻牌宝箱", 1, 1000, 5, 99999, 0, GROUP_FLOP_POCKET, "翻牌宝箱", 3, twice, "0", 0));
        catalogue.add(new Activity(401, 2, "转圈红包", 1, 300, 20, 99999, 10, GROUP_CIRCLE, "转圈红包", 4, twice, "0", 0));
        catalogue.add(new Activity(501, 6, "新人红包", 1, 3000, 1, 1, 0, GROUP_BONUS, "奖励", 5, twice, "0", 0));
        catalogue.add(new Activity(502, 14, "隐藏红包", 1, 500, 10, 99999, 600, GROUP_BONUS, "奖励", 5, twice, "300", 0));
        catalogue.add(new Activity(503, 19, "签到看视频", 1, 1000, 1, 99999, 0, GROUP_BONUS, "奖励", 5, noDouble, "0", 0));
        for (int day = 1; day <= 30; day++) {
            int coin = day == 30 ? 10000 : day == 21 ? 5000 : day == 14 ? 3000 : day == 10 ? 2000 : 100 + 50 * (day - 1);
            catalogue.add(new Activity(1000 + day, day, "签到第" + day + "天", 1, coin, 1, 1, 0, GROUP_SIGN, "签到", 6, twice, "0", day));
        }
        rules.add(new Rule("std-50", 1, "50元", "50", 0, 0, 1, 99999));
        rules.add(new Rule("std-100", 1, "100元", "100", 0, 0, 1, 99999));
        rules.add(new Rule("std-300", 1, "300元", "300", 0, 0, 1, 99999));
        rules.add(new Rule("fast-0.3", 0, "新人专享", "0.3", 1, 0, 1, 1));
        rules.add(new Rule("fast-0.5", 0, "登录2天", "0.5", 2, 5, 1, 1));
        rules.add(new Rule("fast-1", 0, "登录3天", "1", 3, 10, 1, 1));
        String[] idioms = {"一心一意", "心想事成", "成千上万", "万无一失", "失而复得", "得心应手", "手忙脚乱", "乱七八糟",
                "一马当先", "马到成功", "功成名就", "名不虚传", "传宗接代", "大公无私", "私心杂念", "念念不忘", "忘乎所以",
                "以身作则", "自言自语", "语重心长", "长年累月", "月明星稀", "人山人海", "海阔天空", "空前绝后", "后来居上",
                "上下一心", "天长地久", "久别重逢", "千军万马", "一帆风顺", "顺水推舟", "风和日丽", "日新月异", "异口同声",
                "声东击西"};
        for (String idiom : idioms) idiomPool.add(idiom);
    }

    private void daily(int id, int type, String name, int reach, int coin, int dayLimit, int cooldown, float rate) {
        catalogue.add(new Activity(id, type, name, reach, coin, dayLimit, 99999, cooldown, GROUP_DAILY, "日常任务", 1, rate, "0", 0));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The user of a device (l_id, else an_id); created on first sight. */
    User user(String lId, String anId) {
        String key = lId != null && !lId.isEmpty() ? lId : anId == null ? "" : anId;
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.devId = key;
            user.androidIdMd5 = md5(anId == null ? "" : anId);
            user.nick = "用户" + user.id;
            users.put(key, user);
        }
        return user;
    }

    /** Counts a login day the first time a user asks for its info on a day. */
    void login(User user) {
        LocalDate today = LocalDate.now();
        if (!today.equals(user.lastLoginDay)) {
            user.lastLoginDay = today;
            user.loginTimes++;
        }
        user.lastLogin = now();
    }

    User loginWechat(User user, String code) {
        user.openId = "wx_" + md5("openid:" + code).substring(0, 24);
        user.unionId = "un_" + md5("union:" + code).substring(0, 24);
        user.nick = "微信用户" + code.substring(Math.max(0, code.length() - 4));
        login(user);
        return user;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("dev_id", u.devId);
        o.addProperty("wechat_openid", u.openId);
        o.addProperty("wechat_union_id", u.unionId);
        o.addProperty("head_img_url", u.headImg);
        o.addProperty("acc_tk", u.accTk);
        o.addProperty("ref_tk", u.refTk);
        o.addProperty("reg_time", u.regTime);
        o.addProperty("android_id_md5", u.androidIdMd5);
        o.addProperty("nick", u.nick);
        o.addProperty("last_login", u.lastLogin);
        o.addProperty("coin", u.coin);
        o.addProperty("login_times", u.loginTimes);
        o.addProperty("rewarded_times", u.rewardedTimes);
        o.addProperty("total_withdraw_cash", u.totalWithdrawCash);
        o.addProperty("continued_sign_times", signStreak(u));
        o.addProperty("total_sign_times", u.totalSign);
        return o;
    }

    Activity activity(int actId) {
        for (Activity a : catalogue) if (a.id == actId) return a;
        return null;
    }

    private JsonArray groupRule(Activity a) {
        JsonArray rules = new JsonArray();
        if (a.signDay > 0) return rules;
        for (int i = 1; i <= 2; i++) {
            JsonObject rule = new JsonObject();
            rule.addProperty("id", a.groupId * 10 + i);
            rule.addProperty("step", 2);
            rules.add(rule);
        }
        return rules;
    }

    /** An activity with this user's counts, in the shape of TaskBean (and ActiveMissionDetailResp). */
    JsonObject taskJson(User u, Activity a) {
        Counter c = u.counter(a.id);
        JsonObject o = new JsonObject();
        o.addProperty("act_id", a.id);
        o.addProperty("act_uuid", a.uuid);
        o.addProperty("act_type", a.type);
        o.addProperty("act_name", a.name);
        o.addProperty("reach_condition", a.reach);
        o.addProperty("coin", a.coin);
        o.addProperty("used_count", c.today());
        o.addProperty("total_used_count", c.totalUsed);
        o.addProperty("day_limit", a.dayLimit);
        o.addProperty("total_limit", a.totalLimit);
        o.addProperty("cooldown_time", a.cooldown);
        o.addProperty("begin_time", "2024-01-01 00:00:00");
        o.addProperty("end_time", "2099-12-31 23:59:59");
        o.addProperty("min_hour", 0);
        o.addProperty("max_hour", 24);
        o.addProperty("act_group_id", a.groupId);
        o.addProperty("act_group_name", a.groupName);
        o.addProperty("act_group_uuid", a.group);
        o.add("act_group_rule", groupRule(a));
        o.addProperty("is_crit", 0);
        o.addProperty("crit_min", 1f);
        o.addProperty("crit_max", 1f);
        o.addProperty("check_last_rate", a.checkLastRate);
        o.addProperty("is_sign_activity", a.signDay > 0);
        o.addProperty("sign_time", a.signDay > 0 ? String.valueOf(secondsToTomorrow()) : "");
        o.addProperty("can_sign", a.signDay > 0 && a.signDay == nextSignDay(u));
        o.addProperty("first", a.first);
        return o;
    }

    /** The activity list; with a group uuid, the pockets (type 4) of other groups are left out. */
    JsonArray tasks(User u, String groupUuid) {
        JsonArray list = new JsonArray();
        for (Activity a : catalogue) {
            if (a.signDay > 0) continue;
            if (groupUuid != null && !groupUuid.isEmpty() && a.type == 4 && !a.group.equals(groupUuid)) continue;
            list.add(taskJson(u, a));
        }
        return list;
    }

    private static long secondsToTomorrow() {
        return ChronoUnit.SECONDS.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atTime(LocalTime.MIDNIGHT));
    }

    /** The streak that still counts: signed today or yesterday, else 0. */
    int signStreak(User u) {
        LocalDate today = LocalDate.now();
        if (u.lastSignDay == null) return 0;
        if (u.lastSignDay.equals(today) || u.lastSignDay.equals(today.minusDays(1))) return u.continuedSign;
        return 0;
    }

    boolean signedToday(User u) {
        return LocalDate.now().equals(u.lastSignDay);
    }

    /** The day number that can be signed today, or 0 when today is signed. */
    int nextSignDay(User u) {
        if (signedToday(u)) return 0;
        int streak = signStreak(u);
        return streak >= 30 ? 1 : streak + 1;
    }

    JsonArray signList(User u) {
        JsonArray list = new JsonArray();
        int streak = signStreak(u);
        boolean restart = !signedToday(u) && streak >= 30;
        for (Activity a : catalogue) {
            if (a.signDay == 0) continue;
            JsonObject o = taskJson(u, a);
            o.addProperty("used_count", !restart && a.signDay <= streak ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /** What coin/obtain answers: a result code and the grant (null when refused). */
    static final class Grant {
        final int code;
        final String msg;
        final JsonObject detail;

        Grant(int code, String msg, JsonObject detail) {
            this.code = code;
            this.msg = msg;
            this.detail = detail;
        }
    }

    Grant obtain(User u, int actId, boolean needCheckLast, String transId) {
        Activity a = activity(actId);
        if (a == null) return new Grant(NO_ACTIVITY, "活动不存在", null);
        Counter c = u.counter(a.id);
        long now = System.currentTimeMillis();
        int coin;
        if (a.signDay > 0) {
            if (signedToday(u)) return new Grant(SIGNED_TODAY, "今日已签到", null);
            if (a.signDay != nextSignDay(u)) return new Grant(NOT_SIGN_DAY, "今日可签到第" + nextSignDay(u) + "天", null);
            u.continuedSign = a.signDay;
            u.totalSign++;
            u.lastSignDay = LocalDate.now();
            coin = a.coin;
        } else if (needCheckLast) {
            // doubles the last grant of this activity once, within ten minutes of it
            int extra = Math.round(c.lastCoin * (a.checkLastRate - 1f));
            if (c.lastDoubled || extra <= 0 || now - c.lastTime > 600_000L) {
                return new Grant(NOTHING_TO_DOUBLE, "没有可翻倍的奖励", null);
            }
            c.lastDoubled = true;
            coin = extra;
        } else {
            if (c.totalUsed >= a.totalLimit || c.today() >= a.dayLimit) return new Grant(LIMIT, "今日奖励已达上限", null);
            if (now - c.lastTime < a.cooldown * 1000L) return new Grant(COOLDOWN, "冷却中，请稍后再试", null);
            coin = a.coin;
            c.lastCoin = coin;
            c.lastDoubled = false;
        }
        if (!needCheckLast || a.signDay > 0) {
            c.today();
            c.dayUsed++;
            c.totalUsed++;
        }
        c.lastTime = now;
        if (transId != null && !transId.isEmpty()) u.rewardedTimes++;
        u.coin += coin;
        String transaction = "T" + (nextTransaction++);
        u.ledger.add(transaction + " +" + coin + " act " + a.id + " = " + u.coin);
        JsonObject o = new JsonObject();
        o.addProperty("transaction_id", transaction);
        o.addProperty("act_id", a.id);
        o.addProperty("act_type", a.type);
        o.addProperty("act_name", a.name);
        o.addProperty("coin", coin);
        o.addProperty("total_coin", u.coin);
        o.addProperty("total_cash", Math.floor(u.coin * 100.0 / COINS_PER_YUAN) / 100.0);
        o.addProperty("used_count", c.dayUsed);
        o.addProperty("total_count", c.totalUsed);
        o.addProperty("is_sign_activity", a.signDay > 0);
        o.addProperty("no_cb_cooldown_time", a.cooldown);
        o.addProperty("max_retry_times", 3);
        return new Grant(OK, "", o);
    }

    Rule rule(String id) {
        for (Rule r : rules) if (r.id.equals(id)) return r;
        return null;
    }

    private int circleDone(User u) {
        for (Activity a : catalogue) if (a.group.equals(GROUP_CIRCLE) && a.type == 2) return u.counter(a.id).totalUsed;
        return 0;
    }

    JsonArray rulesJson(User u, int ruleType) {
        JsonArray list = new JsonArray();
        Activity circle = null;
        for (Activity a : catalogue) if (a.group.equals(GROUP_CIRCLE) && a.type == 2) circle = a;
        for (Rule r : rules) {
            if (r.ruleType != ruleType) continue;
            Counter use = u.ruleUse.computeIfAbsent(r.id, k -> new Counter());
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("name", r.name);
            o.addProperty("login_limit", r.loginLimit);
            o.addProperty("rewarded_video_limit", 0);
            o.addProperty("activity_limit", r.activityLimit);
            o.addProperty("activity__name", circle.name);
            o.addProperty("activity__id", circle.id);
            o.addProperty("activity__type", circle.type);
            o.addProperty("cash", r.cash);
            o.addProperty("daily_limit", r.dailyLimit);
            o.addProperty("total_limit", r.totalLimit);
            o.addProperty("total_used", use.totalUsed);
            o.addProperty("daily_used", use.today());
            list.add(o);
        }
        return list;
    }

    /** A withdrawal: rule, its conditions and limits, then the balance; deducts and records. */
    int transfer(User u, double amount, String ruleId) {
        Rule r = rule(ruleId);
        if (r == null || Math.abs(Double.parseDouble(r.cash) - amount) > 0.001) return WITHDRAW_BAD_RULE;
        if (u.loginTimes < r.loginLimit || circleDone(u) < r.activityLimit) return WITHDRAW_NOT_REACHED;
        Counter use = u.ruleUse.computeIfAbsent(r.id, k -> new Counter());
        if (use.totalUsed >= r.totalLimit || use.today() >= r.dailyLimit) return WITHDRAW_LIMIT;
        int cost = (int) Math.round(amount * COINS_PER_YUAN);
        if (u.coin < cost) return INSUFFICIENT;
        u.coin -= cost;
        use.dayUsed++;
        use.totalUsed++;
        use.lastTime = System.currentTimeMillis();
        u.totalWithdrawCash += (float) amount;
        String id = String.valueOf(nextWithdrawal++);
        u.ledger.add("W" + id + " -" + cost + " = " + u.coin);
        String account = u.openId != null ? u.openId : "dev:" + u.devId;
        withdrawals.add(new Withdrawal(id, u.id, r.cash, "1", account, now()));
        return OK;
    }

    JsonObject history(User u) {
        JsonArray data = new JsonArray();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.userId != u.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", w.id);
            o.addProperty("gamer_id", String.valueOf(w.userId));
            o.addProperty("amount", w.amount);
            o.addProperty("status", w.status);
            o.addProperty("failed_reason", "");
            o.addProperty("account", w.account);
            o.addProperty("payment_time", w.time);
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(data.size()));
        o.add("data", data);
        return o;
    }

    /** Everyone's withdrawals, newest first, with the nick masked (the withdraw bullet screen). */
    JsonArray withdrawInfo() {
        JsonArray list = new JsonArray();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            String nick = "";
            for (User u : users.values()) if (u.id == w.userId) nick = u.nick;
            JsonObject o = new JsonObject();
            o.addProperty("name", nick.isEmpty() ? "***" : nick.charAt(0) + "***" + nick.charAt(nick.length() - 1));
            o.addProperty("cash", w.amount);
            list.add(o);
        }
        return list;
    }

    /**
     * One idiom puzzle: a chain of idioms where each shares one character with the next; the n-th
     * puzzle of a user starts at the n-th idiom of the pool.
     */
    JsonArray idioms(User u) {
        int start = u.puzzles++ % idiomPool.size();
        List<String> chain = new ArrayList<>();
        List<int[]> links = new ArrayList<>();
        chain.add(idiomPool.get(start));
        int pre = -1;
        while (chain.size() < 4) {
            String last = chain.get(chain.size() - 1);
            boolean found = false;
            for (int k = 0; k < idiomPool.size() && !found; k++) {
                String next = idiomPool.get((start + k) % idiomPool.size());
                if (chain.contains(next)) continue;
                for (int i = 0; i < last.length() && !found; i++) {
                    if (i == pre) continue;
                    int j = next.indexOf(last.charAt(i));
                    if (j < 0 || last.indexOf(last.charAt(i)) != i || sharesOther(chain, next)) continue;
                    links.add(new int[]{i, j});
                    chain.add(next);
                    pre = j;
                    found = true;
                }
            }
            if (!found) break;
        }
        JsonArray list = new JsonArray();
        List<Character> words = new ArrayList<>();
        for (int n = 0; n < chain.size(); n++) {
            String idiom = chain.get(n);
            int preIdx = n == 0 ? -1 : links.get(n - 1)[1];
            int nextIdx = n == chain.size() - 1 ? -1 : links.get(n)[0];
            char word = idiom.charAt(0);
            for (int i = 0; i < idiom.length(); i++) {
                char ch = idiom.charAt(i);
                if (i != preIdx && i != nextIdx && !words.contains(ch) && idiom.indexOf(ch) == i && idiom.lastIndexOf(ch) == i) {
                    word = ch;
                    break;
                }
            }
            words.add(word);
            JsonObject o = new JsonObject();
            o.addProperty("idiom", idiom);
            o.addProperty("word", String.valueOf(word));
            o.addProperty("pre_word_idx", preIdx);
            o.addProperty("next_word_idx", nextIdx);
            list.add(o);
        }
        return list;
    }

    /** True when the idiom has a character of any chain idiom but the last, which would cross the board. */
    private static boolean sharesOther(List<String> chain, String next) {
        for (int n = 0; n < chain.size() - 1; n++) {
            for (char ch : chain.get(n).toCharArray()) if (next.indexOf(ch) >= 0) return true;
        }
        return false;
    }

    /** Attribution of a device: no ad network attributes installs here, so the channel stays "null". */
    JsonObject trackInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("channel", "null");
        o.addProperty("plan", "");
        o.addProperty("act_times", u.loginTimes);
        o.addProperty("first_track_date", Integer.parseInt(u.firstSeen.toString().replace("-", "")));
        return o;
    }
}
