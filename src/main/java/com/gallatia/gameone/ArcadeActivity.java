/*
 * Runs the arcade mode screen. onCreate inflates the layout, takes the scrolling game view and its
 * thread, and restores thread state after recreation. It then hands the view the ad handler,
 * applies the fullscreen preference and may show a rating prompt. The view can post messages to
 * that handler to move or hide the ad banner; the handler acts only while the thread reference is
 * set, and onDestroy clears it. onPause pauses the thread and stores its level index, and the
 * options menu restarts the game or opens settings, leaderboards or a store page.
 */
package com.gallatia.gameone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.gallatia.gameone.arcade.AutoScrollGameView;
import com.gallatia.gameone.helpers.Helper;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

/**
 * Activity hosting the arcade game mode, its ad banner and its options menu.
 */
public class ArcadeActivity extends Activity {
    /**
     * Taken from the view in onCreate; the lifecycle methods and every handler branch go through
     * it, and onDestroy sets it to null.
     */
    private AutoScrollGameView.AutoScrollGameThread mGameThread;
    private AutoScrollGameView mGameView;
    
    /**
     * Preference keys used by showRateDialog: a flag set once the user chooses Rate, and a use
     * counter.
     */
    public static String RATED_PREF_KEY = "rated_pref";
    public static String RATED_APP_USE_COUNT_KEY = "times_used_pref";
    
    /**
     * Store URI prefix; a package name is appended to it to form the page to open.
     */
    public static final String MARKET_LINK = "market://details?id=";
    
	/**
	 * Item ids for the options menu; onOptionsItemSelected switches on them, so each must stay
	 * distinct.
	 */
	public static final int MENU_NEW_GAME = 1;
	public static final int MENU_MORE_APPS = 6;
    public static final int MENU_SCORE = 2;
    public static final int MENU_SETTINGS = 5;
    
	// 0: show ad at the bottom, 1: hide ad, 2: show ad centered
	Handler handler = new Handler(){
		
		// Runs on the looper of the thread that built the activity, the main thread, so views may
		// be touched here; both views are looked up again on every message.
		public void handleMessage(android.os.Message msg) 
		{
			AdWhirlLayout adWhirlLayout = (AdWhirlLayout)findViewById(R.id.adwhirl_layout);
			RelativeLayout ads2 = (RelativeLayout)findViewById(R.id.ads2);
		    final float scale = getResources().getDisplayMetrics().density;
		    // Top padding for the centered position: 200 dp converted to pixels and rounded, e.g.
		    // density 1.5 gives 200 * 1.5 + 0.5 = 300.5, cast to 300 px.
		    float top = (50 * 4);
		    top = (int) (top * scale + 0.5f);

		    switch (msg.what)
			{
				case 0:
				{
					// A null thread means onDestroy has run, so messages arriving after that
					// change nothing.
					if (mGameThread != null) 
					{
						// The banner is shown only when a network is available; otherwise it is
						// set to GONE so it takes no layout space.
						if (Helper.isNetworkAvailable(ArcadeActivity.this)) 
						{	
							ads2.setGravity(Gravity.BOTTOM);
							ads2.setPadding(0,0,0,0);		
							adWhirlLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							if (adWhirlLayout.getVisibility() != View.GONE)
							{
								adWhirlLayout.setVisibility(View.GONE);
							}
						}
					}
				}
					break;
				case 1:
				{
					if (mGameThread != null) 
					{
						// Hides the banner whatever the network state.
						adWhirlLayout.setVisibility(View.GONE);
					}
				}
					break;					
				case 2:
				{
					if (mGameThread != null) 
					{
						// Same network check as message 0, but the banner group is centered and
						// pushed down by the computed padding.
						if (Helper.isNetworkAvailable(ArcadeActivity.this))
						{
							ads2.setGravity(Gravity.CENTER);
							ads2.setPadding(0,(int)top,0,0);
							adWhirlLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							if (adWhirlLayout.getVisibility() != View.GONE)
							{
								adWhirlLayout.setVisibility(View.GONE);
							}
						}
					}
				}
					break;								
			}
		};
	};	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main_arcade);
       
        
        // The layout must contain a view of this type with this id; its thread is fetched once and
        // kept in the field.
        mGameView = (AutoScrollGameView) findViewById(R.id.game);
        mGameThread = mGameView.getThread();

        // Restores game progress only when the activity is recreated, as the counterpart of
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mGameThread.restoreState(savedInstanceState);
        } 
        mGameView.requestFocus();    
        
        // Gives the view the banner handler, so it can post the 0, 1 and 2 messages.
        mGameView.setHandler(handler);
        setFullscreen();
        // Runs on every creation, including recreation, so the rating prompt can appear again
        // after a rotation while the app is unrated.
        showRateDialog();
    }

    /**
     * Reads the fullscreen preference, default true, and sets one window flag while clearing its
     * opposite, so the two flags are never both on.
     */
    public void setFullscreen() {
    	boolean fullscreen = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("fullscreen", true);
    	if (fullscreen) {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	} else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	}
    	// Guards against calls made after onDestroy has cleared the view.
    	if (mGameView != null) 
    		mGameView.requestLayout();
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        mGameView.getThread().pause();
	     
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        // Stores the level under "level-auto"; commit writes synchronously before onPause returns.
        editor.putInt("level-auto", mGameThread.getCurrentLevelIndex());
        editor.commit();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// cleanUp runs only while the view is still set; nulling both fields then makes the
    	// handler ignore later messages.
    	if (mGameView != null)
    		mGameView.cleanUp();
    	mGameView		  = null;
    	mGameThread		  = null;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate; the thread writes its own state into the bundle.
        mGameThread.saveState(outState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    

    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		// All items share group 0 and order 0, so they keep their insertion order.
		menu.add(0, MENU_NEW_GAME, 0, R.string.menu_new_game).setIcon(android.R.drawable.ic_menu_add);        
		menu.add(0, MENU_SCORE, 0, R.string.score).setIcon(R.drawable.sl_icon_scoreloop);
        menu.add(0, MENU_SETTINGS,0, R.string.settings).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0, MENU_MORE_APPS,0, "More").setIcon(android.R.drawable.ic_menu_more);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_NEW_GAME:
				{
					// Restarting asks for confirmation; the dialog is not cancelable, so Yes or No
					// must be chosen, and only Yes calls newGame on the thread.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Restart Game");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("Do you want to restart the game from Level 1?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mGameThread.newGame();
								}
							}).setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
	
					AlertDialog alert = builder.create();
	
					alert.show();
				}
				break;	
            case MENU_SETTINGS:
            {
			    Intent settings = new Intent(this, SettingsActivity.class);
		        startActivity(settings);
            }
				break;
            case MENU_SCORE:
            {
            	// Opens the leaderboard screen with extras mode 1 and leaderboard 3; the challenge
            	// screen sends mode 2.
            	Intent score = new Intent(this, LeaderboardsScreenActivity.class);
            	score.putExtra("mode", 1);	            	
            	score.putExtra("leaderboard", 3);
	            startActivity(score);
            }
				break;   	
                
            case MENU_MORE_APPS:
            {
		        Intent moreApps = 
		        		new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK + "org.sketcherfun.sketcher"));
		        startActivity(moreApps);                	
            }
				break;   	

            default:
            	// Unknown ids return false so the system can handle them; handled ids fall through
            	// to return true.
            	return false;
		}

         return true;
    }

	@Override
	protected void onStop() {		
		super.onStop();
		
		// Pairs with the helper call in onStart, bracketing the time the activity is visible.
		Helper.flurryStop(this);	
	}

	@Override
	protected void onStart() {		
		super.onStart();
		
		Helper.flurryStart(this);	
	}
	

	/**
	 * Shows the rating prompt on each call until the rated flag is true; Later only cancels,
	 * leaving the flag false, so the prompt returns on the next onCreate.
	 */
	private void showRateDialog()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The editor is captured by the Rate listener, which commits the rated flag when pressed.
		SharedPreferences.Editor editor = settings.edit();
		
		boolean rated = settings.getBoolean(RATED_PREF_KEY, false);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle("Rate App");
		alert.setMessage("Please consider rating the App in Android market" +
						 " to keep us motivated :)");
		
        alert.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	editor.putBoolean(RATED_PREF_KEY,true);
            	editor.commit();
            	Intent marketIntent = 
            		new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK + getPackageName()));
			    startActivity(marketIntent);
            }
        });
        
        alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
		
		if ( rated == false )
		{
			int useCount = settings.getInt(RATED_APP_USE_COUNT_KEY, 0);
			editor.putInt(RATED_APP_USE_COUNT_KEY, useCount+1);
			editor.commit();
			
			editor.putInt(RATED_APP_USE_COUNT_KEY, 0);
			editor.commit();
	
			alert.show();
		}
	}


	/**
	 * Gives code holding the activity access to the banner handler.
	 */
	public Handler getHandler()
	{
		return handler;
	}  
	
}
