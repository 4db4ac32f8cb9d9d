/*
 * The single place for the User-Agent string: it returns PbConf.PLAYER_AGENT on every call.
 */
package com.elrinix.app.podcast.http;

import com.elrinix.app.podcast.PbConf;

/**
 * HTTP settings shared by the API client and the media players.
 */
public class HttpConfig {
    public static String getUserAgent() {
        return PbConf.PLAYER_AGENT;
    }
}
