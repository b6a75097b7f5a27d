/*
 * Tells a view whether a like request changed its like state.
 */
package com.android.cheyooh.interfaces;

public interface IUpdateLikeState {

    void updateLikeState(boolean isUpdate);
}
