package com.norlabex.cat.fcd.player.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login of one Xtream account, stored as JSON in the "user" preference and also read from the
 * user_info section of the authentication reply. host_url is not part of that reply, so whoever
 * logs in sets it.
 */
public class User implements Serializable {
    @SerializedName("host_url")
    private String host_url;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    /**
     * Null for a user saved without an id; callers check for it.
     */
    @SerializedName("user_id")
    private String userId;
    /**
     * 1 when the authentication reply accepts the login, 0 when it refuses it.
     */
    @SerializedName("auth")
    private int auth;

    @Override
    public String toString() {
        // The password is left out so the user can be logged safely.
        return "User{" +
                "host_url='" + host_url + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    public String getHost_url() {
        return host_url;
    }

    public void setHost_url(String host_url) {
        this.host_url = host_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAuth() {
        return auth;
    }
}
