/*
 * Page service for the account screen; it adds nothing beyond what BaseService provides.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

/**
 * Desc:我的账户页Service
 * Project:carlease
 */
public class MyAccountService extends BaseService {
    public MyAccountService(Activity selfActivity) {
        super(selfActivity);
    }
}
