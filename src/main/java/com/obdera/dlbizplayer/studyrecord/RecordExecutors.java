/*
 * One shared fixed pool of 16 threads for record work.
 */
package com.obdera.dlbizplayer.studyrecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface RecordExecutors {
    ExecutorService executor = Executors.newFixedThreadPool(16);
}
