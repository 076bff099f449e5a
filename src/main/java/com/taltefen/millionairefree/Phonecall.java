package com.taltefen.millionairefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Phonecall extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.phonecall);
		
		Bundle bd = getIntent().getExtras();
		int win = bd.getInt("win");
		int letter1 = bd.getInt("letter1");
		int letter2 = bd.getInt("letter2");
		String [] plainanswers = bd.getStringArray("plainanswers");
		
		// The friend is sure of the right answer less often as the questions get harder; otherwise
		// he names another answer still on screen (letter1 and letter2 are 5 when none is hidden).
		int guess = win;
		// Question 1 (currentq 0) gives a wrong guess 10 times in 100, question 15 (currentq 14)
		// 80 times in 100.
		if (new Random().nextInt(100) >= 90 - bd.getInt("currentq") * 5) {
			List <Integer> pool = new ArrayList <Integer> ();
			for (int i = 0; i < 4; i++) {
				if (i != win && i != letter1 && i != letter2) {
					pool.add(i);
				}
			}
			// The pool never ends up empty: win, letter1 and letter2 exclude at most three of the
			// four answers.
			guess = pool.get(new Random().nextInt(pool.size()));
		}
		
		TextView friendview = (TextView) findViewById(R.id.friend);
		friendview.setText(getString(R.string.friend_says, "ABCD".charAt(guess), plainanswers[guess]));
		
		findViewById(R.id.endcall).setOnClickListener (new OnClickListener () {
			@Override
			public void onClick (View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
