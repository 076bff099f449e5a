// Stand-in for the leaderboard service's score: logs what it would submit and answers onSuccess.
package com.openfeint.api.resource;

import android.util.Log;

public class Score {

	public static abstract class SubmitToCB {
		public abstract void onSuccess (boolean newHighScore);
		public abstract void onFailure (String exceptionMessage);
	}

	private final long score;
	private final String blob;

	public Score (long score, String blob) {
		this.score = score;
		this.blob = blob;
	}

	public void submitTo (Leaderboard leaderboard, SubmitToCB cb) {
		Log.i("Score", "submit " + score + " (" + blob + ") to leaderboard " + leaderboard.id);
		cb.onSuccess(false);
	}
}
