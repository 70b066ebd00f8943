package com.garrilix.common.bean.walk;

/** A done withdrawal: the amount taken, whether it was a big one, and the texts to show. */
public class WithdrawResult {
    public String money;
    public String withdraw_tips2;
    public String detx_btn_text;
    public String waiter_url;
    private boolean is_big;

    public boolean isIs_big() {
        return is_big;
    }
}
