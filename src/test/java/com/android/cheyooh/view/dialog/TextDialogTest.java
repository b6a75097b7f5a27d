/*
 * Checks that dialog buttons reach their listeners. TextDialog shows only the parts that were
 * configured. A button with a listener leaves closing to that listener, while a button without one
 * closes the dialog. PushDialog.showDialog maps its two buttons onto confirm and cancel.
 * BankAddressDialog reports the province and city under its wheels. A shared log records the
 * callbacks in order, so each test checks order as well as calls.
 */
package com.android.cheyooh.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dialog buttons reach their listeners: TextDialog's two buttons (a button without a listener
 * closes the dialog), PushDialog's confirm/cancel, and the bank address picker's chosen pair.
 */
@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    private Activity activity;
    private final StringBuilder log = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void textDialogButtonsCallTheirListeners() {
        TextDialog dialog = new TextDialog(activity);
        // The title and the second button are hidden until set.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dialog_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.text_dialog_button2).getVisibility());

        dialog.showTitle(R.string.tip).setContent("body")
                .showButton1("one", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.append("1");
                    }
                })
                .showButton2("two", null);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_dialog_title).getVisibility());
        assertEquals("body", ((TextView) dialog.findViewById(R.id.text_dialog_content)).getText().toString());

        Button b1 = (Button) dialog.findViewById(R.id.text_dialog_button1);
        assertEquals("one", b1.getText().toString());
        b1.performClick();
        assertEquals("1", log.toString());
        // Button 1's listener does not close the dialog, so it stays showing.
        assertTrue(dialog.isShowing()); // the listener decides whether to close

        // Button 2 was given a null listener, so its click dismisses the dialog instead.
        dialog.findViewById(R.id.text_dialog_button2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushDialogReportsConfirmAndCancel() {
        PushDialog.OnButtonClickListener l = new PushDialog.OnButtonClickListener() {
            @Override
            public void onConfirmClick() {
                log.append("confirm;");
            }

            @Override
            public void onCancelClick() {
                log.append("cancel;");
            }
        };
        TextDialog d = PushDialog.showDialog(activity, "t", "c", "ok", "no", l);
        // The second button closes the dialog and appends "confirm;". The first button on a new
        // dialog then appends "cancel;". The final log shows the second button is wired to
        // onConfirmClick and the first to onCancelClick.
        d.findViewById(R.id.text_dialog_button2).performClick();
        assertFalse(d.isShowing());
        PushDialog.showDialog(activity, "t", "c", "ok", "no", l)
                .findViewById(R.id.text_dialog_button1).performClick();
        assertEquals("confirm;cancel;", log.toString());
    }

    @Test
    public void bankAddressDialogReportsTheChosenProvinceAndCity() {
        BankAddressDialog dialog = new BankAddressDialog(activity);
        dialog.setCitySelectorListener(new BankAddressDialog.ICitySelectorListener() {
            @Override
            public void onCitySelect(String province, String city) {
                log.append(province).append('/').append(city).append(';');
            }

            @Override
            public void onCitySelectCancel() {
                log.append("cancel;");
            }
        });
        // Each row of the array starts with a province name followed by "|". The index of the 广东
        // row is its position on the province wheel.
        String[] rows = activity.getResources().getStringArray(R.array.bank_address_cities);
        int guangdong = -1;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].startsWith("广东|")) {
                guangdong = i;
            }
        }
        WheelView province = (WheelView) dialog.findViewById(R.id.bank_address_province);
        WheelView city = (WheelView) dialog.findViewById(R.id.bank_address_city);
        city.setCurrentItem(0);
        // The province is set before the city, because city index 1 only means 深圳 within 广东's city
        // list.
        province.setCurrentItem(guangdong);
        city.setCurrentItem(1); // 深圳 is the second city of 广东
        dialog.show();
        // Confirm reports the pair and dismisses the dialog. Cancel, after showing it again,
        // reports only the cancel.
        dialog.findViewById(R.id.bank_address_confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.bank_address_cancel).performClick();
        assertEquals("广东/深圳;cancel;", log.toString());
    }
}
