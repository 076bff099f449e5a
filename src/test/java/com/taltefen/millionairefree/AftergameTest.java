/*
 * Robolectric tests drive Aftergame with the extras Game sends and check the prize and points it
 * shows, the help icons, the prize ladder, the ad request, the share chooser, the result each
 * button returns, and what reaches the leaderboard. Ads, scores and achievements are checked
 * through their log tags, which the log helper collects; drawables are compared by the resource
 * they were loaded from.
 */
package com.taltefen.millionairefree;

import static com.taltefen.millionairefree.GameTest.idle;
import static com.taltefen.millionairefree.GameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AftergameTest {

	// Starts Aftergame with the extras that Game gives it; the second and third helps are unused.
	private Aftergame start (boolean iswin, int currentq, boolean bonus1, String time) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Aftergame.class)
			.putExtra("iswin", iswin).putExtra("currentq", currentq)
			.putExtra("bonus1", bonus1).putExtra("bonus2", true).putExtra("bonus3", true)
			.putExtra("time", time);
		return Robolectric.buildActivity(Aftergame.class, i).setup().get();
	}

	private int image (Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Joins every message logged under one tag, one per line, so a test can compare the whole
	 * sequence; an empty string means nothing was logged.
	 */
	private String log (String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	@Test
	public void goodResultShowsPrizePointsAndHelpsAndContinues () {
		// Won question index 2 with the 50:50 used: prize 300, points 666 and a greyed first help.
		Aftergame after = start(true, 2, false, "20");
		assertEquals("300", text(after, R.id.score));
		assertEquals("666", text(after, R.id.score_feint));
		assertEquals(R.drawable.bon1dis, image(after, R.id.bon1));
		assertEquals(R.drawable.bon2, image(after, R.id.bon2));
		assertFalse(log("AdView").isEmpty());
		// Info shows the prize ladder with step 3 marked, the step for index 2.
		after.findViewById(R.id.info).performClick();
		assertEquals(View.VISIBLE, after.findViewById(R.id.select3).getVisibility());
		idle(2);
		// Continue returns the next index, 3, with isnew false, so Game moves on instead of
		// starting over.
		after.findViewById(R.id.continues).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(after).getResultCode());
		assertEquals(3, shadowOf(after).getResultIntent().getIntExtra("currentq", -1));
		assertFalse(shadowOf(after).getResultIntent().getBooleanExtra("isnew", true));
		assertTrue(after.isFinishing());
	}

	@Test
	public void ladderMarksTheReachedStepThenShowsTheGoodResult () {
		// Reaching index 4 shows the ladder first, with step 5 marked, points 1 to 5 lit and its
		// row in black; only two seconds later does the score appear.
		Aftergame after = start(true, 4, true, "10");
		assertEquals(View.VISIBLE, after.findViewById(R.id.select5).getVisibility());
		assertEquals(View.INVISIBLE, after.findViewById(R.id.select4).getVisibility());
		assertEquals(View.VISIBLE, after.findViewById(R.id.point1).getVisibility());
		assertEquals(View.VISIBLE, after.findViewById(R.id.point5).getVisibility());
		assertEquals(View.INVISIBLE, after.findViewById(R.id.point6).getVisibility());
		assertEquals(Color.BLACK, ((TextView) after.findViewById(R.id.num5)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) after.findViewById(R.id.sum5)).getCurrentTextColor());
		idle(2);
		assertEquals("1.000", text(after, R.id.score));
		assertEquals("399", text(after, R.id.score_feint));
	}

	@Test
	public void badResultShowsTheSafePrizeOrTheTopPrize () {
		// A loss pays the prize kept so far: 0 at index 4, 1.000 at 9 and 32.000 at 14, while a
		// win at 14 pays the top prize.
		assertEquals("0", text(start(false, 4, true, "00"), R.id.score));
		assertEquals("1.000", text(start(false, 9, true, "12"), R.id.score));
		assertEquals("32.000", text(start(false, 14, true, "12"), R.id.score));
		Aftergame after = start(true, 14, true, "12");
		assertEquals("1.000.000", text(after, R.id.score));
		assertFalse(log("AdView").isEmpty());
	}

	@Test
	public void shareSendsThePrizeThroughAChooserAndNewGameStartsOver () {
		Aftergame after = start(false, 7, true, "12");
		after.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(after).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// A loss at index 7 shares the kept 1.000 in a fixed sentence.
		assertEquals("I have won 1.000 in the quiz game!", send.getStringExtra(Intent.EXTRA_TEXT));
		after.findViewById(R.id.new_games).performClick();
		// New game also answers RESULT_OK and is told apart from continue only by isnew.
		assertEquals(Activity.RESULT_OK, shadowOf(after).getResultCode());
		assertTrue(shadowOf(after).getResultIntent().getBooleanExtra("isnew", false));
	}

	@Test
	public void quitAndBackAnswerCanceled () {
		Aftergame good = start(true, 0, true, "20");
		good.findViewById(R.id.quit).performClick();
		Aftergame bad = start(false, 0, true, "20");
		bad.findViewById(R.id.quit).performClick();
		Aftergame back = start(false, 0, true, "20");
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Quit after a win or a loss and the back key all answer RESULT_CANCELED and finish.
		for (Aftergame after : new Aftergame[] {good, bad, back}) {
			assertEquals(Activity.RESULT_CANCELED, shadowOf(after).getResultCode());
			assertTrue(after.isFinishing());
		}
	}

	@Test
	public void leaderboardGetsPointsAndAchievementsOnlyWithFeint () {
		start(true, 2, true, "20");
		// Without the feint preference nothing is submitted.
		assertTrue(log("Score").isEmpty());
		RuntimeEnvironment.getApplication().getSharedPreferences(Game.MY_PREFS, Context.MODE_PRIVATE)
			.edit().putBoolean("feint", true).commit();
		start(true, 2, true, "20");
		// With the 50:50 unused, index 2 at time 20 scores 699, against 666 with it used, and goes
		// to board lb3.
		assertEquals("submit 699 (699 points) to leaderboard lb3\n", log("Score"));
		assertTrue(log("Achievement").isEmpty());
		start(true, 4, true, "20");
		idle(2);
		start(true, 13, true, "20");
		// Index 2 unlocked nothing; the starts at index 4 and 13 added ach1 and ach2 in that
		// order.
		assertEquals("unlock ach1\nunlock ach2\n", log("Achievement"));
	}
}
