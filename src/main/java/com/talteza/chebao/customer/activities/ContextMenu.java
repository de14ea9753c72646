/*
 * Shows a long-press menu whose layout depends on the message type passed in, and returns the
 * chosen action to the caller as a result code together with the message position.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.talteza.chebao.R;

/**
 * 长按菜单
 *
 */
public class ContextMenu extends BaseActivity {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type extra is compared with EMMessage.Type ordinals; a value that matches none of
        // them, including the default -1, leaves no layout set.
        int type = getIntent().getIntExtra("type", -1);
        if (type == EMMessage.Type.TXT.ordinal())
            setContentView(R.layout.context_menu_for_text);
        else if (type == EMMessage.Type.LOCATION.ordinal())
            setContentView(R.layout.context_menu_for_location);
        else if (type == EMMessage.Type.IMAGE.ordinal())
            setContentView(R.layout.context_menu_for_image);
        else if (type == EMMessage.Type.VOICE.ordinal())
            setContentView(R.layout.context_menu_for_voice);
        else if (type == EMMessage.Type.VIDEO.ordinal())
            setContentView(R.layout.context_menu_for_video);

        position = getIntent().getIntExtra("position", -1);
    }

    /**
     * Each action has a fixed result code: copy 1, delete 2, forward 3, open 4, download 5,
     * toCloud 6. Each one sends the position extra back, or -1 if none was given.
     */
    public void copy(View view) {
        setResult(1, new Intent().putExtra("position", position));
        finish();
    }

    public void delete(View view) {
        setResult(2, new Intent().putExtra("position", position));
        finish();
    }

    public void forward(View view) {
        setResult(3, new Intent().putExtra("position", position));
        finish();
    }

    public void open(View view) {
        setResult(4, new Intent().putExtra("position", position));
        finish();
    }

    public void download(View view) {
        setResult(5, new Intent().putExtra("position", position));
        finish();
    }

    public void toCloud(View view) {
        setResult(6, new Intent().putExtra("position", position));
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no menu view consumes closes the menu without setting a result.
        finish();
        return true;
    }
}
