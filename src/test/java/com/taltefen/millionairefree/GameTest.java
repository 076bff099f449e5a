package com.taltefen.millionairefree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Game start () {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(Game.class, launch).setup().get();
	}

	private String text (Game game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(seconds - 3, Integer.parseInt(text(game, R.id.timer)));
	}
}
