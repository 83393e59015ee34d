/*
 * Home-page service that adds nothing of its own and only inherits BaseService's shared
 * operations.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

/**
 * Desc:首页Service
 * Project:carlease
 */
public class MainService extends BaseService {

    public MainService(Activity selfActivity) {
        super(selfActivity);
    }
}
