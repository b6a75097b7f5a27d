/*
 * Opens the rescue phone list and taps its first and last rows; each tap must start a dial intent
 * whose tel: data is the phone value of that row's map.
 */
package com.android.cheyooh.activity.rescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.cheyooh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Rescue phones: a tapped row dials the number it shows. */
@RunWith(RobolectricTestRunner.class)
public class RescuePhoneActivityTest {

    @Test
    public void aRowDialsItsNumber() {
        RescuePhoneActivity activity = Robolectric.buildActivity(RescuePhoneActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_rescue_phone);
        // The first and last positions cover both ends of the list; with a single row, that row is
        // tapped twice.
        for (int i : new int[] {0, list.getAdapter().getCount() - 1}) {
            list.performItemClick(null, i, i);
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + ((Map<?, ?>) list.getAdapter().getItem(i)).get("phone"), dial.getDataString());
        }
    }
}
