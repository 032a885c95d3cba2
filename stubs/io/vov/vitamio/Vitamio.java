// Stand-in for Vitamio's native-library loader (io.vov.vitamio, not served by any registry).
// The stand-in player needs no native code, so it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
