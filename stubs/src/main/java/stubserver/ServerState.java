package stubserver;

import java.math.BigDecimal;

/**
 * The server stand-in's shared in-memory state: the one user and their balance. Each API class
 * keeps the rest of its own state.
 */
public class ServerState {
    public String nickname = "游客";
    public String avatar = "";
    /** Balance in yuan, two decimals; never below zero. */
    public BigDecimal money = new BigDecimal("0.00");
    public boolean phoneVerified = false;

    public void credit(BigDecimal amount) {
        money = money.add(amount).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    /** Takes amount off the balance; refuses when the balance is short. */
    public void debit(BigDecimal amount) {
        if (money.compareTo(amount) < 0) {
            throw new StubServer.ApiError("余额不足");
        }
        money = money.subtract(amount).setScale(2, java.math.RoundingMode.HALF_UP);
    }
}
