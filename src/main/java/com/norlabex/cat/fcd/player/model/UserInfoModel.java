package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

/**
 * One entry of the "user_info_models" preference list. No caller reads any of its members yet.
 */
public class UserInfoModel implements Serializable {
}
