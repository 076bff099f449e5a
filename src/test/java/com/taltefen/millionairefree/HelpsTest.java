/*
 * Robolectric tests of the two help screens opened from Game: the extras Game passes, the clock
 * standing still while a help is open and running again after its result, the friend naming only
 * answers still shown, and the poll giving 100 percent with the right answer ahead.
 */
package com.taltefen.millionairefree;

import static com.taltefen.millionairefree.GameTest.idle;
import static com.taltefen.millionairefree.GameTest.start;
import static com.taltefen.millionairefree.GameTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpsTest {

	// Opens a help from Game on question 1 (no 50:50, "Dog" right), checks that the clock stands
	// still while it is open, and hands back the result of the help's own button.
	private Activity help (Game game, Class <? extends Activity> screen, int button) {
		Intent i = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertFalse(i.getBooleanExtra("fifty", true));
		assertEquals(1, i.getIntExtra("win", -1));
		assertEquals(5, i.getIntExtra("letter1", -1));
		// Question 1 with no 50:50: the right answer is index 1, and 5 in both letters means none
		// is hidden.
		assertEquals(5, i.getIntExtra("letter2", -1));
		String seconds = text(game, R.id.timer);
		idle(2);
		assertEquals(seconds, text(game, R.id.timer));
		Activity activity = Robolectric.buildActivity(screen, i).setup().get();
		activity.findViewById(button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// Hands RESULT_OK back to Game as the help's finish would; a second later the clock has
		// moved on by one.
		shadowOf(game).receiveResult(i, Activity.RESULT_OK, null);
		idle(1);
		assertEquals(Integer.parseInt(seconds) - 1, Integer.parseInt(text(game, R.id.timer)));
		return activity;
	}

	@Test
	public void phoneCallNamesAShownAnswerAndTheClockGoesOn () {
		Game game = start();
		game.findViewById(R.id.bon2).performClick();
		// peek leaves the started intent in place for help to take.
		Intent i = shadowOf(game).peekNextStartedActivityForResult().intent;
		assertArrayEquals(new String[] {"Cat", "Dog", "Fish", "Cow"}, i.getStringArrayExtra("plainanswers"));
		assertEquals(0, i.getIntExtra("currentq", -1));
		Activity call = help(game, Phonecall.class, R.id.endcall);
		// The friend's choice is random, so any of the four lines may come back.
		List <String> said = Arrays.asList(call.getString(R.string.friend_says, 'A', "Cat"),
			call.getString(R.string.friend_says, 'B', "Dog"), call.getString(R.string.friend_says, 'C', "Fish"),
			call.getString(R.string.friend_says, 'D', "Cow"));
		assertTrue(said.contains(text(call, R.id.friend)));
	}

	@Test
	public void afterFiftyTheFriendNeverNamesAHiddenAnswer () {
		Game game = start();
		game.findViewById(R.id.bon1).performClick();
		game.findViewById(R.id.bon2).performClick();
		// At index 14 Phonecall's threshold is 90 - 70 = 20, so each call names the other shown
		// answer 80 percent of the time; with only B and one other shown, all thirty naming B has
		// a chance of 0.2 to the thirtieth.
		Intent i = shadowOf(game).getNextStartedActivityForResult().intent.putExtra("currentq", 14);
		assertTrue(i.getBooleanExtra("fifty", false));
		String[] answers = i.getStringArrayExtra("plainanswers");
		boolean other = false;
		for (int n = 0; n < 30; n++) {
			String said = text(Robolectric.buildActivity(Phonecall.class, i).setup().get(), R.id.friend);
			// The letter sits just before the colon; blank answers are the ones 50:50 hid.
			char letter = said.charAt(said.indexOf(':') - 1);
			assertFalse(answers["ABCD".indexOf(letter)].isEmpty());
			other |= !said.endsWith("B: Dog");
		}
		assertTrue(other);
	}

	@Test
	public void audienceShowsFourPercentagesAndTheClockGoesOn () {
		Game game = start();
		game.findViewById(R.id.bon3).performClick();
		Activity stats = help(game, Statistics.class, R.id.close);
		for (int id : new int[] {R.id.vote1, R.id.vote2, R.id.vote3, R.id.vote4}) {
			// Each vote line reads like B: 60%.
			assertTrue(text(stats, id).matches("[ABCD]: \\d+%"));
		}
	}

	@Test
	public void votesAddUpToHundredHiddenGetNoneRightGetsMost () {
		Game game = start();
		game.findViewById(R.id.bon1).performClick();
		game.findViewById(R.id.bon3).performClick();
		Intent i = shadowOf(game).getNextStartedActivityForResult().intent;
		Activity stats = Robolectric.buildActivity(Statistics.class, i).setup().get();
		int[] bars = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4};
		int sum = 0;
		for (int n = 0; n < 4; n++) {
			int votes = ((ProgressBar) stats.findViewById(bars[n])).getProgress();
			sum += votes;
			// Hidden answers get none, and every other shown answer gets fewer votes than bar2,
			// the right answer, which has at least 51 of 100.
			if (n == i.getIntExtra("letter1", -1) || n == i.getIntExtra("letter2", -1)) {
				assertEquals(0, votes);
			} else if (n != 1) {
				assertTrue(votes < ((ProgressBar) stats.findViewById(R.id.bar2)).getProgress());
			}
		}
		assertEquals(100, sum);
	}
}
