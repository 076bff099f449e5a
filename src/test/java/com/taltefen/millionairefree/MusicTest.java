/*
 * Robolectric tests of the music wiring: Game stores pick 3, starts the service by its action and
 * holds a wake lock until paused; sound off starts nothing; Aftergame stores 2 for a win or 1 for
 * a loss; and the service plays the picked track looping and releases each player it drops.
 */
package com.taltefen.millionairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/**
	 * Service intents are matched by this action, not by class.
	 */
	private static final String ACTION = "com.taltefen.millionairefree.MusicService";

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(Game.MY_PREFS, Context.MODE_PRIVATE);

	@Test
	public void gameStartsTheMusicAndHoldsTheScreenUntilPaused () {
		ActivityController <Game> game = Robolectric.buildActivity(Game.class).setup();
		assertEquals(3, prefs.getInt("pick", 0));
		assertEquals(ACTION, shadowOf(app).getNextStartedService().getAction());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pausing stops the service and lets the wake lock go.
		game.pause();
		assertEquals(ACTION, shadowOf(app).getNextStoppedService().getAction());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void noMusicWithSoundOff () {
		prefs.edit().putBoolean("sound", false).commit();
		Robolectric.buildActivity(Game.class).setup().pause();
		assertNull(shadowOf(app).getNextStartedService());
		// With sound off, neither launch nor pause touches the service.
		assertNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void aftergamePicksTheMusicOfAWinOrALoss () {
		for (boolean iswin : new boolean[] {true, false}) {
			Robolectric.buildActivity(Aftergame.class, new Intent(app, Aftergame.class).putExtra("iswin", iswin)
				.putExtra("currentq", 1).putExtra("time", "20")).setup();
			assertEquals(iswin ? 2 : 1, prefs.getInt("pick", 0));
			assertEquals(ACTION, shadowOf(app).getNextStartedService().getAction());
		}
	}

	@Test
	public void serviceLoopsThePickedMusicAndReleasesIt () {
		for (int music : new int[] {R.raw.music_win, R.raw.music_lose}) {
			// Registers media info for the win and loss tracks under their android.resource URIs
			// so the shadow players can load them.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + music),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		prefs.edit().putInt("pick", 2).commit();
		// Pick 2 is stored before the command, which reads it on each start.
		ServiceController <MusicService> service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		// player is package-private, so the test reads it straight from the service.
		MediaPlayer win = service.get().player;
		assertEquals(R.raw.music_win, shadowOf(win).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(win).getState());
		assertTrue(win.isLooping());

		prefs.edit().putInt("pick", 1).commit();
		service.startCommand(0, 2);
		MediaPlayer lose = service.get().player;
		// A new start with pick 1 leaves the first player released, in END, and plays the loss
		// track.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(win).getState());
		assertEquals(R.raw.music_lose, shadowOf(lose).getSourceResId());
		service.destroy();
		// Destroying the service releases the current player too.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lose).getState());
	}
}
