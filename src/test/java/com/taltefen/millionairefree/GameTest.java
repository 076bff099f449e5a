/*
 * Robolectric tests of Game: launching shows question 1 and a falling clock; an answer colors the
 * rows and two seconds later starts Aftergame for a result; a timeout counts as a loss; 50:50
 * blanks two rows; back asks before quitting; and Aftergame's answer leads to the next question, a
 * new game or the end. Time moves only when idle runs the main looper, and the static helpers are
 * shared with AftergameTest and HelpsTest.
 */
package com.taltefen.millionairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static Game start () {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(Game.class, launch).setup().get();
	}

	static String text (android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle (int seconds) {
		// Runs every main-looper task due within the given seconds; the tests move Game's clock
		// and delays only through this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private int background (Game game, int id) {
		// Gives the background drawable as the resource it was loaded from.
		return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
	}

	// Plays Aftergame as Game started it, presses one of its buttons and hands its answer back.
	private void aftergame (Game game, int button) {
		Intent i = shadowOf(game).getNextStartedActivityForResult().intent;
		Aftergame after = Robolectric.buildActivity(Aftergame.class, i).setup().get();
		after.findViewById(button).performClick();
		// receiveResult delivers Aftergame's code and intent to Game as the platform would after
		// it finishes.
		shadowOf(game).receiveResult(i, shadowOf(after).getResultCode(), shadowOf(after).getResultIntent());
	}

	@Test
	public void startShowsQuestionOneAndCountsDown () {
		Game game = start();
		assertEquals("Question 1", text(game, R.id.qtitle));
		assertEquals("Which of these animals barks?", text(game, R.id.question));
		assertEquals("Cat", text(game, R.id.answer1));
		assertEquals("Dog", text(game, R.id.answer2));
		assertEquals("Fish", text(game, R.id.answer3));
		assertEquals("Cow", text(game, R.id.answer4));
		int seconds = Integer.parseInt(text(game, R.id.timer));
		idle(3);
		// The clock falls by one each second.
		assertEquals(seconds - 3, Integer.parseInt(text(game, R.id.timer)));
	}

	@Test
	public void rightAnswerTurnsGreenBlinksAndOpensAftergameAfterTwoSeconds () {
		Game game = start();
		String seconds = text(game, R.id.timer);
		// On question 1 the second row, Dog, is right.
		game.findViewById(R.id.answer2lin).performClick();
		assertEquals(R.drawable.btn_bgd_green, background(game, R.id.answer2lin));
		assertNotNull(game.findViewById(R.id.answer2lin).getAnimation());
		idle(1);
		// One second in nothing has started; Aftergame comes at two.
		assertNull(shadowOf(game).peekNextStartedActivityForResult());
		idle(1);
		Intent i = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Aftergame.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("iswin", false));
		// currentq is zero-based, and all three helps are still unused, so every bonus flag is
		// true.
		assertEquals(0, i.getIntExtra("currentq", -1));
		assertTrue(i.getBooleanExtra("bonus1", false) && i.getBooleanExtra("bonus2", false) && i.getBooleanExtra("bonus3", false));
		// time carries the clock as it read when the answer was given.
		assertEquals(seconds, i.getStringExtra("time"));
	}

	@Test
	public void wrongAnswerTurnsRedAndTheRightOneGreen () {
		Game game = start();
		game.findViewById(R.id.answer1lin).performClick();
		assertEquals(R.drawable.btn_bgd_red, background(game, R.id.answer1lin));
		assertEquals(R.drawable.btn_bgd_green, background(game, R.id.answer2lin));
		idle(2);
		assertFalse(shadowOf(game).getNextStartedActivityForResult().intent.getBooleanExtra("iswin", true));
	}

	@Test
	public void timeoutOpensAftergameAsLoss () {
		Game game = start();
		// Thirty seconds run the clock down to 00, and Aftergame opens as a loss with time 00.
		idle(30);
		assertEquals("00", text(game, R.id.timer));
		Intent i = shadowOf(game).getNextStartedActivityForResult().intent;
		assertFalse(i.getBooleanExtra("iswin", true));
		assertEquals("00", i.getStringExtra("time"));
	}

	@Test
	public void fiftyFiftyBlanksAndLocksTwoWrongAnswers () {
		Game game = start();
		game.findViewById(R.id.bon1).performClick();
		int[] answers = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
		int[] lins = {R.id.answer1lin, R.id.answer2lin, R.id.answer3lin, R.id.answer4lin};
		int shown = 0;
		for (int i = 0; i < 4; i++) {
			boolean blank = text(game, answers[i]).isEmpty();
			// A blank row must also be unclickable, and exactly two rows stay, one of them the
			// right answer.
			assertEquals(blank, !game.findViewById(lins[i]).isClickable());
			shown += blank ? 0 : 1;
		}
		assertEquals(2, shown);
		assertEquals("Dog", text(game, R.id.answer2));
		ImageView bon1 = (ImageView) game.findViewById(R.id.bon1);
		assertEquals(R.drawable.bon1dis, shadowOf(bon1.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backAsksOkClosesGameCancelPlaysOn () {
		Game game = start();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full back press through dispatchKeyEvent opens a dialog but leaves Game running.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(game.isFinishing());
		// Cancel dismisses it and the clock carries on.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		String seconds = text(game, R.id.timer);
		idle(1);
		assertFalse(game.isFinishing());
		assertEquals(Integer.parseInt(seconds) - 1, Integer.parseInt(text(game, R.id.timer)));

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// OK finishes Game, and its clock no longer starts Aftergame even after thirty seconds.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(30);
		assertTrue(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		// A Game that the system closes (on rotation, say) leaves no clock to open Aftergame.
		Game closed = Robolectric.buildActivity(Game.class).setup().pause().stop().destroy().get();
		idle(30);
		assertNull(shadowOf(closed).getNextStartedActivityForResult());
	}

	@Test
	public void aftergameContinueShowsTheNextQuestion () {
		Game game = start();
		game.findViewById(R.id.answer2lin).performClick();
		idle(2);
		// Continue shows question 2 with the rows back on the plain background.
		aftergame(game, R.id.continues);
		assertEquals("Question 2", text(game, R.id.qtitle));
		assertEquals("How many days are there in a week?", text(game, R.id.question));
		assertEquals(R.drawable.btnd, background(game, R.id.answer2lin));
	}

	@Test
	public void aftergameNewGameStartsOverAndQuitClosesGame () {
		Game game = start();
		game.findViewById(R.id.bon1).performClick();
		game.findViewById(R.id.answer1lin).performClick();
		idle(2);
		// New game after a wrong answer resets the used 50:50 to enabled and clickable.
		aftergame(game, R.id.new_games);
		assertEquals("Question 1", text(game, R.id.qtitle));
		ImageView bon1 = (ImageView) game.findViewById(R.id.bon1);
		assertEquals(R.drawable.bon1, shadowOf(bon1.getDrawable()).getCreatedFromResId());
		assertTrue(bon1.isClickable());

		// The timeout on the new question 1 opens Aftergame again, and quit there finishes Game.
		idle(30);
		aftergame(game, R.id.quit);
		assertTrue(game.isFinishing());
	}

	@Test
	public void storedLanguageChoosesTheQuestionBank () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Game.MY_PREFS, Context.MODE_PRIVATE)
			.edit().putInt("language", 1).commit();
		assertEquals("What do bees make?", text(start(), R.id.question));
		RuntimeEnvironment.getApplication().getSharedPreferences(Game.MY_PREFS, Context.MODE_PRIVATE)
			.edit().putInt("language", 2).commit();
		Game game = start();
		assertEquals("Какое животное говорит «мяу»?", text(game, R.id.question));
		assertEquals("Кошка", text(game, R.id.answer2));
	}
}
