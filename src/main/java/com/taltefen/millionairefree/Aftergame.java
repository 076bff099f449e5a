/*
 * Shows the result screen after a question in a 15-rung quiz ladder, chosen in onCreate from the
 * intent extras "iswin", "currentq", the three bonus flags and "time". A win at index 4 or 9 first
 * shows the ladder, then the good result screen; a win at index 14 shows the final amount through
 * the bad-result layout; other wins go straight to the good screen; a loss shows the bad screen.
 * The caller gets RESULT_OK with the next index and a new-game flag, or RESULT_CANCELED on quit or
 * back. Music runs as a service told what to play through a "pick" preference, and a wake lock is
 * held from onResume to onPause.
 */
package com.taltefen.millionairefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.List;

public class Aftergame extends Activity {

	/**
	 * Amount won at each question index 0..14, so scores[currentq] is the amount just reached.
	 */
	public static final String[] scores = new String[] {
		"100", "200", "300", "500", "1.000",
		"2.000", "4.000", "8.000", "16.000",
		"32.000", "64.000", "125.000", "250.000", "500.000", "1.000.000"};
	
	/**
	 * Shifted by one against scores so that index 0 is "0"; initBadResultScreen reads only indexes
	 * 0, 5, 10 and 15.
	 */
	public static final String[] scoresbad = new String[] {
		"0", "100", "200", "300", "500", "1.000",
		"2.000", "4.000", "8.000", "16.000",
		"32.000", "64.000", "125.000", "250.000", "500.000", "1.000.000"};
	
	/** wakeLock */
	private WakeLock wl;

	/**
	 * These fields are overwritten from the intent extras in onCreate before any screen is built,
	 * so the defaults here never reach a screen.
	 */
	private Boolean iswin = false;
	private Integer currentq= 0;
	private Boolean bonus1= true, bonus2= true, bonus3= true;
	/**
	 * Seconds value as a string; initGoodResultScreen parses it with Integer.valueOf, so it must
	 * hold a decimal integer whenever that screen is shown.
	 */
	private String time;
	private CountDownTimer timer;
	Boolean isSound=true;
	Boolean isFeint=false;
	/**
	 * Preference file holding the "feint" and "sound" flags read here and the "pick" value written
	 * by initSound.
	 */
	public static String MY_PREFS= "MY_PREFS";
	SharedPreferences mySharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Music
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mySharedPreferences = getSharedPreferences(MY_PREFS, MODE_PRIVATE);
		isFeint = mySharedPreferences.getBoolean("feint", false);
		
		//Make sure we don't sleep during game
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; it is acquired in onResume and released in onPause, so the screen
		// stays bright only while this activity is in front.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        Bundle bd = getIntent().getExtras();
        iswin = bd.getBoolean("iswin");
        currentq = bd.getInt("currentq");
        bonus1 = bd.getBoolean("bonus1");
        bonus2 = bd.getBoolean("bonus2");
        bonus3 = bd.getBoolean("bonus3");
        time = bd.getString("time");
		
		// Example: a win with currentq 9 shows the ladder and then the good screen, while a win
		// with currentq 14 goes to the final screen with isfinish true.
		if(iswin){
			initSound(true);
			if(currentq == 4 || currentq == 9){
				initScoreScreen();
			}else if(currentq == 14){
				initBadResultScreen(true);
			}else{
				initGoodResultScreen();
			}
		}else{
			initSound(false);
			initBadResultScreen(false);
		}
	}
	
	/**
	 * Lists are filled in layout order, so list index i is rung i+1; currentq must be 0..14 or the
	 * get calls throw. Called from onCreate and again from the info button on the good screen.
	 */
	public void initScoreScreen(){
		setContentView(R.layout.score);
		List<ImageView> backgrounds = new ArrayList<ImageView>();
		List<ImageView> rombs = new ArrayList<ImageView>();
		List<TextView> numbers = new ArrayList<TextView>();
		List<TextView> sums = new ArrayList<TextView>();
		
			backgrounds.add((ImageView)findViewById(R.id.select1));
			backgrounds.add((ImageView)findViewById(R.id.select2));
			backgrounds.add((ImageView)findViewById(R.id.select3));
			backgrounds.add((ImageView)findViewById(R.id.select4));
			backgrounds.add((ImageView)findViewById(R.id.select5));
			backgrounds.add((ImageView)findViewById(R.id.select6));
			backgrounds.add((ImageView)findViewById(R.id.select7));
			backgrounds.add((ImageView)findViewById(R.id.select8));
			backgrounds.add((ImageView)findViewById(R.id.select9));
			backgrounds.add((ImageView)findViewById(R.id.select10));
			backgrounds.add((ImageView)findViewById(R.id.select11));
			backgrounds.add((ImageView)findViewById(R.id.select12));
			backgrounds.add((ImageView)findViewById(R.id.select13));
			backgrounds.add((ImageView)findViewById(R.id.select14));
			backgrounds.add((ImageView)findViewById(R.id.select15));
			
			rombs.add((ImageView)findViewById(R.id.point1));
			rombs.add((ImageView)findViewById(R.id.point2));
			rombs.add((ImageView)findViewById(R.id.point3));
			rombs.add((ImageView)findViewById(R.id.point4));
			rombs.add((ImageView)findViewById(R.id.point5));
			rombs.add((ImageView)findViewById(R.id.point6));
			rombs.add((ImageView)findViewById(R.id.point7));
			rombs.add((ImageView)findViewById(R.id.point8));
			rombs.add((ImageView)findViewById(R.id.point9));
			rombs.add((ImageView)findViewById(R.id.point10));
			rombs.add((ImageView)findViewById(R.id.point11));
			rombs.add((ImageView)findViewById(R.id.point12));
			rombs.add((ImageView)findViewById(R.id.point13));
			rombs.add((ImageView)findViewById(R.id.point14));
			rombs.add((ImageView)findViewById(R.id.point15));
			
			numbers.add((TextView)findViewById(R.id.num1));
			numbers.add((TextView)findViewById(R.id.num2));
			numbers.add((TextView)findViewById(R.id.num3));
			numbers.add((TextView)findViewById(R.id.num4));
			numbers.add((TextView)findViewById(R.id.num5));
			numbers.add((TextView)findViewById(R.id.num6));
			numbers.add((TextView)findViewById(R.id.num7));
			numbers.add((TextView)findViewById(R.id.num8));
			numbers.add((TextView)findViewById(R.id.num9));
			numbers.add((TextView)findViewById(R.id.num10));
			numbers.add((TextView)findViewById(R.id.num11));
			numbers.add((TextView)findViewById(R.id.num12));
			numbers.add((TextView)findViewById(R.id.num13));
			numbers.add((TextView)findViewById(R.id.num14));
			numbers.add((TextView)findViewById(R.id.num15));
			
			sums.add((TextView)findViewById(R.id.sum1));
			sums.add((TextView)findViewById(R.id.sum2));
			sums.add((TextView)findViewById(R.id.sum3));
			sums.add((TextView)findViewById(R.id.sum4));
			sums.add((TextView)findViewById(R.id.sum5));
			sums.add((TextView)findViewById(R.id.sum6));
			sums.add((TextView)findViewById(R.id.sum7));
			sums.add((TextView)findViewById(R.id.sum8));
			sums.add((TextView)findViewById(R.id.sum9));
			sums.add((TextView)findViewById(R.id.sum10));
			sums.add((TextView)findViewById(R.id.sum11));
			sums.add((TextView)findViewById(R.id.sum12));
			sums.add((TextView)findViewById(R.id.sum13));
			sums.add((TextView)findViewById(R.id.sum14));
			sums.add((TextView)findViewById(R.id.sum15));

			// Example: currentq 4 shows the fifth highlight and the diamonds of rungs 1 to 5, then
			// darkens the fifth number and amount.
			backgrounds.get(currentq).setVisibility(View.VISIBLE);
			
			for(int i=0;i<=currentq;i++){
				rombs.get(i).setVisibility(View.VISIBLE);
			}
			
			numbers.get(currentq).setTextColor(getResources().getColor(R.color.solid_black));
			sums.get(currentq).setTextColor(getResources().getColor(R.color.solid_black));
			
			// Shows the ladder for 2000 ms, then replaces it with the good result screen; ticks do
			// nothing. onDestroy cancels it when the screen is left before then.
			timer = new CountDownTimer(2000, 1000) {
		        @Override
		        public void onTick(long millisUntilFinished) {
		        }
		        @Override
		        public void onFinish() {
		        	initGoodResultScreen();
		        }
		    }.start();
	}
	
	/**
	 * Builds the screen after a won question: greys out used bonuses, shows the amount won and a
	 * point score, and sets the buttons that either return the next question to the caller or end
	 * the game.
	 */
	public void initGoodResultScreen(){
		setContentView(R.layout.goodresult);
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    ImageView bon1 = (ImageView)findViewById(R.id.bon1);
	    ImageView bon2 = (ImageView)findViewById(R.id.bon2);
	    ImageView bon3 = (ImageView)findViewById(R.id.bon3);
	    ImageView info = (ImageView)findViewById(R.id.info);
	    TextView feintscore = (TextView)findViewById(R.id.score_feint);
	    Button continues = (Button)findViewById(R.id.continues);
	    Button quit = (Button)findViewById(R.id.quit);
	    
	    if(bonus1.equals(false)){
			bon1.setImageResource(R.drawable.bon1dis);
		}
		if(bonus2.equals(false)){
			bon2.setImageResource(R.drawable.bon2dis);
		}
		if(bonus3.equals(false)){
			bon3.setImageResource(R.drawable.bon3dis);
		}
		
		TextView score = (TextView)findViewById(R.id.score);
		score.setText(scores[currentq]);
		
		// Points are 30 per remaining second plus 33 for each unused bonus; for example time "12"
		// with two bonuses left gives 360 + 66 = 426.
		Integer realtime = Integer.valueOf(time);
		Integer scoref= realtime*30;
		if(bonus1){
			scoref= scoref+33;
		}
		if(bonus2){
			scoref= scoref+33;
		}
		if(bonus3){
			scoref= scoref+33;
		}
		feintscore.setText(scoref.toString());
		if(isFeint){
		
			postScore(scoref);
		}
		
		quit.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			    setResult(RESULT_CANCELED);
			    finish();
			}
		});
		// genNextQuestion sets RESULT_OK with currentq + 1 and isnew false; it runs before finish
		// so the caller receives that result.
		continues.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				genNextQuestion(false);
				finish();
			}
		});
		// Reopens the ladder, which starts a new two-second timer and then rebuilds this screen,
		// loading a new ad and posting the score again when the "feint" flag is set.
		info.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				initScoreScreen();
			}
		});
		
		// Unlocks only at the indexes handled in postAchivement; on this path that means 4 or 13.
		if(isFeint){
		postAchivement();
		}
	}
	
	/**
	 * Shows the final amount: the full ladder when isfinish is true, otherwise the last guaranteed
	 * step below the question reached.
	 */
	public void initBadResultScreen(Boolean isfinish){
		setContentView(R.layout.badresult);
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    Integer money= 0;
	    ImageView bon1 = (ImageView)findViewById(R.id.bon1);
	    ImageView bon2 = (ImageView)findViewById(R.id.bon2);
	    ImageView bon3 = (ImageView)findViewById(R.id.bon3);
	    Button newgames = (Button)findViewById(R.id.new_games);
	    Button share = (Button)findViewById(R.id.share);
	    Button quit = (Button)findViewById(R.id.quit);
	    TextView score = (TextView)findViewById(R.id.score);
	    
	    if(bonus1.equals(false)){
			bon1.setImageResource(R.drawable.bon1dis);
		}
		if(bonus2.equals(false)){
			bon2.setImageResource(R.drawable.bon2dis);
		}
		if(bonus3.equals(false)){
			bon3.setImageResource(R.drawable.bon3dis);
		}
		
		if(isfinish){
			money= 15;
			if(isFeint){
				postAchivement();
			}
		}else{
			// Example: a loss at currentq 7 falls in the second band, money is 5 and scoresbad[5]
			// shows "1.000"; a loss at 2 shows "0" and a loss at 12 shows "32.000".
			if(currentq <=4){
				money= 0;
			}else if(currentq <=9){
				money= 5;
			}else if(currentq <=14){
				money= 10;
			}
		}
		// Final copy so the share listener can read the amount index after this method returns.
		final int index= money;
		
		score.setText(scoresbad[money]);
		
		share.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String text= getResources().getString(R.string.share_texts);
				// Every "/b" in the share text becomes the amount shown, for example "1.000".
				text= text.replace("/b", scoresbad[index]);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    	sendIntent.setType("text/plain");
		    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		    	sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		    	startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_service)));
			}
		});
		newgames.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				//Close the activity and regenerate new start game
			    genNextQuestion(true);
				finish();
			}
		});
		quit.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			    setResult(RESULT_CANCELED);
			    finish();
			}
		});
	}
	
	/**
	 * Only stores the result; finishing is left to the caller of this method. Example: currentq 4
	 * returns "currentq" 5.
	 */
	public void genNextQuestion(boolean isnew){
		Intent resultIntent= new Intent().putExtra("currentq", currentq + 1).putExtra("isnew", isnew);
		setResult(RESULT_OK, resultIntent);
	}
	
	public void postScore(Integer score){
		// Leaderboard id is picked by question index, so the questions_lb array needs an entry for
		// every index that reaches the good screen.
		String[] idslb = getResources().getStringArray(R.array.questions_lb);
		String idlb = idslb[currentq];
		String comment = score + " points";
		String blob = null;
		// The comment always has text, so blob is always the "N points" string.
		if (comment.length() > 0)
			blob = comment;
		Score myScore = new Score(score, blob);
		Leaderboard leaderboard = new Leaderboard(idlb);
		myScore.submitTo(leaderboard, new Score.SubmitToCB() {
			@Override
			public void onSuccess(boolean newHighScore) {
			}
			@Override
			public void onFailure(String exceptionMessage) {
				// Submission failures are only printed; the screen does not change.
				System.out.println("feint exception" + exceptionMessage);
			}
		});
	}

	/**
	 * Unlocks the first achievement at index 4, the second at 13 and the third at 14; any other
	 * index unlocks nothing, and only the first achievement prints its failures.
	 */
	public void postAchivement() {
		if (currentq.equals(4)) {
			String idach = getResources().getStringArray(R.array.achivments)[0];
			Achievement achievement = new Achievement(idach);
			achievement.unlock(new Achievement.UnlockCB() {
				@Override
				public void onSuccess(boolean newUnlock) {}

				@Override
				public void onFailure(String exceptionMessage) {
					System.out.println("feint exception" + exceptionMessage);
				}
			});
		} else {
			if (currentq.equals(13)) {
				String idach = getResources().getStringArray(R.array.achivments)[1];
				Achievement achievement2 = new Achievement(idach);
				achievement2.unlock(new Achievement.UnlockCB() {
					@Override
					public void onSuccess(boolean newUnlock) {
					}

					@Override
					public void onFailure(String exceptionMessage) {
					}
				});
			} else {
				if (currentq.equals(14)) {
					String idach = getResources().getStringArray(R.array.achivments)[2];
					Achievement achievement3 = new Achievement(idach);
					achievement3.unlock(new Achievement.UnlockCB() {
						@Override
						public void onSuccess(boolean newUnlock) {
						}

						@Override
						public void onFailure(String exceptionMessage) {
						}
					});
				}
			}
		}
	}
	
	public void initSound(Boolean win){
		// isSound is kept in a field so stopSound stops the service only when this method started
		// it.
		isSound= mySharedPreferences.getBoolean("sound", true);
		if(isSound){
			SharedPreferences.Editor prefsEditor = mySharedPreferences.edit();
			// A win writes pick 2 and a loss pick 1, committed before startService so the value is
			// stored before the service starts.
			if(win){
				prefsEditor.putInt("pick",2);
			}else{
				prefsEditor.putInt("pick",1);
			}
			prefsEditor.commit();
			
			startService(new Intent("com.taltefen.millionairefree.MusicService"));
		}
	}
	
	public void stopSound(){
		if(isSound){
			stopService(new Intent("com.taltefen.millionairefree.MusicService"));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the quit buttons: the caller gets RESULT_CANCELED and no next
		// question.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(RESULT_CANCELED);
			finish();
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Stops the result music whenever the activity leaves the foreground, not only when it
	    // finishes.
	    stopSound();
	    wl.release();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // The timer exists only once the ladder screen has been shown, so it is null for screens
	    // that never show it.
	    if(timer != null){
	    	timer.cancel();
	    }
	}

	@Override
	public void onResume() {
	  super.onResume();
	  wl.acquire();
	}

}
