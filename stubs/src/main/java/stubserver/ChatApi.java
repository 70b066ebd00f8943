package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the backend stand-in (see StubServer): chat groups (types 1..3): message pages,
 * random/next-red/feed messages, red envelopes (open once, newer red with an expiry), refresh
 * info, sent-message reports and the lottery draw.
 */
public class ChatApi {
    /** One chat group's state. */
    public static class Group {
        public int people = 128;
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** Older history, oldest first; each pull hands out the last pullSize of it. */
        public final List<Map<String, Object>> older = new ArrayList<>();
        public int pullSize = 2;
        /** Reds the next-red request may still hand out (group type 3): {money, seconds}. */
        public final List<Object[]> nextReds = new ArrayList<>();
        public String randomRedMoney = "0.30";
        /** {name, text} lines for random messages and for replies to sent ones. */
        public final List<String[]> lines = new ArrayList<>(), replies = new ArrayList<>();
        int randomCount;
    }

    public final Map<Integer, Group> groups = new HashMap<>();
    /** Red id to its money; opened ids. */
    public final Map<String, String> reds = new HashMap<>();
    public final Set<String> opened = new HashSet<>();
    public String newerRedId;
    public long newerExpireAt = System.currentTimeMillis() + 24 * 3600_000L;
    public int adMsgRate = 5, appearAdMsgNum = 3, staticOperTime = 3, backFromResultAd = 3, enterAd = 1;
    /** Cash-payout task: videos needed / watched, payouts a day, draws today, fixed withdraw. */
    public int videoNum = 3, userVideoNum = 1, payoutsPerDay = 3, drawsToday, hasDeTx;
    public int sentCount;
    /** The nine lottery cells' prizes; draws pick one with random. */
    public final List<String> prizes =
            new ArrayList<>(List.of("0.30", "0.50", "0.80", "1.00", "0.20", "2.00", "0.60", "0.40", "5.00"));
    public Random random = new Random();
    private int redSeq;
    private final StubServer server;

    ChatApi(StubServer server) {
        this.server = server;
        for (int t = 1; t <= 3; t++) {
            Group g = new Group();
            groups.put(t, g);
            for (int i = 1; i <= 4; i++) g.older.add(text(i % 2 == 0 ? "阿强" : "小米", "群" + t + "的旧消息" + i));
        }
        Group g1 = groups.get(1), g2 = groups.get(2), g3 = groups.get(3);
        say(g1.lines, "小米", "今天手气不错", "阿强", "又来领红包了");
        say(g1.replies, "莉莉", "欢迎新朋友");
        say(g2.lines, "莉莉", "广告看完就能领", "大刘", "每天都来签到");
        say(g2.replies, "莉莉", "你好呀", "大刘", "一起抢红包");
        say(g3.lines, "群主", "下一个马上来", "阿强", "手慢了");
        say(g3.replies, "群主", "拼手速别聊天");
        g2.randomRedMoney = "0.20";
        g3.randomRedMoney = "0.10";
        g3.nextReds.add(new Object[] {"0.10", 3});
        g1.messages.add(text("小米", "大家好"));
        g1.messages.add(red(4, 0, 0, "1.00"));
        newerRedId = (String) g1.messages.get(1).get("hongbao_id");
        g1.messages.add(text("阿强", "新人红包快领"));
        g1.messages.add(red(1, 0, 0, "0.30"));
        g2.messages.add(text("莉莉", "看广告领红包"));
        g2.messages.add(red(2, 1, 0, "0.20"));
        g2.messages.add(red(2, 0, 0, "0.20"));
        g3.messages.add(text("群主", "拼手速"));
        g3.messages.add(red(1, 0, 3, "0.10"));

        server.route("/api/chat/page", p -> {
            Group g = group(p);
            boolean more = "2".equals(p.get("refresh_type"));
            Map<String, Object> page = refresh();
            page.putAll(taskCounts());
            page.put("people_num", g.people);
            page.put("pageActionType", more ? 2 : 1);
            page.put("pullMoreAddPosition", 1);
            List<Map<String, Object>> last = g.older.subList(Math.max(0, g.older.size() - g.pullSize), g.older.size());
            page.put("list", more ? new ArrayList<>(last) : g.messages);
            if (more) last.clear();
            page.put("finish", g.nextReds.isEmpty() && type(p) == 3);
            page.put("ad_msg_rate", adMsgRate);
            page.put("appear_ad_msg_num", appearAdMsgNum);
            page.put("static_oper_time", staticOperTime);
            page.put("cpad_switch_reward_run_view", backFromResultAd);
            page.put("cpad_switch_mrscjrhbqym", enterAd);
            return page;
        });
        server.route("/api/chat/refresh", p -> {
            Map<String, Object> info = refresh();
            info.put("ew_tx_task", taskCounts());
            return info;
        });
        server.route("/api/chat/random", p -> {
            Group g = group(p);
            boolean withRed = "0".equals(p.get("msg_type")) && ++g.randomCount % 3 == 0;
            return add(g, withRed ? red(1, 0, 0, g.randomRedMoney) : pick(g.lines));
        });
        server.route("/api/chat/next_red", p -> {
            Group g = group(p);
            if (g.nextReds.isEmpty()) return Map.of("finish", true);
            Object[] next = g.nextReds.remove(0);
            return add(g, red(1, 0, (Integer) next[1], (String) next[0]));
        });
        server.route("/api/chat/feed", p -> Map.of("list", List.of(message(4, "广告", "推荐一款好游戏"))));
        server.route("/api/chat/open_red", p -> Map.of("hongbao_money", take(p.get("hongbao_id"))));
        server.route("/api/chat/newer_check", p ->
                Map.of("is_expire", opened.contains(newerRedId) || System.currentTimeMillis() > newerExpireAt));
        server.route("/api/chat/newer_take", p -> {
            if (System.currentTimeMillis() > newerExpireAt) throw new StubServer.ApiError("该红包已过期");
            return Map.of("hongbao_money", take(newerRedId));
        });
        server.route("/api/chat/send", p -> {
            sentCount++;
            return Map.of("list", List.of(pick(group(p).replies)));
        });
        server.route("/api/chat/lottery", p -> {
            if (drawsToday >= payoutsPerDay) throw new StubServer.ApiError("今日打款机会已用完");
            if (userVideoNum < videoNum) throw new StubServer.ApiError("视频未看够");
            drawsToday++;
            userVideoNum = 0;
            int i = random.nextInt(prizes.size());
            server.state.credit(new BigDecimal(prizes.get(i)));
            return Map.of("money", prizes.get(i), "index", i);
        });
        server.chat = this;
    }

    private String take(String id) {
        String money = reds.get(id);
        if (money == null) throw new StubServer.ApiError("红包不存在");
        if (!opened.add(id)) throw new StubServer.ApiError("该红包已领取");
        server.state.credit(new BigDecimal(money));
        return money;
    }

    private Map<String, Object> refresh() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_money", server.state.money.toPlainString());
        info.put("hb_tx_task", Map.of("total_num", server.home.totalNum, "lq_num", opened.size()));
        return info;
    }

    private Map<String, Object> taskCounts() {
        return new LinkedHashMap<>(Map.of("sy_dk_num", payoutsPerDay - drawsToday, "video_num", videoNum,
                "user_video_num", userVideoNum, "has_de_tx", hasDeTx));
    }

    private static int type(Map<String, String> p) {
        return Integer.parseInt(p.getOrDefault("group_type", "1"));
    }

    private Group group(Map<String, String> p) {
        Group g = groups.get(type(p));
        if (g == null) throw new StubServer.ApiError("群不存在");
        return g;
    }

    private static Map<String, Object> add(Group g, Map<String, Object> message) {
        g.messages.add(message);
        return Map.of("list", List.of(message));
    }

    private Map<String, Object> pick(List<String[]> lines) {
        String[] line = lines.get(random.nextInt(lines.size()));
        return text(line[0], line[1]);
    }

    private static void say(List<String[]> to, String... nameText) {
        for (int i = 0; i < nameText.length; i += 2) to.add(new String[] {nameText[i], nameText[i + 1]});
    }

    private static Map<String, Object> message(int type, String name, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("name", name);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> text(String name, String msg) {
        return message(2, name, msg);
    }

    /** A red envelope message (type 1) worth money. */
    private Map<String, Object> red(int hbType, int adStatus, int expire, String money) {
        String id = "r" + (++redSeq);
        reds.put(id, money);
        Map<String, Object> m = message(1, "群主", "恭喜发财，大吉大利");
        m.put("hongbao_id", id);
        m.put("hb_type", hbType);
        m.put("ad_status", adStatus);
        m.put("expire", expire);
        return m;
    }
}
