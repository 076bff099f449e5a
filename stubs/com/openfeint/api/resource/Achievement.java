// Stand-in for the leaderboard service's achievement: logs what it would unlock and answers onSuccess.
package com.openfeint.api.resource;

import android.util.Log;

public class Achievement {

	public static abstract class UnlockCB {
		public abstract void onSuccess (boolean newUnlock);
		public abstract void onFailure (String exceptionMessage);
	}

	private final String id;

	public Achievement (String id) {
		this.id = id;
	}

	public void unlock (UnlockCB cb) {
		Log.i("Achievement", "unlock " + id);
		cb.onSuccess(false);
	}
}
