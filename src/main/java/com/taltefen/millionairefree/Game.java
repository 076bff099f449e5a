/*
 * Runs one quiz question at a time on a 30-second clock. onCreate binds the views and calls
 * initGame, which uses parse to fill question, answers and win from one randomly drawn block of
 * the current level's XML, then starts the countdown. A tap on an answer goes to Answer, which
 * colours the choice and, after a 2-second pause, opens Aftergame; its result in onActivityResult
 * either loads the next question, restarts from the first, or closes the game. The three bonus
 * images go to Bonus: one blanks two wrong answers, the other two pause the clock and open
 * Phonecall or Statistics, and the clock resumes from the shown seconds when they return. All of
 * these share the timer field, currentq, win, answers and the bonus flags.
 */
package com.taltefen.millionairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xml.sax.Attributes;

public class Game extends Activity {
	
	/**
	 * Name of the private preferences file; the "language" and "sound" keys read here and the
	 * "pick" key written by initSound all live in it.
	 */
	public static String MY_PREFS = "MY_PREFS";

	/**
	 * True while that lifeline is still unused; Bonus clears a flag, only resetBonuses sets it
	 * back, and initGame makes an image clickable only while its flag is true.
	 */
	private Boolean bonus1 = true, bonus2 = true, bonus3 = true;
		
	private TextView qtitleview, questionview, answer1view, answer2view, answer3view, answer4view, timerview;
	private LinearLayout answer1lin, answer2lin, answer3lin, answer4lin;
	private ImageView bonus1view, bonus2view, bonus3view;
	private PowerManager.WakeLock wl;
	
	/**
	 * rand is the block id drawn from the level's count attribute, id is the id of the block being
	 * parsed, win is the 0-based index of the correct answer from the r attribute, and language
	 * selects the question source in parse.
	 */
	private Integer rand, id, win, language;
	private String qtitle, question;
	
	/**
	 * layouts and answerpool keep the four answer rows and their texts in the same 0 to 3 order as
	 * answers and win, so one index addresses all of them.
	 */
	private List <LinearLayout> layouts = new ArrayList <LinearLayout> ();
	private List <TextView> answerpool = new ArrayList <TextView> ();
	/**
	 * Raw XML resources for questions 1 to 15, indexed by the 0-based currentq.
	 */
	private List <Integer> dbstore = new ArrayList <Integer> ();
	
	/**
	 * 0-based index of the question on screen; it is set from Aftergame's result or reset to 0 for
	 * a new game.
	 */
	private Integer currentq = 0;
	/**
	 * parse appends to this list, so it must be cleared before each new question or the old
	 * answers would stay at indices 0 to 3.
	 */
	private List <String> answers = new ArrayList <String> ();
	
	private CountDownTimer timer;
	
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int GET_CODE_PHONECALL = 0;
	private static final int GET_CODE_AFTERGAME = 1;
	private static final int GET_CODE_PEOPLE = 2;

	Boolean isSound = true;
	
	SharedPreferences mySharedPreferences;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                      
        // Asks for a 32-bit RGBA window surface with dithering.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
                
        setContentView(R.layout.game);
        
        // Makes the hardware volume keys control the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
        
        mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);
        
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// The lock is only created here; onResume acquires it and onPause releases it, so the
		// screen stays bright only while the game is visible.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		
		language = mySharedPreferences.getInt("language", 0);
        
        qtitleview = (TextView) findViewById(R.id.qtitle);
        questionview = (TextView) findViewById(R.id.question);
        bonus1view = (ImageView) findViewById(R.id.bon1);
		bonus2view = (ImageView) findViewById(R.id.bon2);
		bonus3view = (ImageView) findViewById(R.id.bon3);
		answer1view = (TextView) findViewById(R.id.answer1);
		answer1lin = (LinearLayout) findViewById(R.id.answer1lin);
		answer2view = (TextView) findViewById(R.id.answer2);
		answer2lin = (LinearLayout) findViewById(R.id.answer2lin);
		answer3view = (TextView) findViewById(R.id.answer3);
		answer3lin = (LinearLayout) findViewById(R.id.answer3lin);
		answer4view = (TextView) findViewById(R.id.answer4);
		answer4lin = (LinearLayout) findViewById(R.id.answer4lin);
		
		layouts.add(answer1lin);
		layouts.add(answer2lin);
		layouts.add(answer3lin);
		layouts.add(answer4lin);
		
		answerpool.add(answer1view);
		answerpool.add(answer2view);
		answerpool.add(answer3view);
		answerpool.add(answer4view);
		
		timerview = (TextView) findViewById(R.id.timer);

		
		dbstore.add(R.raw.q1);
		dbstore.add(R.raw.q2);
		dbstore.add(R.raw.q3);
		dbstore.add(R.raw.q4);
		dbstore.add(R.raw.q5);
		dbstore.add(R.raw.q6);
		dbstore.add(R.raw.q7);
		dbstore.add(R.raw.q8);
		dbstore.add(R.raw.q9);
		dbstore.add(R.raw.q10);
		dbstore.add(R.raw.q11);
		dbstore.add(R.raw.q12);
		dbstore.add(R.raw.q13);
		dbstore.add(R.raw.q14);
		dbstore.add(R.raw.q15);
		
		// Loads and shows the first question before any listener is attached, so win and timer
		// already exist by the time Answer or Bonus can run.
		initGame();
		
        answer1lin.setOnClickListener (new OnClickListener () {
			@Override
			public void onClick (View v) {		
				Answer(0);
			}
		});
        
        answer2lin.setOnClickListener (new OnClickListener () {
			@Override
			public void onClick (View v) {		
				Answer(1);
			}
		});
        
        answer3lin.setOnClickListener (new OnClickListener () {
			@Override
			public void onClick (View v) {		
				Answer(2);
			}
		});
        
        answer4lin.setOnClickListener (new OnClickListener () {
			@Override
			public void onClick (View v) {		
				Answer(3);
			}
		});
        
        bonus1view.setOnClickListener (new OnClickListener () {
        	@Override
        	public void onClick (View v) {
        		Bonus(0);
        	}
        });
        
        bonus2view.setOnClickListener (new OnClickListener () {
        	@Override
        	public void onClick (View v) {
        		Bonus(1);
        	}
        });
                
        bonus3view.setOnClickListener (new OnClickListener () {
        	@Override
        	public void onClick (View v) {
        		Bonus(2);
        	}
        });
    }
    
    /**
     * Handles a chosen answer, where id is the tapped row 0 to 3. Every answer row and bonus is
     * disabled first, so a second tap or a lifeline cannot act on a question that is already
     * decided.
     */
    public void Answer (int id) {
    	answer1lin.setClickable(false);
    	answer2lin.setClickable(false);
    	answer3lin.setClickable(false);
    	answer4lin.setClickable(false);
    	
    	answer1lin.setFocusable(false);
    	answer2lin.setFocusable(false);
    	answer3lin.setFocusable(false);
    	answer4lin.setFocusable(false);
    	
    	bonus1view.setClickable(false);
    	bonus2view.setClickable(false);
    	bonus3view.setClickable(false);
    	
    	// Stops the question clock so its onFinish cannot open a second Aftergame for the same
    	// question.
    	timer.cancel();
    	
    	boolean iswin = false;
    	
    	Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
    	
    	switch (id) {
    	case 0:
    		// win is an Integer and id is boxed to one, so equals compares the values, for example
    		// win 2 against id 2 is a right answer.
    		if (win.equals(id)) {
    	    	answer1lin.setBackgroundResource(R.drawable.btn_bgd_green);
    	    	answer1lin.startAnimation(blink);
    	    	iswin = true;
        	} else {
        		answer1lin.setBackgroundResource(R.drawable.btn_bgd_red);
        		answer1lin.startAnimation(blink);
        		// On a wrong pick the correct row is also coloured green, so the player sees which
        		// answer was right.
        		layouts.get(win).setBackgroundResource(R.drawable.btn_bgd_green);
        		iswin = false;
        	}
    		break;
    	case 1:
    		if (win.equals(id)) {
    	    	answer2lin.setBackgroundResource(R.drawable.btn_bgd_green);
    	    	answer2lin.startAnimation(blink);
    	    	iswin = true;
        	} else {
        		answer2lin.setBackgroundResource(R.drawable.btn_bgd_red);
        		answer2lin.startAnimation(blink);
        		layouts.get(win).setBackgroundResource(R.drawable.btn_bgd_green);
        		iswin = false;
        	}
    		break;
    	case 2:
    		if (win.equals(id)) {
    	    	answer3lin.setBackgroundResource(R.drawable.btn_bgd_green);
    	    	answer3lin.startAnimation(blink);
    	    	iswin = true;
        	} else {
        		answer3lin.setBackgroundResource(R.drawable.btn_bgd_red);
        		answer3lin.startAnimation(blink);
        		layouts.get(win).setBackgroundResource(R.drawable.btn_bgd_green);
        		iswin = false;
        	}
    		break;
    	case 3:
    		if (win.equals(id)) {
    	    	answer4lin.setBackgroundResource(R.drawable.btn_bgd_green);
    	    	answer4lin.startAnimation(blink);
    	    	iswin = true;
        	} else {
        		answer4lin.setBackgroundResource(R.drawable.btn_bgd_red);
        		answer4lin.startAnimation(blink);
        		layouts.get(win).setBackgroundResource(R.drawable.btn_bgd_green);
        		iswin = false;
        	}
    		break;
		}
    	final Intent i = new Intent(this, Aftergame.class);
    	i
    		.putExtra("iswin", iswin)
    		.putExtra("currentq", currentq)
    		.putExtra("bonus1", bonus1)
    		.putExtra("bonus2", bonus2)
    		.putExtra("bonus3", bonus3)
    		.putExtra("time", timerview.getText());
    	
    	// The short countdown only delays Aftergame for 2 seconds so the blink can play; storing
    	// it in timer lets onDestroy cancel it if the game closes first.
    	timer = new CountDownTimer (2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
					
			}
			
			@Override
			public void onFinish() {	
				startActivityForResult(i, GET_CODE_AFTERGAME);
			}
		}.start();	

    }
    
    /**
     * Applies lifeline id 0, 1 or 2; each acts only once, because its flag is cleared as it is
     * used.
     */
    public void Bonus (int id) {
    	switch (id) {
    	case 0:
    		if (bonus1) {
    			bonus1view.setImageResource(R.drawable.bon1dis);
    			bonus1 = false;
    			
    			List <Integer> pool = new ArrayList <Integer> ();
    			pool.add(0);
    			pool.add(1);
    			pool.add(2);
    			pool.add(3);
    			// win is an Integer, so this removes the value win rather than the element at that
    			// position; with win 2 the pool becomes 0, 1, 3.
    			pool.remove(win);
				int r = new Random().nextInt(pool.size());
				
				layouts.get(pool.get(r)).setClickable(false);
				layouts.get(pool.get(r)).setFocusable(false);
				// A removed answer is blanked and made unclickable; the Phonecall and Statistics
				// lifelines later find it through that unclickable state.
				answerpool.get (pool.get(r)).setText("");
				// Here r is an int, so the element at position r is removed; the second draw then
				// picks among the remaining wrong rows, leaving the correct answer and one wrong
				// answer visible.
				pool.remove(r);
				
				r = new Random().nextInt(pool.size());
				layouts.get(pool.get(r)).setClickable(false);
				layouts.get(pool.get(r)).setFocusable(false);
				answerpool.get (pool.get(r)).setText("");
    		}
    		break;
    	case 1:
    		if (bonus2) {
    			bonus2view.setImageResource(R.drawable.bon2dis);
    			bonus2 = false;
    			
    			// The clock is stopped while Phonecall is in front; onActivityResult starts a new
    			// one from the seconds shown.
    			timer.cancel();
    			
    			boolean fifty = false;
    			// 5 is not a valid row, so it marks that no removed row was found.
    			int letter1 = 5, letter2 = 5;
    			
    			// The scan records the first and second unclickable rows; fifty becomes true only
    			// when a second one exists, which is the case after the first lifeline has blanked
    			// two rows.
    			for (int i = 0; i < layouts.size(); i++) {
    				if (!layouts.get(i).isClickable()) {
    					if (letter1 == 5) {
    						letter1 = i;
    					} else {
    						letter2 = i;
    						fifty = true;
    					}    						
    				}
    			}
    			
    			// Answer texts as shown, so rows blanked by the first lifeline are sent as empty
    			// strings.
    			String [] plainanswers = {
    					answerpool.get(0).getText().toString(), 
    					answerpool.get(1).getText().toString(), 
    					answerpool.get(2).getText().toString(), 
    					answerpool.get(3).getText().toString()
    				};
    			
    			Intent i = new Intent (this, Phonecall.class);
    			
    			i
    				.putExtra("fifty", fifty)
    				.putExtra("win", win)
    				.putExtra("letter1", letter1)
    				.putExtra("letter2", letter2)
    				.putExtra("plainanswers", plainanswers)
    				.putExtra("currentq", currentq);
    			
        		startActivityForResult(i, GET_CODE_PHONECALL);
    		}
    		break;
    	case 2:
    		if (bonus3) {
    			bonus3view.setImageResource(R.drawable.bon3dis);
    			bonus3 = false;
    			
    			// Same pause as Phonecall: the clock stops until Statistics returns.
    			timer.cancel();
    			
    			boolean fifty = false;
    			int letter1 = 5, letter2 = 5;
    			
    			for (int i = 0; i < layouts.size(); i++) {
    				if (!layouts.get(i).isClickable()) {
    					if (letter1 == 5) {
    						letter1 = i;
    					} else {
    						letter2 = i;
    						fifty = true;
    					}    						
    				}
    			}
    			
    			Intent intent = new Intent();
    			
    			intent.setClass(this, Statistics.class);				
				intent
					.putExtra("fifty", fifty)
					.putExtra("win", win)
					.putExtra("letter1", letter1)
					.putExtra("letter2", letter2);
				
				startActivityForResult(intent, GET_CODE_PEOPLE);   							
    		}
    		break;
    	}
    }
    
    /**
     * Shows question currentq and arms a fresh 30-second clock. The views are made clickable again
     * only after the clock starts, since Answer and the lifelines expect a running timer to
     * cancel.
     */
    public void initGame () {
    	
    	parse(currentq);
		
		// The title number is 1-based, so currentq 0 is shown as question 1.
		qtitle = getResources().getString(R.string.question) + " " + (currentq+1);
    	qtitleview.setText(qtitle);
    	questionview.setText(question);
    	
    	// parse draws a new rand on each call, so this second pass may pick a different block when
    	// the first one left fewer than four answers.
    	if (answers.size() < 4) {
    		parse(currentq);
    	}
    	
    	answer1view.setText(answers.get(0));
    	answer2view.setText(answers.get(1));
    	answer3view.setText(answers.get(2));
    	answer4view.setText(answers.get(3));
    			
    	timer = new CountDownTimer (30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, for example 29500 ms remaining shows 29.
				timerview.setText("" + millisUntilFinished / 1000);					
			}
			
			@Override
			public void onFinish() {
				// Time has run out, so every answer and bonus is locked and Aftergame is told the
				// question was lost.
				timerview.setText("00");	
				
				answer1lin.setClickable(false);
				answer2lin.setClickable(false);
		    	answer3lin.setClickable(false);
		    	answer4lin.setClickable(false);
		    	
		    	bonus1view.setClickable(false);
		    	bonus2view.setClickable(false);
		    	bonus3view.setClickable(false);
		    	
		    	final Intent i = new Intent(Game.this, Aftergame.class);
		    	i
		    		.putExtra("iswin", false)
		    		.putExtra("currentq", currentq)
		    		.putExtra("bonus1", bonus1)
		    		.putExtra("bonus2", bonus2)
		    		.putExtra("bonus3", bonus3)
		    		.putExtra("time", timerview.getText());
		    	
		    	startActivityForResult(i, GET_CODE_AFTERGAME);	
			}
		};
		
		timer.start();
    	
    	answer1lin.setClickable(true);
    	answer2lin.setClickable(true);
    	answer3lin.setClickable(true);
    	answer4lin.setClickable(true);
    	
    	answer1lin.setFocusable(true);
    	answer2lin.setFocusable(true);
    	answer3lin.setFocusable(true);
    	answer4lin.setFocusable(true);
    	
    	// A used lifeline keeps the unclickable state set by Answer or the timeout.
    	if (bonus1) {
    		bonus1view.setClickable(true);
    	};
    	if (bonus2) {
    		bonus2view.setClickable(true);
    	};
    	if (bonus3) {
    		bonus3view.setClickable(true);
    	};
    }
    
    /**
     * Reads one level file with SAX and keeps only the block whose id equals rand. The root's
     * count attribute sets rand first, then each block sets id before its question and answer
     * children are checked. Any read or parse error is rethrown as a RuntimeException.
     */
    public void parse (Integer cur) {
    	
    	RootElement root = new RootElement("level");
    	Element block = root.getChild("block");
    	Element question = block.getChild("question");
    	Element answer = block.getChild("answer");
    	root.setStartElementListener (new StartElementListener() {
			@Override
			public void start (Attributes attributes) {
				// With count 5, rand is drawn from 0 to 4, and only the block with that id fills
				// question, answers and win.
				setRand(Integer.valueOf(attributes.getValue("count")));			
			}
		});
    	
    	block.setStartElementListener (new StartElementListener() {
			@Override
			public void start (Attributes attributes) {
				id = Integer.parseInt(attributes.getValue("id"));				
			}
		});
    	
    	question.setStartElementListener (new StartElementListener() {
			@Override
			public void start (Attributes attributes) {
				if (id.equals(rand)) {
					Game.this.question = String.valueOf(attributes.getValue("q"));
				}												
			}
		});
    	
    	answer.setStartElementListener (new StartElementListener() {
			@Override
			public void start (Attributes attributes) {
				if (id.equals(rand)) {
					// The four attributes are added in the order a, b, c, d, which gives rows 0 to
					// 3, and r picks the correct row in that same numbering.
					answers.add(String.valueOf(attributes.getValue("a")));
					answers.add(String.valueOf(attributes.getValue("b")));
					answers.add(String.valueOf(attributes.getValue("c")));
					answers.add(String.valueOf(attributes.getValue("d")));
					
					win = Integer.valueOf(attributes.getValue("r"));
				}
			}
		});    	
    	
    	// The file is chosen from currentq: language 1 reads the eng asset folder, 2 reads the ru
    	// asset folder, and any other value reads the raw resource at dbstore index currentq. For
    	// example, currentq 0 gives q1.xml.
    	if (language.equals(1)) {
	    	try {
	    		InputStream in = this.getAssets().open("eng/q" + (currentq+1) + ".xml");
	    		Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
	    		// The stream is closed only after a successful parse.
	    		in.close();		
	    	} catch (Exception e) {
	    		throw new RuntimeException(e);
	    	}
    	} else if (language.equals(2)) {
    		try {
	    		InputStream in = this.getAssets().open("ru/q" + (currentq+1) + ".xml");
	    		Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
	    		in.close();		
	    	} catch (Exception e) {
	    		throw new RuntimeException(e);
	    	}
    	} else {
    		try {
        		InputStream in = this.getResources().openRawResource(dbstore.get(currentq));
        		Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        		in.close();		
        	} catch (Exception e) {
        		throw new RuntimeException(e);
        	}
    	}
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	if (requestCode == GET_CODE_PHONECALL) {
    		if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
   	
    			// Turns the displayed seconds into milliseconds by appending three zeros, for
    			// example "17" becomes 17000.
    			Integer time = Integer.valueOf(timerview.getText() + "000");
    			
    			// This replacement clock behaves like the one in initGame, with the same timeout
    			// handling.
    			timer = new CountDownTimer (time, 1000) {
    				@Override
    				public void onTick(long millisUntilFinished) {
    					timerview.setText("" + millisUntilFinished / 1000);					
    				}
    				
    				@Override
    				public void onFinish() {	
    					timerview.setText("00");		
    					
    					answer1lin.setClickable(false);
    					answer2lin.setClickable(false);
    			    	answer3lin.setClickable(false);
    			    	answer4lin.setClickable(false);
    			    	
    			    	bonus1view.setClickable(false);
    			    	bonus2view.setClickable(false);
    			    	bonus3view.setClickable(false);
    			    	
    			    	final Intent i = new Intent(Game.this, Aftergame.class);
    			    	i
    			    		.putExtra("iswin", false)
    			    		.putExtra("currentq", currentq)
    			    		.putExtra("bonus1", bonus1)
    			    		.putExtra("bonus2", bonus2)
    			    		.putExtra("bonus3", bonus3)
    			    		.putExtra("time", timerview.getText());
    			    	
    			    	startActivityForResult(i, GET_CODE_AFTERGAME);						
    				}
    			};
    			
    			timer.start();   			
    		}
    	}
    	if (requestCode == GET_CODE_AFTERGAME) {
    		// A cancelled Aftergame ends the game screen as well.
    		if (resultCode == RESULT_CANCELED) {
    			finish();
    		} else if (resultCode == RESULT_OK) {
    			// If the extra is missing, this is treated as a new game.
    			Boolean isnew = data.getBooleanExtra("isnew", true);
    			if (!isnew) {
    				// If the extra is missing, the game moves to the next question; the lifelines
    				// that are used up stay used.
    				currentq = data.getIntExtra("currentq", currentq+1);
    				answers.clear();
        			resetAnswerBg();
        			initGame();
    			} else {
    				// A new game starts from the first question with all lifelines restored.
    				currentq = 0;
    				answers.clear();
        			resetAnswerBg();
        			resetBonuses();
        			initGame();
    			}
    			
    		}
    	}
    	if (requestCode == GET_CODE_PEOPLE) {
    		if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
    			
    			Integer time = Integer.valueOf(timerview.getText() + "000");
    			
    			timer = new CountDownTimer (time, 1000) {
    				@Override
    				public void onTick(long millisUntilFinished) {
    					timerview.setText("" + millisUntilFinished / 1000);					
    				}
    				
    				@Override
    				public void onFinish() {
    					timerview.setText("00");	
    					
    					answer1lin.setClickable(false);
    					answer2lin.setClickable(false);
    			    	answer3lin.setClickable(false);
    			    	answer4lin.setClickable(false);
    			    	
    			    	bonus1view.setClickable(false);
    			    	bonus2view.setClickable(false);
    			    	bonus3view.setClickable(false);
    			    	
    			    	final Intent i = new Intent(Game.this, Aftergame.class);
    			    	i
    			    		.putExtra("iswin", false)
    			    		.putExtra("currentq", currentq)
    			    		.putExtra("bonus1", bonus1)
    			    		.putExtra("bonus2", bonus2)
    			    		.putExtra("bonus3", bonus3)
    			    		.putExtra("time", timerview.getText());
    			    	
    			    	startActivityForResult(i, GET_CODE_AFTERGAME);					
    				}
    			};
    			
    			timer.start();
    		}
    	}
    }
    
    /**
     * Puts back the plain background on all four rows after Answer has coloured them green or red.
     */
    public void resetAnswerBg () {
    	answer1lin.setBackgroundResource(R.drawable.btnd);
    	answer2lin.setBackgroundResource(R.drawable.btnd);
    	answer3lin.setBackgroundResource(R.drawable.btnd);
    	answer4lin.setBackgroundResource(R.drawable.btnd);
    }
    
    /**
     * Only flags and images are reset here; initGame makes the bonus images clickable again.
     */
    public void resetBonuses () {
    	bonus1 = true;
    	bonus2 = true;
    	bonus3 = true;
    	
    	bonus1view.setImageResource(R.drawable.bon1);
    	bonus2view.setImageResource(R.drawable.bon2);
    	bonus3view.setImageResource(R.drawable.bon3);
    }
    
    @Override
    protected Dialog onCreateDialog (int id) {
    	AlertDialog dialog = null;
    	switch (id) {
    	case DIALOG_YES_NO_MESSAGE:
    		dialog = new AlertDialog.Builder(Game.this)
        	.setMessage(R.string.exit_alert)
        	.setCancelable(false)
        	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			timer.cancel();
           			finish();
                }
            })
        	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      			public void onClick(DialogInterface dialog, int whichButton) {
      				
      			}
      		})
      		.create();
      		break;
    	}
  		return dialog;
    }
    
    public void setRand (Integer count) {
    	// nextInt needs a positive bound, so count must be at least 1; it gives 0 to count-1.
    	rand = new Random().nextInt(count);
    }
    
    public Integer getRand () {
    	return rand;
    }
    
    /**
     * Reads the "sound" setting, which defaults to on, and only when it is on stores a "pick"
     * value based on the stage: questions 0 to 4 and 10 to 14 store 3, questions 5 to 9 store 4,
     * and any index above 14 stores nothing. The value is committed before the music service is
     * started by its action string.
     */
    public void initSound () {
    	isSound = mySharedPreferences.getBoolean("sound", true);
    	if (isSound) {
    		SharedPreferences.Editor editor = mySharedPreferences.edit();
    		if (currentq <= 4) {
    			editor.putInt("pick", 3);
    		} else if (currentq <= 9) {
    			editor.putInt("pick", 4);
    		} else if (currentq <= 14) {
    			editor.putInt("pick", 3);
    		}
    		editor.commit();
    		startService(new Intent("com.taltefen.millionairefree.MusicService"));
    	}		
    }
    
    /**
     * Depends on isSound as it was read by the last initSound, so it stops the service only if
     * that call could have started it.
     */
    public void stopSound () {
    	if (isSound) {
    		stopService(new Intent("com.taltefen.millionairefree.MusicService"));
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		showDialog(DIALOG_YES_NO_MESSAGE);
    		// The back key is consumed here, so only the dialog's OK closes the game.
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause () {
    	super.onPause();
    	stopSound();
    	wl.release();
    }
    
    @Override
    public void onDestroy () {
    	super.onDestroy();
    	// A closed game stops its clock, so no countdown opens Aftergame afterwards.
    	timer.cancel();
    }
    
    @Override
	public void onResume () {
    	super.onResume();
    	initSound();
    	wl.acquire();
	}
    
}
