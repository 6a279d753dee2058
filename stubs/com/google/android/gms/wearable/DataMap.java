/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Typed key/value pairs. A missing key reads as the type's zero value (null for a String).
 */
public class DataMap {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }

    public Object get(String key) { return values.get(key); }
    public String getString(String key) { return (String) values.get(key); }
    public int getInt(String key) { return values.containsKey(key) ? (Integer) values.get(key) : 0; }
    public long getLong(String key) { return values.containsKey(key) ? (Long) values.get(key) : 0L; }
    public boolean getBoolean(String key) { return values.containsKey(key) && (Boolean) values.get(key); }

    public boolean containsKey(String key) { return values.containsKey(key); }
    public Set<String> keySet() { return values.keySet(); }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(values);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static DataMap fromByteArray(byte[] bytes) {
        DataMap map = new DataMap();
        if (bytes == null || bytes.length == 0) {
            return map;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            map.values.putAll((LinkedHashMap<String, Object>) in.readObject());
            return map;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
