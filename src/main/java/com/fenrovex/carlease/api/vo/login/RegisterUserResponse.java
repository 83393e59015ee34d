package com.fenrovex.carlease.api.vo.login;

/**
 * 注册结果: the same answer as the login (cardNo, money, user), since registering logs the user in.
 */
public class RegisterUserResponse extends CheckLoginResponse {
}
