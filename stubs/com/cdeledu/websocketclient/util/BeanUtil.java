// Stand-in for the classroom websocket client's bean helper (com.cdeledu.websocketclient), which
// no registry serves: fills a new bean from a JSON object through its setters, by key name.
package com.cdeledu.websocketclient.util;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

public class BeanUtil {

    /**
     * Key "page_id" goes to setPage_id(..); numbers and text are converted to the setter's
     * parameter type. Returns null when the JSON or the bean can't be made.
     */
    public static Object transMap2Bean2(String json, Class<?> type) {
        try {
            JSONObject obj = new JSONObject(json);
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.isEmpty() || obj.isNull(key)) {
                    continue;
                }
                String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                        m.invoke(bean, convert(obj.get(key), m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object convert(Object value, Class<?> to) {
        String text = String.valueOf(value);
        if (to == String.class) {
            return text;
        }
        if (to == Integer.class || to == int.class) {
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text);
        }
        if (to == Long.class || to == long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text);
        }
        if (to == Float.class || to == float.class) {
            return Float.parseFloat(text);
        }
        if (to == Double.class || to == double.class) {
            return Double.parseDouble(text);
        }
        if (to == Boolean.class || to == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return value;
    }
}
