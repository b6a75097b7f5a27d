/*
 * Each synchronised kind can be started, cancelled, reported, sized and checked.
 */
package com.android.cheyooh.interfaces;

/**
 * One kind of data synchronised with the server.
 */
public interface SynDataInfo {

    void synData();

    void notifySynRes();

    int getSynSize();

    void cancelSynData();

    boolean hasExist();
}
