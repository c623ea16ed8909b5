/*
 * Contract for counting accesses per key and recording the last access time.
 */
package com.miladex.storage;

public interface AccessTracker {

    void recordAccess(String key);

    int getAccessCount(String key);

    long getLastAccessTime(String key);
}
