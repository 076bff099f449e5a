/*
 * Plays one looping track chosen by the "pick" number in the game's shared preferences; each start
 * command swaps the old player for a new one, and destroy releases it.
 */
package com.taltefen.millionairefree;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MusicService extends Service {

	// The sound of each "pick": 1 a loss, 2 a win, 3 questions 1-5 and 11-15, 4 questions 6-10.
	private static final int [] MUSIC = {R.raw.music_lose, R.raw.music_win, R.raw.music_game, R.raw.music_middle};

	MediaPlayer player;

	@Override
	public IBinder onBind (Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		int pick = getSharedPreferences(Game.MY_PREFS, MODE_PRIVATE).getInt("pick", 3);
		// Stops and releases the previous player first, so a new pick replaces the old track
		// rather than playing over it.
		stopMusic();
		player = MediaPlayer.create(this, MUSIC[pick - 1]);
		player.setLooping(true);
		player.start();
		return START_STICKY;
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		stopMusic();
	}

	public void stopMusic () {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
