/*
 * Robolectric tests of group play over real UDP sockets on the loopback address. The test binds
 * the port that the game under test sends to, plays the other device's part, and runs the main
 * looper while waiting for messages to be handled. It checks that a host seats joining names,
 * refuses a name that differs only in case and a fifth player, and plays a joined device's roll.
 * It also checks that a joined device asks for a seat, takes the host's state, sends its roll and
 * lists only real winners. A short or malformed sync must leave both the state and the local seat
 * unchanged.
 */
package com.solnetix.game.ulartangga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetix.game.ulartangga.net.NetworkManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The other device is a UDP socket of the test's own on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private DatagramSocket device;

    /**
     * Closing both sockets after each test frees the fixed ports for the next one.
     */
    @After
    public void close() {
        if (device != null) device.close();
        NetworkManager.stop();
    }

    /**
     * Waits up to about three seconds, 300 rounds of 10 ms, each running the main looper so that
     * posted messages are handled, then fails if the condition still does not hold.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void send(String text, int port) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        device.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }

    /**
     * Skips datagrams that start with another tag, such as repeated state messages; with the
     * 5-second timeout set in open, receive throws if nothing arrives.
     */
    private String receive(String tag) throws Exception {
        byte[] buffer = new byte[1024];
        for (;;) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            device.receive(packet);
            String text = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith(tag)) return text;
        }
    }

    /**
     * The test socket is bound after the click but before the game screen is built. It takes the
     * port the game sends to: CLIENT_PORT when testing a host, SERVER_PORT when testing a joined
     * device.
     */
    private utGameActivity open(Activity screen, int nameId, String name, int buttonId, int port) throws Exception {
        ((EditText) screen.findViewById(nameId)).setText(name);
        screen.findViewById(buttonId).performClick();
        device = new DatagramSocket(port);
        device.setSoTimeout(5000);
        return (utGameActivity) MenuTest.next(screen, utGameActivity.class);
    }

    @Test
    public void hostSeatsAJoiningDeviceAndTakesItsRoll() throws Exception {
        // Gives the shadow Wi-Fi a loopback address, so the host screen shows 127.0.0.1.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        Activity screen = Robolectric.buildActivity(utServerActivity.class).setup().get();
        assertEquals("127.0.0.1", ((TextView) screen.findViewById(R.id.textAddress)).getText().toString());
        utGameActivity game = open(screen, R.id.editName, "host", R.id.buttonStart, NetworkManager.CLIENT_PORT);

        send("<join>:guest", NetworkManager.SERVER_PORT);
        until(() -> game.playerCount == 2);
        // Fields in order: 2 seats, names host, guest and two nulls, four positions of 0, turn 0,
        // dice 0, STATE_STARTING, firstRoll 1, rolledSix 0.
        assertEquals("<synchronize>:2:host:guest:null:null:0:0:0:0:0:0:STATE_STARTING:1:0:", receive("<synchronize>"));
        // The same name in other case is refused, so the next name takes seat 2.
        send("<join>:GUEST", NetworkManager.SERVER_PORT);
        send("<join>:third", NetworkManager.SERVER_PORT);
        until(() -> game.playerCount == 3);
        assertEquals("third", game.playerNames[2]);

        // Starts the game and plays the host's turns until the turn passes to guest at seat 1.
        game.diceButton.performClick();
        while (game.turn == 0) {
            if (game.state == GameState.STATE_GET_DICE) game.diceButton.performClick();
            GameTest.beat();
        }
        // The roll is taken because guest holds the turn and the host is awaiting a roll.
        send("<move>:guest:2", NetworkManager.SERVER_PORT);
        until(() -> game.state == GameState.STATE_MOVE);
        while (game.state == GameState.STATE_MOVE) GameTest.beat();
        assertEquals(2, game.positions[1]);
        while (!receive("<synchronize>").split(":")[7].equals("2")) continue;
    }

    @Test
    public void joinedDeviceAsksForASeatAndSendsItsRoll() throws Exception {
        Activity screen = Robolectric.buildActivity(utClientActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editAddress)).setText("127.0.0.1");
        utGameActivity game = open(screen, R.id.editName, "guest", R.id.buttonJoin, NetworkManager.SERVER_PORT);
        // The dice stays hidden until a sync names this device.
        assertEquals(View.INVISIBLE, game.diceButton.getVisibility());

        // One beat makes TurnTimer send the join request.
        GameTest.beat();
        assertEquals("<join>:guest", receive("<join>"));
        // Seats guest at 1 with the turn and a roll awaited, and puts host on cell 5.
        send("<synchronize>:2:host:guest:null:null:5:0:0:0:1:3:STATE_GET_DICE:0:0:", NetworkManager.CLIENT_PORT);
        until(() -> game.localIndex == 1);
        assertEquals(View.VISIBLE, game.diceButton.getVisibility());
        assertEquals(5, game.positions[0]);

        // The tap starts a roll; four beats complete it, and a <move> with guest's name and a
        // value from 1 to 6 then arrives.
        game.diceButton.performClick();
        for (int i = 0; i < 4; i++) GameTest.beat();
        assertTrue(receive("<move>").matches("<move>:guest:[1-6]"));

        // A pawn that bounces off the last cell is no winner; one that ends its move there is.
        for (String sync : new String[] {"99:0:0:0:0:4:STATE_MOVE", "97:0:0:0:1:4:STATE_GET_DICE", "97:99:0:0:1:2:STATE_GAME_OVER"}) {
            // The first sync has host on 99 during STATE_MOVE and is skipped; the second moves
            // host back to 97; the third has guest on 99 in STATE_GAME_OVER, so only seat 1 is
            // listed and the game ends.
            send("<synchronize>:2:host:guest:null:null:" + sync + ":0:0:", NetworkManager.CLIENT_PORT);
        }
        until(() -> !game.gameRunning);
        assertArrayEquals(new int[] {1}, Arrays.copyOf(game.winners, game.winnerCount));
    }

    /**
     * Builds the game screen directly, without any menu screen, on board 0 in the given mode.
     */
    private utGameActivity build(PlayMode mode) {
        utGameActivity.level = 0;
        utGameActivity.mode = mode;
        return Robolectric.buildActivity(utGameActivity.class).setup().get();
    }

    @Test
    public void aFifthPlayerIsRefused() {
        utServerActivity.userName = "host";
        utGameActivity game = build(PlayMode.PLAY_SERVER);
        // Seats 1 to 3 fill after the host's seat 0; a fifth name returns -1 and leaves four
        // seats.
        for (int seat = 1; seat < 4; seat++) game.addPlayer("", "player" + seat);
        assertEquals(-1, game.addPlayer("", "player4"));
        assertEquals(4, game.playerCount);
    }

    @Test
    public void aShortOrMalformedSyncSeatsNobody() {
        // Missing fields read as empty text or -1 instead of throwing.
        assertEquals("", utGameActivity.elementOrEmpty(new String[] {"a"}, 1));
        assertEquals(-1, utGameActivity.parseIntAt(new String[] {"1"}, 1));

        utGameActivity game = build(PlayMode.PLAY_CLIENT);
        GameHandler handler = new GameHandler(game);
        // The first sync is too short to name a state; the second has x as a position, so parsing
        // fails before the state and seat are set.
        for (String sync : new String[] {"<synchronize>:2:host:guest",
                "<synchronize>:2:host:guest:null:null:x:0:0:0:1:3:STATE_GET_DICE:0:0:"}) {
            handler.handleMessage(Message.obtain(handler, 0, new String[] {"", sync}));
            assertEquals(GameState.STATE_STARTING, game.state);
            assertEquals(-1, game.localIndex);
        }
    }
}
