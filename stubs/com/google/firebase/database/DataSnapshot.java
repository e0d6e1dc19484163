/*
 * Stand-in for Firebase Realtime Database's DataSnapshot over a JSON value. getValue gives numbers,
 * strings and booleans as they are, and fills a bean's public fields by name.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object mValue;

    public DataSnapshot(Object value) {
        mValue = value;
    }

    public boolean hasChild(String path) {
        return mValue instanceof JSONObject && ((JSONObject) mValue).has(path);
    }

    public DataSnapshot child(String path) {
        // A path with slashes is looked up here as one key, unlike Firebase, which walks
        // child("a/b") down two levels.
        return new DataSnapshot(mValue instanceof JSONObject ? ((JSONObject) mValue).opt(path) : null);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) convert(mValue, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) value).intValue();
        }
        if (type == Long.class || type == long.class) {
            return ((Number) value).longValue();
        }
        if (type == String.class || type == Boolean.class || type == boolean.class) {
            return value;
        }
        try {
            JSONObject object = (JSONObject) value;
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (object.has(field.getName())) {
                    field.set(bean, convert(object.get(field.getName()), field.getType()));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Can't convert to " + type.getName(), e);
        }
    }
}
