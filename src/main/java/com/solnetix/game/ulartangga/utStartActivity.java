/*
 * Sets up a game on this one device. On Start it reads the board and opponent choices by their
 * positions in their radio groups, sets the game's static level, mode and seat count, and then
 * opens utGameActivity.
 */
package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

/**
 * A game on this device: the board, and Android or 2 to 4 players as the opponent.
 */
public class utStartActivity extends Activity {

    /**
     * Position of the checked button within its group; with nothing checked no view is found and
     * indexOfChild returns -1.
     */
    static int checkedIndex(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ut_activity_start);

        findViewById(R.id.buttonStart).setOnClickListener(v -> {
            utGameActivity.level = checkedIndex(findViewById(R.id.groupBoard));
            // Index 0 is Android; index n is n+1 players.
            int opponent = checkedIndex(findViewById(R.id.groupOpponent));
            utGameActivity.mode = (opponent == 0) ? PlayMode.PLAY_WITH_ANDROID : PlayMode.PLAY_WITH_PLAYERS;
            // Opponent position 2 gives PLAY_WITH_PLAYERS with 3 seats, as MenuTest checks.
            utGameActivity.playerCount = opponent + 1;
            startActivity(new Intent(utStartActivity.this, utGameActivity.class));
        });
    }
}
