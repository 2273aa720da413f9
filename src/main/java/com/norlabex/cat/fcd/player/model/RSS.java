package com.norlabex.cat.fcd.player.model;

/**
 * Gson-mapped RSS feed reply (the feed must be JSON). No caller reads any of its keys yet.
 */
public class RSS {
}
