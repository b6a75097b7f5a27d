/*
 * Shows a push message's title and text from the serialized PushModel in the launching intent.
 * "View" re-broadcasts the model to PushReceiver as a notification-opened action, and "close" just
 * finishes. Without a model the screen finishes at once.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.push.PushModel;
import com.android.cheyooh.push.PushReceiver;

import cn.jpush.android.api.JPushInterface;

/**
 * A push message that arrives while the app is in front, shown as a dialog; "view" opens it as a tap on
 * its notification would.
 */
public class PushDialogActivity extends Activity {

    /**
     * Extra key under which the launcher must put a Serializable PushModel.
     */
    public static final String pushModelKey = "push_model";
    public static final String registrationIdKey = "registration_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);
        final PushModel pushModel = (PushModel) getIntent().getSerializableExtra(pushModelKey);
        if (pushModel == null) {
            // The return after finish matters, because the code below would otherwise fill the
            // views from a null model.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.push_dialog_title)).setText(pushModel.getTitle());
        ((TextView) findViewById(R.id.push_dialog_message)).setText(pushModel.getMessage());
        findViewById(R.id.push_dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit broadcast to PushReceiver that carries JPush's opened action and
                // puts the model under the extra key data.
                Intent intent = new Intent(PushDialogActivity.this, PushReceiver.class);
                intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
                intent.putExtra("data", pushModel);
                sendBroadcast(intent);
                finish();
            }
        });
        findViewById(R.id.push_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
