package com.miladex.login.qrMsg;

/**
 * The login a phone sends to a screen through its QR code: the account to log in with.
 */
public class ConnectionMsg {
    public String user;
    public String password;

    public ConnectionMsg(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
