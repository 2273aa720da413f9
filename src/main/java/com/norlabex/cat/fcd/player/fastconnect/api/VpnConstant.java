/*
 * Shared static strings naming VPN fields such as user name, password, server address and type,
 * plus an OS value.
 */
package com.norlabex.cat.fcd.player.fastconnect.api;

public class VpnConstant {

    public static String username ="userName";
    public static String password ="password";
    public static String vpnName ="vpnName";
    public static String address ="server_address";
    public static String type ="type";
    public static String os ="android";
}
