/*
 * Locally stored login user, with phone and password kept as plain strings. BaseService writes it
 * after login or registration, and loadLocalhostUser reads it back.
 */
package com.fenrovex.carlease.database.vo;

/**
 * 本地保存的登录用户
 */
public class UserVO extends BaseVO {
    private String phone; // 手机号
    private String password; // 密码

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
