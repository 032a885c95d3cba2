package com.obdera.baseui.event;

/**
 * An event for the web page's JS bridge: a type and its result.
 */
public class JsEventMessage {

    public final String type;
    public final String result;

    public JsEventMessage(String type, String result) {
        this.type = type;
        this.result = result;
    }
}
