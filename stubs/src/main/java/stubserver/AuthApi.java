package stubserver;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the backend stand-in (see StubServer): phone captcha and login: each request sends the phone a new six-digit code; login needs the last one. */
public class AuthApi {
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public int captchaRequests;
    private final Random random = new Random();

    AuthApi(StubServer server) {
        server.route("/api/auth/captcha", p -> {
            captchaRequests++;
            codes.put(phone(p), String.format("%06d", random.nextInt(1_000_000)));
            return Map.of();
        });
        server.route("/api/auth/login", p -> {
            String code = codes.get(phone(p));
            if (code == null || !code.equals(p.get("code"))) {
                throw new StubServer.ApiError("验证码错误");
            }
            server.state.phoneVerified = true;
            return Map.of();
        });
        server.auth = this;
    }

    private static String phone(Map<String, String> params) {
        String phone = params.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError("请输入正确的手机号");
        }
        return phone;
    }
}
