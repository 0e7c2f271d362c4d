/*
 * Application subclass that publishes itself through a static reference once created, starts crash
 * reporting and installs multidex. It carries app-wide state shared between screens: the current
 * and main activity, a lazily built preference manager, a selected user item, a badge count and
 * two flags. Callers must not use getInstance before onCreate has run, because until then the
 * reference is null.
 */
package com.brasarix.reporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.brasarix.reporter.activity.MainActivity;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;
import com.brasarix.reporter.model.UserListItem;

import io.fabric.sdk.android.Fabric;

public class SmartCarManager extends Application {

	/**
	 * Set only in onCreate, so it is null before that point; getInstance turns that null into an
	 * exception.
	 */
	private static SmartCarManager smartCarManager = null;
	private SmartCarPreferenceManager smartCarPreferenceManager;
	private static Activity currentActivity;
	private MainActivity mainActivity;
	private UserListItem userListItem;
	private boolean isAddPopup = false;
	private int badgeNumber = 0;
	private boolean isNew = false;
	private boolean isExperience;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity ca) {
		currentActivity = ca;
	}

	/**
	 * Dereferences the static instance directly, without the null check that getInstance applies,
	 * so it depends on onCreate having already run.
	 */
	public static MainActivity getMainActivity() {
        return smartCarManager.mainActivity;
	}
	public void setMainActivity(MainActivity mAct){
		mainActivity = mAct;
	}

	/**
	 * Fails fast with IllegalStateException instead of returning null when onCreate has not yet
	 * assigned the instance.
	 */
	public static SmartCarManager getInstance() {
		if (smartCarManager == null) {
			throw new IllegalStateException("SmartCarManager instance is null");
		}
		return smartCarManager;
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();            
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());		
		smartCarManager = this;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here rather than in onCreate because classes from secondary dex
		// files can be needed before onCreate is called.
		MultiDex.install(this);
	}

	
	/**
	 * Built on the first call from the application context and reused afterwards, so every caller
	 * shares one instance.
	 */
	public SmartCarPreferenceManager getSmartCarPreferenceManager() {
		if (smartCarPreferenceManager == null) {
			smartCarPreferenceManager = new SmartCarPreferenceManager(getApplicationContext());
		}
		return smartCarPreferenceManager;
	}


	public void setUserListItem(UserListItem ui) {
		userListItem = ui;
	}

	public UserListItem getUserListItem() {
		return userListItem;
	}

	private String experienceGender;

    public void setNotificationNumber(int number){
        badgeNumber =  number;
    }

    public int getNotificatonNumber(){
        return badgeNumber;
    }

	public void setIsNew(boolean isN) {
		isNew = isN;
	}
	public boolean getIsNew(){
		return isNew;
	}

	public void setIsAddPopup(boolean b)
	{
		isAddPopup = b;
	}
	public boolean getIsAddPopup() { return isAddPopup; }
}
