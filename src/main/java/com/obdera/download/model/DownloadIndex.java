package com.obdera.download.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of one download: arg1 the cw id, arg2 the video id, arg3 the media type as text.
 */
public class DownloadIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String arg1;
    private final String arg2;
    private final String arg3;

    public DownloadIndex(String arg1, String arg2, String arg3) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public String getArg3() {
        return arg3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadIndex)) {
            return false;
        }
        DownloadIndex other = (DownloadIndex) o;
        return Objects.equals(arg1, other.arg1) && Objects.equals(arg2, other.arg2)
                && Objects.equals(arg3, other.arg3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(arg1, arg2, arg3);
    }

    @Override
    public String toString() {
        return arg1 + "/" + arg2 + "/" + arg3;
    }
}
