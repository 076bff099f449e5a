// Stand-in for the leaderboard service's board: only its id.
package com.openfeint.api.resource;

public class Leaderboard {

	final String id;

	public Leaderboard (String id) {
		this.id = id;
	}
}
