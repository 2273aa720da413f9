package com.norlabex.cat.fcd.player.model;

/**
 * One saved account of the "user_info_models" preference list: a login like the current user.
 */
public class UserInfoModel extends User {
}
