package com.almero.host;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Host stand-in for the SafeBox app's lock screen (action com.almero.app.safebox.lockscreen),
 * which the video app asks with startActivityForResult before it shows the private videos. The
 * user answers: OK (android.R.id.button1) unlocks and returns RESULT_OK, Cancel
 * (android.R.id.button2) or Back returns RESULT_CANCELED. Under Robolectric a test registers it
 * with the package manager for that action (see SafeBoxActivityTest).
 */
public class SafeBoxLockScreen extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button(android.R.id.button1, android.R.string.ok));
        buttons.addView(button(android.R.id.button2, android.R.string.cancel));
        setContentView(buttons);
    }

    private Button button(int id, int text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        setResult(view.getId() == android.R.id.button1 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
