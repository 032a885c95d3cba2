/*
 * Replacement for the app's backend (which can't be had): an endpoint.
 */
package server;

/**
 * Answers one request. The result goes out as is when it is a String or a byte[] (a file),
 * otherwise as Gson's JSON of it (Reply.ok/fail/encoded build the envelope the entities read).
 */
public interface Handler {

    Object handle(Request request) throws Exception;
}
