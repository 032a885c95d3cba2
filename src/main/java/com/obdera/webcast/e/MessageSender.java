package com.obdera.webcast.e;

import com.a.a.a.a_2;
import com.a.a.a.h;
import com.a.a.a.q;

public class MessageSender {
    /**
     * One a_2 instance is built when the class loads and is shared by both send methods.
     */
    private static a_2 connection = null;
    static {
        connection = new a_2();
        connection.a(11000);
    }

    public static void sendWithListener(String $msg, q mdm) {
        connection.a($msg, mdm);
    }

    public static void sendWithHandler(String $msg, h handler) {
        connection.a($msg, handler);
    }
}
