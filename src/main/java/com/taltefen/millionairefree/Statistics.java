/*
 * Shows an audience poll: 100 percent is split among the answers using the right and hidden
 * answers from the extras, each share goes to a text and a bar, and close hands RESULT_OK back.
 */
package com.taltefen.millionairefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

public class Statistics extends Activity {

	private static final int [] VOTEVIEWS = {R.id.vote1, R.id.vote2, R.id.vote3, R.id.vote4};
	private static final int [] BARVIEWS = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.statistics);
		
		Bundle bd = getIntent().getExtras();
		int win = bd.getInt("win");
		int letter1 = bd.getInt("letter1");
		int letter2 = bd.getInt("letter2");
		
		// The right answer gets more than half of the votes, the shown wrong answers share the rest
		// and the answers hidden by 50:50 (5 when none) get none.
		Random random = new Random();
		int [] votes = new int [4];
		// The right answer draws 51 to 80; each shown wrong answer takes a random part of the
		// rest, and the last one also gets the remainder, so all four add to 100. Example: B gets
		// 60, A draws 15 (25 left), C draws 5 (20 left), D draws 4 (16 left) plus those 16, giving
		// 15, 60, 5, 20.
		votes[win] = 51 + random.nextInt(30);
		int rest = 100 - votes[win];
		int last = win;
		for (int i = 0; i < 4; i++) {
			if (i != win && i != letter1 && i != letter2) {
				votes[i] = random.nextInt(rest + 1);
				rest -= votes[i];
				last = i;
			}
		}
		votes[last] += rest;
		
		for (int i = 0; i < 4; i++) {
			((TextView) findViewById(VOTEVIEWS[i])).setText(getString(R.string.vote, "ABCD".charAt(i), votes[i]));
			((ProgressBar) findViewById(BARVIEWS[i])).setProgress(votes[i]);
		}
		
		findViewById(R.id.close).setOnClickListener (new OnClickListener () {
			@Override
			public void onClick (View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
