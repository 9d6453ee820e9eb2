/*
 * Collects what a joined device needs and opens the game screen. On Join it stores the typed name
 * and host address in static fields and sets the game's static level from the board choice. It
 * then sets the mode to PLAY_CLIENT and starts utGameActivity, so all of these are set before the
 * game screen is created.
 */
package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Joins a group game: the user's name, the host's address and the host's board.
 */
public class utClientActivity extends Activity {
    public static String userName;
    public static String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_activity_client);

        findViewById(R.id.buttonJoin).setOnClickListener(v -> {
            userName = ((EditText) findViewById(R.id.editName)).getText().toString();
            address = ((EditText) findViewById(R.id.editAddress)).getText().toString();
            utGameActivity.level = utStartActivity.checkedIndex(findViewById(R.id.groupBoard));
            utGameActivity.mode = PlayMode.PLAY_CLIENT;
            startActivity(new Intent(utClientActivity.this, utGameActivity.class));
        });
    }
}
