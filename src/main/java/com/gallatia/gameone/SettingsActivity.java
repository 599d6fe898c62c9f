package com.gallatia.gameone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.gallatia.gameone.helpers.Helper;

public class SettingsActivity extends PreferenceActivity {
	
	/**
	 * Instance field, so each new activity starts again from the bare prefix before the package
	 * name is appended in onCreate.
	 */
	private String RATE_MARKET = "market://details?id=";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// preference XML file defines layout and behavior
		addPreferencesFromResource(R.xml.preferences);
		
		// append app's package name to URL
		RATE_MARKET += getPackageName();
		
		// set action for Share preference
		Preference sharePreference = findPreference("share");
		// Returning true marks the click as handled by this listener.
		sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				shareApp();
				return true;
			}
		});	
	  
		// set action for Rate preference
		Preference ratePreference = findPreference("rate");
		ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				rateApp();
				return true;
			}
		});
	}
	
	private void shareApp() 
	{ 
	   	String emailSubject = "Bubble Buster Challenge"; 
	   	String emailBody = "Check out Bubble Buster Challenge - the best bubble buster game for your Android phone :" +
	    				  " https://market.android.com/details?id=com.bubblebuster.challenge";
	   
	   	// setup email intent
	   	Intent emailIntent = new Intent(Intent.ACTION_SEND); 
	   	// A single empty recipient leaves the address field for the user to fill in.
	   	String[] recipients = {""}; 
	   
	   	// fill out email form with texts
	   	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); 
	   	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject); 
	   	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);    
	   
	   	// send email
	   	emailIntent.setType("text/plain"); 
	   	// The chooser lets any app that accepts text/plain handle the share, not only email
	   	// clients.
	   	startActivity(Intent.createChooser(emailIntent, "Share"));
	} 
	
	private void rateApp()
	{
		// intent for opening AndroidMarket
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(RATE_MARKET));
		// open Android market
		startActivity(marketIntent);		
	}
	
	@Override
    public void onStart()
    {
        // Flurry session start and stop are paired with onStart and onStop.
        super.onStart();
        // start flurry session
        Helper.flurryStart(this);
    }
	
	@Override
    protected void onStop()
    {
        super.onStop();
        // stop flurry session
        Helper.flurryStop(this);
    }	
}
