/*
 * Activity whose onCreate only calls the superclass, setting no layout.
 */
package com.veldelin.tv.activity;

import android.app.Activity;
import android.os.Bundle;

public class SplashScreenActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
