/*
 * Prepares a hosted game: it shows this device's Wi-Fi address for the other players to type in.
 * On Start it stores the typed name and sets the static board level and PLAY_SERVER. It then opens
 * utGameActivity. Everything is passed in static fields, which are all set before the game screen
 * is created.
 */
package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Hosts a group game: the user's name and board, and this device's address for the others to
 * type in.
 */
public class utServerActivity extends Activity {
    public static String userName;
    public static String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_activity_server);

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // formatIpAddress turns the connection's int address into dotted text, and NetworkTest
        // shows a loopback address shown as 127.0.0.1.
        address = Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
        ((TextView) findViewById(R.id.textAddress)).setText(address);

        findViewById(R.id.buttonStart).setOnClickListener(v -> {
            userName = ((EditText) findViewById(R.id.editName)).getText().toString();
            utGameActivity.level = utStartActivity.checkedIndex(findViewById(R.id.groupBoard));
            utGameActivity.mode = PlayMode.PLAY_SERVER;
            startActivity(new Intent(utServerActivity.this, utGameActivity.class));
        });
    }
}
