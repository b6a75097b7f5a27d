/*
 * Exposes just the id that identifies a collection item.
 */
package com.android.cheyooh.interfaces;

/**
 * An item of the user's collections.
 */
public interface IUserCollectModel {

    String getId();
}
