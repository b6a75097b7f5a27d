/*
 * Restyles a comment send button and caps the comment input at 500 characters as the user types.
 * Only afterTextChanged does any work, and it reads the whole text from the held EditText rather
 * than from the Editable it is passed.
 */
package com.android.cheyooh.comment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.R;

public class CommentTextWatcher implements TextWatcher{

    private Context context;
    private EditText editText;
    private TextView sendView;
    
    public CommentTextWatcher(Context context, EditText editText, TextView sendView){
        this.context = context;
        this.editText = editText;
        this.sendView = sendView;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = editText.getText().toString();
        int length = content.length();
        // Any non-empty text gives the send button its active background and text colour; empty
        // text restores the normal look.
        if(length > 0){
            sendView.setBackgroundResource(R.drawable.comment_send_bg);
            sendView.setTextColor(context.getResources().getColor(R.color.dialog_button_clolor));
            // Trimming calls setText, which fires this watcher again with exactly 500 characters,
            // so the equals branch then puts the cursor at the end; e.g. 503 characters become 500
            // with the cursor at 500.
            if(length > 500){
                editText.setSelection(500);
                editText.setText(content.subSequence(0, 500));
            }else if(length == 500){
                editText.setSelection(500);
            }
        }else{
            sendView.setBackgroundResource(R.drawable.comment_send_bg_normal);
            sendView.setTextColor(context.getResources().getColor(R.color.color_828282));
        }
    }
}
