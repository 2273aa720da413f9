package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

/**
 * One entry of the configuration's host_urls list. No caller reads any of its keys yet, so Gson
 * skips them all.
 */
public class UserModel implements Serializable {
}
