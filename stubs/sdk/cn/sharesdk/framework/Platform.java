// Stand-in for the ShareSDK platform (cn.sharesdk.framework.Platform). No sharing service is
// reached here; a platform is just its name. Written from the app's calls.
package cn.sharesdk.framework;

public class Platform {

    /** Share type of a web page link. */
    public static final int SHARE_WEBPAGE = 4;
    /** Action code passed to the listener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What is shared to one platform; the customize callback may change it before the share. */
    public static class ShareParams {
        public String text;
    }
}
