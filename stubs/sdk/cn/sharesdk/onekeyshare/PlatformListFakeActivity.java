// Stand-in for the ShareSDK platform list (cn.sharesdk.onekeyshare.PlatformListFakeActivity); only
// its button listener type is used by the app. Written from the app's calls.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {

    public interface OnShareButtonClickListener {
        /** Called when a platform of the list is picked; checked holds the picked platforms. */
        void onClick(View view, List<Object> checked);
    }
}
