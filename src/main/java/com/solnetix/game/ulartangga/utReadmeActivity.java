package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows whichever layout was stored in layoutResId before this activity was started.
 */
public class utReadmeActivity extends Activity {
    public static int layoutResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
    }
}
