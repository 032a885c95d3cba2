package com.obdera.dlupdate;

public interface UpdateCallback {

    void onBegin();

    void onEnd();
}
