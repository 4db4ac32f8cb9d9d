/*
 * Gson target for replies with no payload. Absent fields stay null, so an empty JSON object reads
 * as a success with no message.
 */
package com.elrinix.app.podcast.model.json;

/**
 * The plain API reply: error is null on success, msg is an optional message.
 */
public class CommonBean {
    private String msg;
    private String error;

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "CommonBean{msg='" + msg + "', error='" + error + "'}";
    }
}
