/*
 * Drives the city picker with Robolectric and checks its search over the city asset. Each test
 * builds the activity and waits for the asset to load. It then opens search mode and reads the
 * result list through its adapter after a key is typed. The first test covers matching by Chinese
 * characters, by a pinyin letter or syllable, and by initials. The second taps a result, then
 * decodes the finished picker's result into a name and id pair, and also checks that a cancelled
 * result decodes to null.
 */
package com.android.cheyooh.activity.city;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.CityChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The city picker's search over the city asset: by Chinese name, by pinyin, by initials; a pick is returned. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    private CityActivity activity;
    private ListView results;

    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        StubServer.run(1500);      // the asset is read on a thread of its own
        // The key is typed into city_search_edit, not this field, so this click must come first to
        // bring up search mode and its result list.
        activity.findViewById(R.id.city_choose_search_edit).performClick();
        results = (ListView) activity.findViewById(R.id.city_search_result_list);
    }

    /**
     * Sets the key and reads the adapter at once, with no run in between, so the list must already
     * be filtered when setText returns. Names come back in adapter order, which the exact list
     * comparisons below depend on.
     */
    private List<String> search(String key) {
        ((EditText) activity.findViewById(R.id.city_search_edit)).setText(key);
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = results.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CityInfo) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void searchByNamePinyinAndInitials() {
        assertEquals(java.util.Arrays.asList("广州"), search("广"));           // one character: inside the name
        assertEquals(java.util.Arrays.asList("北京"), search("北京市"));       // a longer key holds the name
        // "s" matches 上海 (shang), 深圳 (shen) and 鞍山 (an-shan), whose second syllable starts with s.
        // It does not match 北京 (bei-jing), where no syllable starts with s.
        List<String> s = search("s");                                          // a letter: start of a syllable
        assertTrue(s.contains("上海") && s.contains("深圳") && s.contains("鞍山"));
        assertTrue(!s.contains("北京"));
        List<String> zhou = search("zhou");                                    // pinyin: inside a syllable
        assertTrue(zhou.contains("广州") && zhou.contains("杭州") && !zhou.contains("深圳"));
        // Order counts here: asList equality needs 深圳 to come before 苏州 in the adapter.
        assertEquals(java.util.Arrays.asList("深圳", "苏州"), search("sz")); // initials
        assertEquals(java.util.Arrays.asList("沈阳"), search("sy"));
        assertEquals(0, search("xyz").size());
    }

    @Test
    public void pickedCityIsReturnedWithItsServerId() {
        search("bj");
        Shadows.shadowOf(results).performItemClick(0);
        assertTrue(activity.isFinishing());
        // The picker's own result code and result intent are handed to parseResult, just as the
        // calling screen would receive them.
        String[] picked = CityChooseActivity.parseResult(1003,
                Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        assertArrayEquals(new String[] {"北京", "001"}, picked);
        assertEquals(null, CityChooseActivity.parseResult(1003, Activity.RESULT_CANCELED, null));
    }
}
