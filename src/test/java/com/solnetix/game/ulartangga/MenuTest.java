/*
 * Robolectric tests of the main menu's navigation, each starting from the launcher activity.
 * Helpers check which activity a screen asked to start, build that activity with the same intent,
 * and pick a radio button by its position. The tests cover the start screen's choices reaching the
 * game's statics and seat panels, and the three items of the group-play dialog. They also cover
 * the help screen after its static layout is cleared, and an ad standing before one screen per
 * period.
 */
package com.solnetix.game.ulartangga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private utMainActivity menu;

    @Before
    public void openMenu() throws Exception {
        menu = (utMainActivity) LaunchTest.launch();
    }

    /**
     * Fails unless the last activity started from this screen has the expected class; the new
     * activity is created and resumed with that intent.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Clicking a child checks it, so checkedIndex then reports that position.
     */
    static void choose(Activity screen, int groupId, int index) {
        ((RadioGroup) screen.findViewById(groupId)).getChildAt(index).performClick();
    }

    @Test
    public void playOpensTheChosenBoardAndOpponent() {
        menu.findViewById(R.id.imageMenu1).performClick();
        Activity start = next(menu, utStartActivity.class);

        choose(start, R.id.groupBoard, 1);
        choose(start, R.id.groupOpponent, 2);
        start.findViewById(R.id.buttonStart).performClick();
        // Board position 1 and opponent position 2 give level 1, three seats and
        // PLAY_WITH_PLAYERS.
        assertEquals(1, utGameActivity.level);
        assertEquals(3, utGameActivity.playerCount);
        assertEquals(PlayMode.PLAY_WITH_PLAYERS, utGameActivity.mode);

        Activity game = next(start, utGameActivity.class);
        assertTrue(game.findViewById(R.id.panelUser3).isShown());
        // The fourth panel is hidden but still takes its place in the layout.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.panelUser4).getVisibility());
    }

    @Test
    public void groupPlayOffersHostJoinAndWifiHelp() {
        Class<?>[] screens = {utServerActivity.class, utClientActivity.class, utReadmeActivity.class};
        Activity shown = null;
        // Item positions map in order to the host screen, the join screen and the readme screen,
        // the last showing the Wi-Fi help text.
        for (int i = 0; i < screens.length; i++) {
            menu.findViewById(R.id.imageMenu2).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            shown = next(menu, screens[i].asSubclass(Activity.class));
        }
        assertEquals(shown.getString(R.string.help_wifi), ((TextView) shown.findViewById(R.id.textHelp)).getText().toString());
    }

    @Test
    public void helpShowsTheGameHelp() {
        menu.findViewById(R.id.imageHelp).performClick();
        Activity help = next(menu, utReadmeActivity.class);
        // As restored in a new process.
        utReadmeActivity.layoutResId = 0;
        // Rebuilt from the same intent with layoutResId cleared, the screen still shows the game
        // help text.
        help = Robolectric.buildActivity(utReadmeActivity.class, help.getIntent()).setup().get();
        TextView text = help.findViewById(R.id.textHelp);
        assertTrue(text.isShown());
        assertEquals(help.getString(R.string.help_game), text.getText().toString());
    }

    @Test
    public void adStandsBeforeAScreenOncePerPeriod() {
        for (int period = 0; period < 2; period++) {
            // Two periods in a row show that the flag is set by the timer and cleared again after
            // each ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertTrue(menu.adShown);
            menu.findViewById(R.id.imageMenu1).performClick();
            // The ad closed: the screen opened and a new period began, with the next ad loaded.
            next(menu, utStartActivity.class);
            assertFalse(menu.adShown);
        }
    }
}
