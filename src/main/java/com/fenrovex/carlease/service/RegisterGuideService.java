/*
 * Adds nothing to BaseService beyond a constructor that passes the activity up.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

public class RegisterGuideService extends BaseService {
	public RegisterGuideService(Activity self){
		super(self);
	}
}
