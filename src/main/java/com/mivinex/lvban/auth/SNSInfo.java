package com.mivinex.lvban.auth;

import java.io.Serializable;

/**
 * QQ / Weibo sign-in data: one row of the sns_info table. Saved with SerialUtil and in Bundles.
 */
public class SNSInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // open_id: QQ openid or Weibo uid
    public String id;
    public long userId;
    public String token;
    // absolute time in ms
    public long expires;
    // 2 QQ, 3 Weibo
    public int type;
    public long updateTime;

    public SNSInfo() {
    }
}
