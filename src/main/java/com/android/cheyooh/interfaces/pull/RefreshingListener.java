/*
 * The pull-to-refresh views call these; each list decides how reloading and paging happen.
 */
package com.android.cheyooh.interfaces.pull;

/**
 * Callbacks of the pull-to-refresh views: the user pulled the list down (reload from the start)
 * or reached its end (load the next page).
 */
public interface RefreshingListener {

    void onHeaderRefreshing();

    void onFooterRefreshing();
}
