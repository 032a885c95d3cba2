// Stand-in for an unknown analytics library (obfuscated com.d.a.c), which no registry serves: the
// page-start / page-end pair, recording nothing.
package com.d.a;

public class c_2 {

    public static void a(String page) {
    }

    public static void b(String page) {
    }
}
