package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

/**
 * The movie_data section of get_vod_info. No caller reads any of its keys yet.
 */
public class MovieData implements Serializable {
}
