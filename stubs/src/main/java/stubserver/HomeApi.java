package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in (see StubServer): the app's config, feed home data, the new-user guide and WeChat sign-in by code. */
public class HomeApi {
    /** The red-packet groups: type (1..3) and name. */
    public final List<Map<String, Object>> groups = new ArrayList<>(List.of(
            group(1, "新人红包群"), group(2, "每日红包群"), group(3, "限时红包群")));
    public String kefuUrl = "https://kefu.example/chat";
    /** Red packets to take before the withdraw task is done; taken ones are the chat groups' opened reds. */
    public int totalNum = 10;
    /** 1: the daily interstitial is shown before the first-enter jump. */
    public int cpadSwitchMrscjrsy = 0;
    public boolean guideSeen = false;
    /** The WeChat account that signs in; null: sign-in refused. */
    public String wxNickname = "微信用户";
    public String wxAvatar = "https://thirdwx.example/head/132";
    public boolean wechatSignedIn = false;
    /** Config: 1 sends the user to the settings after a withdrawal; the ad transition in seconds; agreement urls ("" for the built-in ones). */
    public int cpadSwitchGbdz = 0;
    public String guoduyeTime = "1", protocolUrl = "", concealUrl = "";

    HomeApi(StubServer server) {
        server.route("/api/app/config", p -> Map.of("is_show_wechat_sign_in", !wechatSignedIn,
                "userData", Map.of("is_xryd", guideSeen), "cpad_switch_gbdz", cpadSwitchGbdz,
                "guoduye_time", guoduyeTime, "protocol_url", protocolUrl, "conceal_url", concealUrl));
        server.route("/api/home/main", p -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userName", server.state.nickname);
            data.put("userMoney", server.state.money);
            data.put("userPic", server.state.avatar);
            data.put("kefuUrl", kefuUrl);
            data.put("list", groups);
            data.put("hbTxTask", Map.of("lqNum", server.chat.opened.size(), "totalNum", totalNum));
            data.put("cpadSwitchMrscjrsy", cpadSwitchMrscjrsy);
            return data;
        });
        server.route("/api/home/new_user_guide", p -> {
            guideSeen = true;
            return Map.of();
        });
        server.route("/api/user/wechat_login", p -> {
            if (wxNickname == null || p.getOrDefault("code", "").isEmpty()) throw new StubServer.ApiError("微信授权失败");
            server.state.nickname = wxNickname;
            server.state.avatar = wxAvatar;
            wechatSignedIn = true;
            return Map.of("nickname", wxNickname, "headimgurl", wxAvatar);
        });
        server.home = this;
    }

    private static Map<String, Object> group(int type, String name) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("type", type);
        group.put("name", name);
        group.put("click", false);
        return group;
    }
}
