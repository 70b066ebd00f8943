package com.garrilix.common.bean;

/** The home's switches from the server's config. */
public class ConfigBean {
    private boolean is_show_wechat_sign_in;
    private UserData userData;

    public boolean isIs_show_wechat_sign_in() { return is_show_wechat_sign_in; }
    public void setIs_show_wechat_sign_in(boolean show) { is_show_wechat_sign_in = show; }
    public UserData getUserData() { return userData; }

    public static class UserData {
        /** Whether the user has seen the new-user guide. */
        private boolean is_xryd;

        public boolean isIs_xryd() { return is_xryd; }
    }
}
