package com.mivinex.lvban.auth;

import java.io.Serializable;

/**
 * The signed-in account: one row of the account table. Saved with SerialUtil and in Bundles.
 */
public class Account implements Serializable {
    private static final long serialVersionUID = 1L;

    // account_id (server Aid)
    public long id;
    // user_id (server Uid)
    public long userId;
    // 登录名: e-mail or phone
    public String account;
    // already hashed
    public String password;
    public String email;
    public String phone;
    // verification code of the register/forgot steps
    public String code;
    // 0 e-mail, 1 phone, 2 QQ, 3 Weibo
    public int type;
    // 1 logged in, 2 logged out
    public int state;
    public long lastTime;

    public Account() {
    }
}
