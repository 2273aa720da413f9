package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

/**
 * One server of the configuration's host_urls list: its name and address.
 */
public class UserModel implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
