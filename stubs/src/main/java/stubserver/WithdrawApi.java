/*
 * Serves the stub server's withdraw endpoints, keeps the withdraw amounts, pay binding,
 * coin-reward quota and daily withdraw count in public fields, and moves the balance through the
 * shared ServerState. The check endpoint returns the first state that applies: too little balance,
 * then no bound pay account, then a big amount without a verified phone, else ready. The withdraw
 * endpoint resets the daily count on the first withdrawal of a new day. Amounts are matched by
 * numeric value, so "1" finds "1.00".
 */
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in (see StubServer): the withdraw page: amounts, checks, pay-account binding, withdrawals and ad rewards. */
public class WithdrawApi {
    /** One withdraw amount: videos needed and watched today, and whether it is a big amount. */
    public static class Item {
        public final BigDecimal money;
        public final int needVideo;
        public int dayVideo;
        public final boolean big;

        Item(String money, int needVideo, boolean big) {
            this.money = new BigDecimal(money);
            this.needVideo = needVideo;
            this.big = big;
        }
    }

    public final List<Item> items = new ArrayList<>(List.of(
            new Item("0.30", 0, false), new Item("1.00", 2, false), new Item("20.00", 0, true), new Item("50.00", 0, true)));
    /** 1 WeChat, 2 Alipay. */
    public int payType = 2;
    public boolean payBound = true;
    public int kszqRemainNum = 3;
    public BigDecimal coinReward = new BigDecimal("0.50");
    public int dailyLimit = 3;
    public int todayCount;
    private LocalDate countDay = LocalDate.now();

    WithdrawApi(StubServer server) {
        ServerState state = server.state;
        server.route("/api/withdraw/page", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Item item : items) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("money", item.money.toPlainString());
                row.put("needVideo", item.needVideo);
                row.put("dayVideo", item.dayVideo);
                row.put("isBig", item.big);
                row.put("tixian", Map.of("money", item.money.toPlainString()));
                list.add(row);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("money", state.money.toPlainString());
            page.put("withdrawList", list);
            page.put("kszq_remain_num", kszqRemainNum);
            page.put("txguizeUrl", "https://h5.example/withdraw/rule.html");
            page.put("txmx_url", "https://h5.example/withdraw/detail.html");
            page.put("yzsm", "大额提现需<b>验证手机号</b>");
            return page;
        });
        server.route("/api/withdraw/check", p -> {
            Item item = item(p);
            String status = state.money.compareTo(item.money) < 0 ? "tip"
                    : !payBound ? "payBind"
                    : item.big && !state.phoneVerified ? "bigVerify" : "ready";
            return Map.of("status", status, "pay_type", payType);
        });
        server.route("/api/withdraw/bind", p -> {
            payType = Integer.parseInt(p.get("pay_type"));
            payBound = true;
            return Map.of();
        });
        server.route("/api/withdraw/do", p -> {
            Item item = item(p);
            if (!LocalDate.now().equals(countDay)) {
                countDay = LocalDate.now();
                todayCount = 0;
            }
            if (todayCount >= dailyLimit) throw new StubServer.ApiError("今日提现次数已用完");
            state.debit(item.money);
            todayCount++;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("money", item.money.toPlainString());
            result.put("user_money", state.money.toPlainString());
            result.put("is_big", item.big);
            result.put("withdraw_tips2", "预计24小时内到账");
            result.put("detx_btn_text", item.big ? "联系客服" : "继续赚钱");
            result.put("waiter_url", "https://h5.example/kefu.html");
            return result;
        });
        server.route("/api/withdraw/reward/coin", p -> {
            if (kszqRemainNum <= 0) throw new StubServer.ApiError("今日红包已发放完");
            kszqRemainNum--;
            state.credit(coinReward);
            return Map.of("hongbaoMoney", coinReward.toPlainString(), "money", state.money.toPlainString());
        });
        server.route("/api/withdraw/reward/video", p -> {
            Item item = item(p);
            item.dayVideo++;
            return Map.of("money", item.money.toPlainString(), "needVideo", item.needVideo, "dayVideo", item.dayVideo);
        });
        server.withdraw = this;
    }

    private Item item(Map<String, String> p) {
        BigDecimal money = new BigDecimal(p.getOrDefault("money", "0"));
        return items.stream().filter(i -> i.money.compareTo(money) == 0).findFirst()
                .orElseThrow(() -> new StubServer.ApiError("没有这个提现金额"));
    }
}
