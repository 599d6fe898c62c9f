/*
 * An uncaught-exception handler that writes a text crash report to the app-private file
 * "stack.trace" and then passes the exception on to the previous default handler. The constructor
 * captures the handler that is default at that moment, along with the app version and Build
 * fields. uncaughtException assembles the exception, its stack trace, one level of cause and the
 * device details from CreateInformationString.
 */
package com.gallatia.gameone.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;

public class TopExceptionHandler implements Thread.UncaughtExceptionHandler
{
	String Manufacturer;
	private Activity app = null; 
	private Thread.UncaughtExceptionHandler defaultUEH; 
	
	String VersionName;
	int VersionCode;
	
	String PhoneModel;
	String AndroidVersion;
	String Brand;
	String Device;
	String Display;
	String Model;
	String Product;

	
	
	 public TopExceptionHandler( Activity app ) 
	 {
	  this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler(); 
	  this.app = app;

	  // If the package lookup throws, the Build fields after it are skipped too and print as null
	  // in the report.
	  try {
		  PackageManager manager = app.getPackageManager();
		  PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
		  VersionName = info.versionName;
		  VersionCode = info.versionCode;
		  
		  PhoneModel = android.os.Build.MODEL;
		  AndroidVersion = android.os.Build.VERSION.RELEASE;
		  Brand = android.os.Build.BRAND;
		  Device = android.os.Build.DEVICE;
		  Display = android.os.Build.DISPLAY;
		  Model = android.os.Build.MODEL;
		  Product = android.os.Build.PRODUCT;
		  
		} catch (Exception e) {
		  e.printStackTrace();
		}
	 }


	 public String CreateInformationString()
	 {
		String ReturnVal = "";
		ReturnVal +=  "Version : " + VersionName;
		ReturnVal +=  "\n";
		ReturnVal +=  "VersionCode : "+ VersionCode;	  
		ReturnVal +=  "\n";
		ReturnVal +=  "Phone Model" + PhoneModel;
		ReturnVal +=  "\n";
		ReturnVal +=  "Android Version : " + AndroidVersion;	  
		ReturnVal +=  "\n";
		ReturnVal +=  "Brand : " + Brand;
		ReturnVal +=  "\n";
		ReturnVal +=  "Device : " + Device;	  
		ReturnVal +=  "\n";
		ReturnVal +=  "Display : " + Display;
		ReturnVal +=  "\n";
		ReturnVal +=  "Model : " + Model;	  
		ReturnVal +=  "\n";
		ReturnVal +=  "Product : " + Product;  
		ReturnVal +=  "\n";


		return ReturnVal;

	}


	public void uncaughtException(Thread t, Throwable e) 

	{ 
		StackTraceElement[] StackTrace = e.getStackTrace();
		String ErrorReport = "";
		ErrorReport += e.toString() + "\n\n";
		ErrorReport +=  "--------- Stack trace ---------\n\n";

		for (int i=0; i<StackTrace.length; i++){
			ErrorReport += "    "+StackTrace[i].toString()+"\n";
		}
		ErrorReport += "-------------------------------\n\n";

		// If the exception wraps another one, report the cause as well
		ErrorReport += "--------- Cause ---------\n\n";
		Throwable cause = e.getCause();

		// Only the direct cause is reported; a cause nested deeper is not followed.
		if(cause != null) {
			ErrorReport += cause.toString() + "\n\n";
			StackTrace = cause.getStackTrace();
			for (int i=0; i<StackTrace.length; i++)
				ErrorReport +=  "    "+StackTrace[i].toString()+"\n";
		}
		ErrorReport +=  "---------------PHONE INFO----------------\n\n";
		ErrorReport += CreateInformationString();
		
		ErrorReport += "-------------------------------\n\n";

		try{
	    
		    // MODE_PRIVATE replaces any earlier file, so only the most recent crash is kept.
		    FileOutputStream trace = app.openFileOutput( "stack.trace", Context.MODE_PRIVATE );
		    trace.write( ErrorReport.getBytes() );
		    trace.close();
		} catch(IOException ioe ) {}  

		// This runs even when writing the file fails, so the default crash handling still happens.
		defaultUEH.uncaughtException(t, e);
	}
}
