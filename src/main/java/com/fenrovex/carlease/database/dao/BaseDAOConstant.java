/*
 * Fixed type, code and value keys that BaseDAO uses to store and match a terminal's paused run
 * state.
 */
package com.fenrovex.carlease.database.dao;

/**
 * @function 基本常量
 */

public class BaseDAOConstant {

    public static final String DIC_TYPE_CAR = "1000";
    public static final String DIC_CODE_CAR_RUN_STATE = "1000";
    public static final String DIC_VALUE_CAR_STOP_TEMP = "1000";

}
