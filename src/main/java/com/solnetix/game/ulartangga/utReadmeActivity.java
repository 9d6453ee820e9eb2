package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the layout its intent names, else the one in layoutResId.
 */
public class utReadmeActivity extends Activity {
    public static int layoutResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIntent().getIntExtra("layoutResId", layoutResId));
    }
}
