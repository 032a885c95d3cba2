/*
 * Replacement for the app's backend (which can't be had): the path table.
 */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints by HTTP method and path (the path without the query string).
 */
public class Routes {

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public void get(String path, Handler handler) {
        put("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        put("POST", path, handler);
    }

    /** GET and POST. */
    public void any(String path, Handler handler) {
        put("GET", path, handler);
        put("POST", path, handler);
    }

    Handler find(String method, String path) {
        return handlers.get(method + " " + path);
    }

    private void put(String method, String path, Handler handler) {
        if (handlers.put(method + " " + path, handler) != null) {
            throw new IllegalStateException("registered twice: " + method + " " + path);
        }
    }
}
