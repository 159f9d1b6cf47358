/*
 * Manages fragments in one container view of a FragmentActivity through its support
 * FragmentManager. switchTo keeps a single instance per fragment class, using the class name as
 * map key, manager tag and back-stack name. It hides the previous fragment and then adds or shows
 * the target, and `current` records that target so the next call knows what to hide.
 * addFragmentToActivity and openFragment commit plain add or replace transactions without touching
 * the map or `current`, so getFragment and switchTo don't see what those two methods place.
 */
package com.xg.sdk.core.utils;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Preconditions;

import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.http.utils.LogUtils;

import java.util.HashMap;

public class FragmentUtils {
		private final FragmentActivity activity;
		private final int container;
		/**
		 * Class name of the last switchTo target. It is null until the first call, so the first
		 * switch hides nothing.
		 */
		private String current;
		private BackgroundAct backgroundAct; 
		private final FragmentManager manager;
		/**
		 * Filled only by switchTo, and every name is put here before it is assigned to `current`,
		 * so fragments.get(current) finds an entry.
		 */
		private final HashMap<String,Fragment> fragments=new HashMap<String,Fragment>();
		public FragmentUtils(final FragmentActivity activity,@IdRes final int container){
			this.activity=activity;
			this.container=container;
			manager= activity.getSupportFragmentManager();
		}
		public void addFragmentToActivity (@NonNull Fragment fragment) {
	        Preconditions.checkNotNull(fragment);
	        FragmentTransaction transaction = manager.beginTransaction();
	        transaction.add(container, fragment);
	        transaction.commit();
	 }
	 public BackgroundAct getBackgroundAct(){
		 return backgroundAct;
	 }
	 @Nullable
	 public Fragment getFragment(Class<? extends Fragment> clazz){
		// Returns null for any class not yet passed to switchTo on this instance.
		return fragments.get(clazz.getName());
	 }
	 public void openFragment(Fragment f){
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes whatever fragments occupy the container, including ones switchTo is
		// tracking.
		transaction.replace(container, f);
		transaction.commit();
	 }
	 public void setBackgroundAct(BackgroundAct backgroundAct){
		 this.backgroundAct=backgroundAct;
	 }

	public void switchTo(Class<? extends Fragment> clazz,Bundle bundle ){
		String fragmentName=clazz.getName();		
		LogUtils.d("switchTo "+fragmentName);
		// The hide goes in the same transaction as the add, so popping the add shows the previous one again.
		FragmentTransaction transaction = manager.beginTransaction();
		if (current != null) {
		LogUtils.d("switchTo "+ current);
		transaction.hide(fragments.get(current));
			}
		// A new instance takes the bundle as its arguments. A reused instance keeps the arguments
		// it was created with, and the bundle passed now is ignored.
		if (manager.findFragmentByTag(fragmentName) == null) {
			Fragment instance = Fragment.instantiate(activity, fragmentName, bundle);
			fragments.put(fragmentName, instance);
	        LogUtils.d("switchTo add " + fragmentName+" activity :"+ activity+",bundle:"+bundle+",container:"+container+",instance:"+instance);
			// Only this branch goes on the back stack. The show branch below commits without
			// addToBackStack, so Back does not undo a re-show.
			transaction.add(container, instance, fragmentName).addToBackStack(fragmentName).commit();

			
		} else {
			LogUtils.d("switchTo show "+ fragmentName);
			// The manager's copy: one it restored after a recreate is not in the map yet.
			fragments.put(fragmentName, manager.findFragmentByTag(fragmentName));
			transaction.show(fragments.get(fragmentName)).commit();
		}
		current=fragmentName;
		
	}
	
	
	}
