package com.garrilix.common.bean;

/** A newer version on the server: code, name, message, download url, and 1 when forced. */
public class UpdateInfoBean {
    private int version;
    private String versionname;
    private String message;
    private String url;
    private int is_force;

    public int getVersion() { return version; }
    public String getVersionname() { return versionname; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
    public int getIs_force() { return is_force; }
}
