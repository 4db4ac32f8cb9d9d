// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
package com.lidroid.xutils.db.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Converters for field types beyond String, byte[] and the primitives and their boxes. */
public class ColumnConverterFactory {
    private static final Map<Class<?>, ColumnConverter> converters = new ConcurrentHashMap<>();

    public static void registerColumnConverter(Class columnType, ColumnConverter columnConverter) {
        converters.put(columnType, columnConverter);
    }

    public static ColumnConverter getColumnConverter(Class columnType) {
        return converters.get(columnType);
    }
}
