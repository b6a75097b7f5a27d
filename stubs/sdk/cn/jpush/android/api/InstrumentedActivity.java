// Stand-in for the JPush SDK's InstrumentedActivity (cn.jpush.android.api.InstrumentedActivity):
// a plain Activity, as no push service runs here. Written from the app's calls.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
