package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in (see StubServer): settings rows, the update check and log-out / account deletion. */
public class SettingsApi {
    /** The newest version the server offers; the app's own version code is 100. */
    public int version = 101;
    public String versionName = "1.0.1";
    public String message = "修复已知问题";
    public int isForce = 0;
    public boolean loggedIn = true;
    public final List<Map<String, Object>> rows = new ArrayList<>(List.of(
            row(1, "检查更新", "", true),
            row(2, "用户协议", "https://protocol.example/xieyi/sdyonghu/index.html?id=564", false),
            row(3, "关于我们", "", false),
            row(8, "撤回隐私授权", "", false),
            row(9, "注销账号", "", false)));

    SettingsApi(StubServer server) {
        server.route("/api/setting/list", p -> Map.of("aboutList", rows));
        server.route("/api/app/update", p -> {
            int sent = Integer.parseInt(p.getOrDefault("version", "0"));
            if (sent >= version) return null;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("version", version);
            info.put("versionname", versionName);
            info.put("message", message);
            info.put("url", "https://download.example/app-" + versionName + ".apk");
            info.put("is_force", isForce);
            return info;
        });
        server.route("/api/user/logout", p -> {
            loggedIn = false;
            return Map.of();
        });
        server.route("/api/user/delete", p -> {
            loggedIn = false;
            server.state.nickname = "游客";
            server.state.avatar = "";
            return Map.of();
        });
        server.settings = this;
    }

    private static Map<String, Object> row(int id, String text, String url, boolean notice) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("text", text);
        row.put("url", url);
        row.put("notice", notice);
        return row;
    }
}
