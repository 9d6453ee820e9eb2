/*
 * Runs the board game screen in one of four play modes, chosen by the static level, playerCount
 * and mode fields, which must be set before the activity is created. onCreate picks a layout by
 * level and binds views, then one setup method resets the turn state, fills the player slots and
 * starts a repeating turn timer. Server and client modes also start NetworkManager with this
 * activity's handler. A dice roll reaches onDiceRolled, which either sends a move message to the
 * server (client mode) or stores the value and, in server mode, sends a full state snapshot to
 * every remote player. refreshBoard redraws pawns, labels and panels from positions and turn, and
 * computeState decides whether play continues.
 */
package com.solnetix.game.ulartangga;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnetix.game.ulartangga.net.NetworkManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class utGameActivity extends Activity {
    /**
     * Indexes boardSizes, jumps and pawnImages and picks the layout in onCreate, so it must be 0,
     * 1 or 2; each of those has exactly three entries or cases.
     */
    public static int level = 0;
    /**
     * Number of occupied player slots, 0 to 4. setupVsPlayers uses the value set before launch,
     * the other setups overwrite it (2, 1 or 0), and addPlayer raises it.
     */
    public static int playerCount = 0;
    public static PlayMode mode;

    /**
     * Per-slot arrays of length 4, allocated in bindViews; index n of each describes the same
     * player.
     */
    String[] playerNames;
    private String[] playerAddresses;
    HostType[] hostTypes;
    /**
     * Zero-based cell index per slot; refreshBoard shows it plus one, and computeState treats -1
     * or the last cell as out of play.
     */
    int[] positions;
    /**
     * Slot numbers in finishing order; only the first winnerCount entries hold data, and
     * showGameOver reads at most three.
     */
    int[] winners;
    ImageView diceButton;
    /**
     * Both indexes advance together in showMessage, so the button image and hint background
     * alternate in step.
     */
    private int diceButtonIndex;
    private int hintColorIndex;
    private final int[] hintColors = new int[] {0, 0x5FF00000};
    private final int[] diceButtonImages = new int[] {R.drawable.ut_btndice1, R.drawable.ut_btndice2};

    private RelativeLayout[] panels;
    private TextView[] menuLabels;
    private ImageView[] menuImages;
    /**
     * Sized for the largest board, but bindViews fills only the first boardSizes[level] entries;
     * on the 49-cell level entries 49 to 99 stay null, and refreshBoard never goes past
     * boardSizes[level].
     */
    private ImageView[] cells;
    ImageView[] diceImages;

    /**
     * Slot whose move it is; refreshBoard also highlights this slot's panel.
     */
    int turn;
    /**
     * Last value passed to onDiceRolled; a value equal to diceFaces.length (6) counts as a six.
     */
    int diceValue;
    int round;

    final int[] diceFaces = new int[] {
            R.drawable.ut_dice1, R.drawable.ut_dice2, R.drawable.ut_dice3,
            R.drawable.ut_dice4, R.drawable.ut_dice5, R.drawable.ut_dice6};
    private final int[][] pawnImages = new int[][] {
            {R.drawable.ut_pion1, R.drawable.ut_pion2, R.drawable.ut_pion3, R.drawable.ut_pion4},
            {R.drawable.ut_cute1, R.drawable.ut_cute2, R.drawable.ut_cute3, R.drawable.ut_cute4},
            {R.drawable.ut_pion1, R.drawable.ut_pion2, R.drawable.ut_pion3, R.drawable.ut_pion4}
    };

    /**
     * Cell count per level, so the last cell index is 99, 99 or 48.
     */
    final int[] boardSizes = new int[] {100, 100, 49};
    /**
     * One row per level, one entry per cell, each row as long as that level's boardSizes entry;
     * most entries equal their own index, others name a different cell, such as entry 3 of the
     * first row holding 13.
     */
    final int[][] jumps = new int[][] {
            // level 1 : (100)
            {0, 1, 2, 13, 4, 5, 6, 7, 30, 9, 10, 11, 12, 13,
                    14, 5, 16, 17, 18, 37, 41, 21, 22, 23, 24, 25,
                    26, 83, 28, 29, 30, 31, 32, 33, 34, 43, 36, 37,
                    38, 39, 40, 41, 42, 43, 44, 45, 25, 47, 29, 49,
                    66, 51, 52, 53, 54, 52, 56, 57, 58, 59,
                    60, 18, 59, 63, 64, 65, 66, 67, 68, 69,
                    90, 71, 72, 73, 74, 75, 76, 77, 78, 99,
                    80, 81, 82, 83, 84, 85, 23, 87, 88, 89,
                    90, 91, 72, 93, 74, 95, 96, 77, 98, 99},
            // level 2 : (100)
            {0, 1, 2, 13, 4, 5, 6, 7, 30, 9, 10, 11, 12, 13,
                    14, 15, 16, 17, 18, 37, 20, 21, 22, 23, 2, 25,
                    26, 83, 28, 29, 30, 31, 32, 33, 34, 43, 36, 37,
                    38, 39, 40, 62, 42, 43, 44, 45, 46, 47, 48, 49,
                    66, 51, 52, 53, 54, 47, 56, 57, 0, 59,
                    60, 80, 62, 63, 64, 65, 66, 67, 31, 69,
                    89, 71, 72, 73, 74, 75, 76, 77, 78, 79,
                    80, 81, 56, 83, 84, 85, 86, 87, 88, 89,
                    72, 91, 92, 25, 94, 95, 96, 97, 79, 99},
            // level 3 : (49)
            {0, 1, 17, 3, 4, 5, 20, 7, 8, 5, 10, 11, 12,
                    13, 14, 13, 16, 17, 18, 19, 20, 21, 33, 23,
                    24, 25, 41, 27, 28, 29, 30, 19, 45, 33, 34, 35, 36,
                    37, 38, 39, 40, 41, 42, 43, 40, 45, 46, 47, 48}
    };

    /**
     * At most one player exists at a time, because playSound releases the previous one before
     * creating the next.
     */
    private MediaPlayer soundPlayer = null;
    /**
     * Set when the turn timer starts and cleared by showGameOver.
     */
    boolean gameRunning = false;
    /**
     * Slot controlled by this device: 0 in local and server modes, -1 in client mode. showMessage
     * compares it with turn.
     */
    int localIndex = -1;

    int rollCount = 0;
    int winnerCount = 0;
    CountDownTimer turnTimer = null;
    CountDownTimer diceTimer = null;
    /**
     * Reset to 0 by startRollTimer before each DiceRollTimer starts.
     */
    int ticksElapsed = 0;
    int stepIndex = 0;

    String clientName;
    String serverAddress;
    /**
     * Every setup sets firstRoll, and only the first roll after it decides rolledSix;
     * startRollTimer clears rolledSix again.
     */
    boolean firstRoll;
    boolean rolledSix;

    GameState state;

    /**
     * Passed to NetworkManager.start so network events reach this activity.
     */
    private final Handler handler = new GameHandler(this);

    // Random value in [0, maxValue) that differs from notThis.
    int pickRandomIndex(int maxValue, int notThis) {
        // The draw comes from [0, maxValue*99), a multiple of maxValue, so every remainder is
        // equally likely; with maxValue 3 and notThis 1, r is 0, 1 or 2, and a 1 is drawn again.
        Random rnd = new Random();

        for (;;) {
            int r = rnd.nextInt(maxValue * 99) % maxValue;
            if (r == notThis) continue;

            return r;
        }
    }

    /**
     * Returns "" when index is past the end; index must not be negative.
     */
    public static String elementOrEmpty(String[] values, int index) {
        return index < values.length ? values[index] : "";
    }

    /**
     * Returns -1 when index is past the end; a non-numeric element throws NumberFormatException.
     */
    public static int parseIntAt(String[] values, int index) {
        return index < values.length ? Integer.parseInt(values[index]) : -1;
    }

    /**
     * Compares names ignoring case, so the same name differing only in case finds the same slot;
     * only the first playerCount slots are searched.
     */
    int findPlayerIndex(String name) {
        for (int i = 0; i < playerCount; i++) {
            if (playerNames[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when all four slots are full or the name is taken (ignoring case); otherwise
     * appends the player as a client host and returns the new slot, e.g. 2 when two players were
     * already present.
     */
    int addPlayer(String address, String playerName) {
        if (playerCount >= 4) { return -1; }

        for(int i=0; i<playerCount; i++) {
            if (playerName.equalsIgnoreCase(playerNames[i])) {
                return -1;
            }
        }

        // Incrementing first makes playerCount-1 the new slot for the three writes below.
        playerCount++;
        playerNames[playerCount-1] = playerName;
        hostTypes[playerCount-1] = HostType.HOST_CLIENT;
        playerAddresses[playerCount-1] = address;

        refreshBoard();
        showMessage(getString(R.string.text_success_join, playerName));

        return playerCount-1;
    }

    /**
     * Must run after setContentView, since every lookup needs the inflated layout, and before any
     * setup method, which writes into the arrays allocated here.
     */
    private void bindViews() {
        playerNames = new String[4];
        hostTypes = new HostType[4];
        playerAddresses = new String[4];
        positions = new int[4];
        winners = new int[4];

        panels = new RelativeLayout[4];
        panels[0] = findViewById(R.id.panelUser1);
        panels[1] = findViewById(R.id.panelUser2);
        panels[2] = findViewById(R.id.panelUser3);
        panels[3] = findViewById(R.id.panelUser4);

        menuLabels = new TextView[4];
        menuLabels[0] = findViewById(R.id.textUser1);
        menuLabels[1] = findViewById(R.id.textUser2);
        menuLabels[2] = findViewById(R.id.textUser3);
        menuLabels[3] = findViewById(R.id.textUser4);

        menuImages = new ImageView[4];
        menuImages[0] = findViewById(R.id.imageUser1);
        menuImages[1] = findViewById(R.id.imageUser2);
        menuImages[2] = findViewById(R.id.imageUser3);
        menuImages[3] = findViewById(R.id.imageUser4);

        for(int n=0; n<positions.length; n++) {
            positions[n] = 0;
        }

        cells = new ImageView[100];
        cells[0] = findViewById(R.id.item00);
        cells[1] = findViewById(R.id.item01);
        cells[2] = findViewById(R.id.item02);
        cells[3] = findViewById(R.id.item03);
        cells[4] = findViewById(R.id.item04);
        cells[5] = findViewById(R.id.item05);
        cells[6] = findViewById(R.id.item06);
        cells[7] = findViewById(R.id.item07);
        cells[8] = findViewById(R.id.item08);
        cells[9] = findViewById(R.id.item09);
        cells[10] = findViewById(R.id.item10);
        cells[11] = findViewById(R.id.item11);
        cells[12] = findViewById(R.id.item12);
        cells[13] = findViewById(R.id.item13);
        cells[14] = findViewById(R.id.item14);
        cells[15] = findViewById(R.id.item15);
        cells[16] = findViewById(R.id.item16);
        cells[17] = findViewById(R.id.item17);
        cells[18] = findViewById(R.id.item18);
        cells[19] = findViewById(R.id.item19);
        cells[20] = findViewById(R.id.item20);
        cells[21] = findViewById(R.id.item21);
        cells[22] = findViewById(R.id.item22);
        cells[23] = findViewById(R.id.item23);
        cells[24] = findViewById(R.id.item24);
        cells[25] = findViewById(R.id.item25);
        cells[26] = findViewById(R.id.item26);
        cells[27] = findViewById(R.id.item27);
        cells[28] = findViewById(R.id.item28);
        cells[29] = findViewById(R.id.item29);
        cells[30] = findViewById(R.id.item30);
        cells[31] = findViewById(R.id.item31);
        cells[32] = findViewById(R.id.item32);
        cells[33] = findViewById(R.id.item33);
        cells[34] = findViewById(R.id.item34);
        cells[35] = findViewById(R.id.item35);
        cells[36] = findViewById(R.id.item36);
        cells[37] = findViewById(R.id.item37);
        cells[38] = findViewById(R.id.item38);
        cells[39] = findViewById(R.id.item39);
        cells[40] = findViewById(R.id.item40);
        cells[41] = findViewById(R.id.item41);
        cells[42] = findViewById(R.id.item42);
        cells[43] = findViewById(R.id.item43);
        cells[44] = findViewById(R.id.item44);
        cells[45] = findViewById(R.id.item45);
        cells[46] = findViewById(R.id.item46);
        cells[47] = findViewById(R.id.item47);
        cells[48] = findViewById(R.id.item48);

        // Cells 49 to 99 are looked up only on the 100-cell boards.
        if (boardSizes[level] > 49) {
            cells[49] = findViewById(R.id.item49);
            cells[50] = findViewById(R.id.item50);
            cells[51] = findViewById(R.id.item51);
            cells[52] = findViewById(R.id.item52);
            cells[53] = findViewById(R.id.item53);
            cells[54] = findViewById(R.id.item54);
            cells[55] = findViewById(R.id.item55);
            cells[56] = findViewById(R.id.item56);
            cells[57] = findViewById(R.id.item57);
            cells[58] = findViewById(R.id.item58);
            cells[59] = findViewById(R.id.item59);
            cells[60] = findViewById(R.id.item60);
            cells[61] = findViewById(R.id.item61);
            cells[62] = findViewById(R.id.item62);
            cells[63] = findViewById(R.id.item63);
            cells[64] = findViewById(R.id.item64);
            cells[65] = findViewById(R.id.item65);
            cells[66] = findViewById(R.id.item66);
            cells[67] = findViewById(R.id.item67);
            cells[68] = findViewById(R.id.item68);
            cells[69] = findViewById(R.id.item69);
            cells[70] = findViewById(R.id.item70);
            cells[71] = findViewById(R.id.item71);
            cells[72] = findViewById(R.id.item72);
            cells[73] = findViewById(R.id.item73);
            cells[74] = findViewById(R.id.item74);
            cells[75] = findViewById(R.id.item75);
            cells[76] = findViewById(R.id.item76);
            cells[77] = findViewById(R.id.item77);
            cells[78] = findViewById(R.id.item78);
            cells[79] = findViewById(R.id.item79);
            cells[80] = findViewById(R.id.item80);
            cells[81] = findViewById(R.id.item81);
            cells[82] = findViewById(R.id.item82);
            cells[83] = findViewById(R.id.item83);
            cells[84] = findViewById(R.id.item84);
            cells[85] = findViewById(R.id.item85);
            cells[86] = findViewById(R.id.item86);
            cells[87] = findViewById(R.id.item87);
            cells[88] = findViewById(R.id.item88);
            cells[89] = findViewById(R.id.item89);
            cells[90] = findViewById(R.id.item90);
            cells[91] = findViewById(R.id.item91);
            cells[92] = findViewById(R.id.item92);
            cells[93] = findViewById(R.id.item93);
            cells[94] = findViewById(R.id.item94);
            cells[95] = findViewById(R.id.item95);
            cells[96] = findViewById(R.id.item96);
            cells[97] = findViewById(R.id.item97);
            cells[98] = findViewById(R.id.item98);
            cells[99] = findViewById(R.id.item99);
        }

        diceImages = new ImageView[3];
        diceImages[0] = findViewById(R.id.imageDice1);
        diceImages[1] = findViewById(R.id.imageDice2);
        diceImages[2] = findViewById(R.id.imageDice3);

        hintText = findViewById(R.id.textHint);
        diceButton = findViewById(R.id.buttonDice);
        diceButton.setOnClickListener(new DiceClickListener(this));

        // Needs diceImages, so it has to come after the lookups above.
        resetDiceImages();
    }

    /**
     * In client mode the value is only sent to the server and nothing local changes; otherwise it
     * is stored and, on the server, sent to all players at once.
     */
    void onDiceRolled(int value) {
        if (mode == PlayMode.PLAY_CLIENT) {
            sendMove(serverAddress, playerNames[turn], value);
        } else {
            diceValue = value;

            if (firstRoll) {
                // diceFaces.length is 6, so only a 6 on the very first roll sets rolledSix.
                rolledSix = (diceValue == diceFaces.length);
                firstRoll = false;
            }

            if (mode == PlayMode.PLAY_SERVER) {
                broadcastState();
            }
        }
    }

    /**
     * Sends one colon-separated message, e.g. "<move>:P1:4" for player P1 rolling 4.
     */
    private void sendMove(String serverAddress, String playerName, int value) {
        StringBuilder sb = new StringBuilder();
        sb.append("<move>:").append(playerName).append(":").append(value);
        NetworkManager.sender.send(serverAddress, sb.toString());
    }

    /**
     * Fields go in a fixed order: count, four names, four positions, turn, dice value, state, then
     * firstRoll and rolledSix as 1 or 0, with a trailing colon. A null name in an empty slot is
     * appended as "null".
     */
    private void sendSync(String clientAddress) {
        StringBuilder sb = new StringBuilder();
        sb.append("<synchronize>:").append(playerCount).append(":")
                .append(playerNames[0]).append(":").append(playerNames[1]).append(":").append(playerNames[2]).append(":").append(playerNames[3]).append(":")
                .append(positions[0]).append(":").append(positions[1]).append(":").append(positions[2]).append(":").append(positions[3]).append(":")
                .append(turn).append(":")
                .append(diceValue).append(":").append(state).append(":").append(firstRoll ? 1 : 0).append(":").append(rolledSix ? 1 : 0).append(":");

        NetworkManager.sender.send(clientAddress, sb.toString());
    }

    /**
     * Two slots: the local human in slot 0 and the Android player in slot 1, both with empty
     * addresses so broadcastState skips them.
     */
    private void setupVsAndroid() {
        showMessage(getString(R.string.app_name));
        diceButton.setVisibility(View.VISIBLE);
        diceButton.setImageResource(R.drawable.ut_btnstart);
        localIndex = 0;
        turn = 0;
        diceValue = 0;
        round = 1;
        state = GameState.STATE_STARTING;
        firstRoll = true;
        rolledSix = false;
        winnerCount = 0;

        String player = getString(R.string.text_player);

        playerCount = 2;
        playerNames[0] = player;
        hostTypes[0] = HostType.HOST_HUMAN;
        playerAddresses[0] = "";

        playerNames[1] = "Android";
        hostTypes[1] = HostType.HOST_ANDROID;
        playerAddresses[1] = "";

        refreshBoard();
        startTurnTimer();
    }

    /**
     * Same reset as setupVsAndroid, but it keeps the preset playerCount and names each slot from
     * the player string plus its number, e.g. three players get suffixes -1, -2 and -3.
     */
    private void setupVsPlayers() {
        showMessage(getString(R.string.app_name));
        diceButton.setVisibility(View.VISIBLE);
        diceButton.setImageResource(R.drawable.ut_btnstart);
        localIndex = 0;
        turn = 0;
        diceValue = 0;
        round = 1;
        state = GameState.STATE_STARTING;
        firstRoll = true;
        rolledSix = false;
        winnerCount = 0;
        String player = getString(R.string.text_player);

        for(int i=0; i<playerCount; i++) {
            playerNames[i] = player + "-" + (i+1);
            hostTypes[i] = HostType.HOST_HUMAN;
            playerAddresses[i] = "";
        }

        refreshBoard();
        startTurnTimer();
    }

    /**
     * Only the host slot is filled here; remote players are added one at a time through addPlayer.
     * Networking starts before the turn timer.
     */
    private void setupServer() {
        showMessage(getString(R.string.title_group_play));
        diceButton.setVisibility(View.VISIBLE);
        diceButton.setImageResource(R.drawable.ut_btnstart);
        localIndex = 0;
        turn = 0;
        diceValue = 0;
        round = 1;
        state = GameState.STATE_STARTING;
        firstRoll = true;
        rolledSix = false;
        winnerCount = 0;

        playerCount = 1;
        playerNames[0] = utServerActivity.userName;
        hostTypes[0] = HostType.HOST_SERVER;
        playerAddresses[0] = utServerActivity.address;

        refreshBoard();
        NetworkManager.start(true, handler);
        startTurnTimer();
    }

    /**
     * The client hides the dice button and owns no slot (localIndex -1); it starts with zero
     * players and an empty board.
     */
    private void setupClient() {
        showMessage(getString(R.string.title_group_play));
        diceButton.setVisibility(View.INVISIBLE);
        diceButton.setImageResource(R.drawable.ut_btndice);
        localIndex = -1;
        turn = 0;
        diceValue = 0;
        round = 1;
        state = GameState.STATE_STARTING;
        firstRoll = true;
        rolledSix = false;
        winnerCount = 0;

        playerCount = 0;
        clientName = utClientActivity.userName;
        serverAddress = utClientActivity.address;

        refreshBoard();
        NetworkManager.start(false, handler);
        startTurnTimer();
    }

    final void refreshBoard() {
        // Read before the loops; with playerCount 0, turn is 0 and positions[0] is 0, so it stays
        // in range.
        int currentPosition = positions[turn];

        for(int i=0; i<boardSizes[level]; i++) {
            cells[i].setImageResource(R.drawable.ut_pion0);
        }

        for(int n=0; n<playerCount; n++) {
            int pos = positions[n];
            // Where pawns share the current player's cell, only the current player's pawn is
            // drawn: with turn 1 and slots 0 and 1 both on cell 5, slot 0 is skipped and slot 1
            // drawn. Other shared cells show the higher slot.
            if (n == turn || pos != currentPosition) {
                cells[pos].setImageResource(pawnImages[level][n]);
            }
            menuImages[n].setImageResource(pawnImages[level][n]);
            // Shown one-based, so cell 0 reads as 1.
            menuLabels[n].setText(String.valueOf(positions[n]+1));
        }

        for(int n=0; n<panels.length; n++) {
            // Panels past playerCount are hidden, and only the turn's panel gets a background
            // colour.
            panels[n].setVisibility(n < playerCount ? View.VISIBLE : View.INVISIBLE);
            panels[n].setBackgroundColor(n == turn ? 0x4FF00FF0 : 0);
        }
    }

    final void resetDiceImages() {
        for (int i = 0; i < diceImages.length; i++) {
            diceImages[i].setImageResource(R.drawable.ut_pion0);
        }
    }

    final void startRollTimer() {
        // Only a roll requested in STATE_GET_DICE starts a timer; switching to STATE_NONE at once
        // makes further taps in the same turn do nothing until the state is set back.
        if (state != GameState.STATE_GET_DICE) { return; }

        state = GameState.STATE_NONE;
        rolledSix = false;
        ticksElapsed = 0;
        stepIndex = 0;

        diceTimer = new DiceRollTimer(this, 500, 500);
        diceTimer.start();
    }

    private void startTurnTimer() {
        gameRunning = true;
        // Ticks every 500 ms; the tick handling lives in TurnTimer.
        turnTimer = new TurnTimer(this,500,500);
        turnTimer.start();
    }

    /**
     * Counts players still in play, i.e. neither at -1 nor on the last cell, and continues only
     * while more than one remains: on the 49-cell board, positions {48, 10, 48} leave one, so the
     * game is over.
     */
    final GameState computeState() {
        int n = 0;
        int boardSize = boardSizes[level];
        for (int i = 0; i < playerCount; i++) {
            if ((positions[i] != -1) && (positions[i] != (boardSize-1))) {
                n++;
            }
        }
        return (n > 1) ? GameState.STATE_GET_DICE : GameState.STATE_GAME_OVER;
    }

    /**
     * Lists up to three winners and blanks the lines for places nobody reached; touching outside
     * or back closes the dialog.
     */
    final void showGameOver() {
        showMessage(getString(R.string.text_game_over));
        gameRunning = false;

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ut_dialog_finish);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView pemenang1 = dialog.findViewById(R.id.textPemenang1);
        pemenang1.setText((winnerCount > 0) ? ("1. " + playerNames[winners[0]]) : "");

        TextView pemenang2 = dialog.findViewById(R.id.textPemenang2);
        pemenang2.setText((winnerCount > 1) ? ("2. " + playerNames[winners[1]]) : "");

        TextView pemenang3 = dialog.findViewById(R.id.textPemenang3);
        pemenang3.setText((winnerCount > 2) ? ("3. " + playerNames[winners[2]]) : "");

        dialog.show();
    }

    void playSound(int id) {
        // -1 means no sound for this event.
        if (id == -1) return;

        // Any failure while creating or starting the player is ignored, so a sound problem does
        // not stop the game.
        try {
            releaseSound();
            soundPlayer = MediaPlayer.create(this, id);
            soundPlayer.start();
        } catch(Exception e) {
        }
    }

    private void releaseSound() {
        if(soundPlayer != null) {
            if(soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Sends a full snapshot to each slot whose address is not the "" set by the setup methods.
     */
    final void broadcastState() {
        for(int n=0; n<playerCount; n++) {
            if (playerAddresses[n] != "") {
                sendSync(playerAddresses[n]);
            }
        }
    }

    private TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three layouts match the three boardSizes entries; level must be set before this
        // runs.
        switch(level) {
            case 0: setContentView(R.layout.ut_activity_game1); break;
            case 1: setContentView(R.layout.ut_activity_game2); break;
            case 2: setContentView(R.layout.ut_activity_game3); break;
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        // Views are bound only after the layout is set, and before the setup below uses them.
        bindViews();

        // mode must be non-null here, because a switch on a null enum throws NullPointerException.
        switch(mode) {
            case PLAY_WITH_ANDROID: setupVsAndroid(); break;
            case PLAY_WITH_PLAYERS: setupVsPlayers(); break;
            case PLAY_SERVER: setupServer(); break;
            case PLAY_CLIENT: setupClient(); break;
        }
    }

    void showMessage(String msg) {
        // Outside STATE_GET_DICE the button is left as it is and the hint uses the second colour.
        int hintColor = hintColors[1];

        if (state == GameState.STATE_GET_DICE) {
            int buttonImage = R.drawable.ut_btndice;

            // Only when this device may roll (its own turn, or any turn in pass-and-play) does
            // each call flip the button image and hint colour; repeated calls make them blink.
            if ((turn == localIndex) || (mode == PlayMode.PLAY_WITH_PLAYERS)) {
                diceButtonIndex++;
                hintColorIndex++;

                if (diceButtonIndex >= diceButtonImages.length) diceButtonIndex = 0;
                if (hintColorIndex >= hintColors.length) hintColorIndex = 0;

                hintColor = hintColors[hintColorIndex];
                buttonImage = diceButtonImages[diceButtonIndex];
            }

            diceButton.setImageResource(buttonImage);
        }

        hintText.setText(msg);
        hintText.setBackgroundColor(hintColor);
    }

    /**
     * Stops the timers, networking and the sound player so none outlives the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each setup method starts turnTimer, so it is set by now; diceTimer exists only after a
        // roll was started.
        turnTimer.cancel();
        if (diceTimer != null) diceTimer.cancel();
        NetworkManager.stop();
        releaseSound();
    }
}
