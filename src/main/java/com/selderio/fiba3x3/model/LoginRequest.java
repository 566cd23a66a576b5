/*
 * Plain request body: the constructor only assigns the two public fields, the login name and the
 * password.
 */
package com.selderio.fiba3x3.model;

/**
 * Login request body holding the login name and password.
 */
public class LoginRequest {
    public String login;
    public String password;

    public LoginRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
