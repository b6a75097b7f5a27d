/*
 * Receives whether a data synchronisation with the server succeeded.
 */
package com.android.cheyooh.interfaces;

public interface SynDataInfoRes {

    void synDataResult(boolean success);
}
