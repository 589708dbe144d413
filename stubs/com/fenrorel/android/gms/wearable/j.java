package com.fenrorel.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Play services' DataMap under its short name: a(key, String) is putString,
 * a(key, long) putLong, b(key) getLong, c(key) and d(key) getString. It travels inside a data item
 * as bytes.
 */
public class j {
    private static final byte STRING = 0;
    private static final byte LONG = 1;

    /**
     * Only strings and longs can be stored here, unlike DataMap, which also holds ints, booleans,
     * byte arrays, assets and nested maps.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, long value) {
        values.put(key, value);
    }

    /** 0 when the key is missing or holds no long. */
    public long b(String key) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    /** null when the key is missing or holds no string. */
    public String c(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public String d(String key) {
        return c(key);
    }

    /**
     * The bytes use the stub's own layout, a count then key, tag and value per entry, not the
     * encoding Play services gives a DataMap.
     */
    byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int count = 0;
            for (Object value : values.values()) {
                count += value == null ? 0 : 1;
            }
            out.writeInt(count);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() instanceof String) {
                    out.writeUTF(entry.getKey());
                    out.writeByte(STRING);
                    byte[] text = ((String) entry.getValue()).getBytes("UTF-8");
                    out.writeInt(text.length);
                    out.write(text);
                } else if (entry.getValue() instanceof Long) {
                    out.writeUTF(entry.getKey());
                    out.writeByte(LONG);
                    out.writeLong((Long) entry.getValue());
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static j fromByteArray(byte[] data) {
        j map = new j();
        if (data == null || data.length == 0) {
            return map;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int count = in.readInt(); count > 0; count--) {
                String key = in.readUTF();
                if (in.readByte() == LONG) {
                    map.values.put(key, in.readLong());
                } else {
                    byte[] text = new byte[in.readInt()];
                    in.readFully(text);
                    map.values.put(key, new String(text, "UTF-8"));
                }
            }
            return map;
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a data map", e);
        }
    }
}
