/*
 * Lets xUtils store Episode.state in an INTEGER column. Writes turn the State into its value(),
 * with null written as State.NULL's value. Reads map the stored integer back to the State whose
 * value() matches.
 */
package com.elrinix.app.podcast.model.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Stores an episode's download state as the INTEGER State.value(). A SQL NULL, an empty value or
 * an unknown number reads back as State.NULL (not downloaded).
 */
public class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

    @Override
    public HttpHandler.State getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? HttpHandler.State.NULL : toState(cursor.getInt(index));
    }

    @Override
    public HttpHandler.State getFieldValue(String fieldStringValue) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, so only null or empty
        // text is mapped to NULL.
        return TextUtils.isEmpty(fieldStringValue) ? HttpHandler.State.NULL : toState(Integer.parseInt(fieldStringValue));
    }

    @Override
    public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
        return (fieldValue == null ? HttpHandler.State.NULL : fieldValue).value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

    /**
     * Scans State.values() in declaration order and returns the first state with an equal value(),
     * so stored rows read back correctly only while that numbering stays the same.
     */
    private static HttpHandler.State toState(int value) {
        for (HttpHandler.State state : HttpHandler.State.values()) {
            if (state.value() == value) {
                return state;
            }
        }
        return HttpHandler.State.NULL;
    }
}
