// Stand-in for the JPush SDK's alias/tag callback (cn.jpush.android.api.TagAliasCallback).
// Written from the app's calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were accepted. */
    void gotResult(int code, String alias, Set<String> tags);
}
