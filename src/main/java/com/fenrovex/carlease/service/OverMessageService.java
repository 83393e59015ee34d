/*
 * Page service for the message screen; it only inherits BaseService and adds no calls.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

/**
 * Desc:消息信息页Service
 * Project:carlease
 */
public class OverMessageService extends BaseService {
    public OverMessageService(Activity selfActivity) {
        super(selfActivity);
    }

}
