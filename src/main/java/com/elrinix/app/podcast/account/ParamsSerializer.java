/*
 * Turns a parameter list into JSON with Gson, using each element's runtime type.
 */
package com.elrinix.app.podcast.account;

import com.google.gson.Gson;

import java.util.List;

/**
 * Request parameters as the JSON text that the server reads.
 */
public class ParamsSerializer {
    public static String serialize(List params) {
        return new Gson().toJson(params);
    }
}
