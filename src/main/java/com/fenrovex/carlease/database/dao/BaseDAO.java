/*
 * Wraps one xUtils DbUtils handle over the local SQLite database to keep dictionary rows (DicVO)
 * and a single local user row (UserVO). The constructor opens the database at schema version 2 and
 * makes sure both tables exist, and the other methods rely on that. Dictionary rows hold both
 * loaded reference data and a paused run-state mark for a terminal, matched by type, code and
 * name. The public methods catch database errors, log them, and return an error string, an empty
 * or default result, or nothing instead of throwing.
 */
package com.fenrovex.carlease.database.dao;

import android.content.Context;
import android.util.Log;

import com.fenrovex.carlease.database.vo.BaseVO;
import com.fenrovex.carlease.database.vo.DicVO;
import com.fenrovex.carlease.database.vo.UserVO;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 基础数据库操作类
 */

public class BaseDAO {

    private static final String LOG_TAG = BaseDAO.class.getSimpleName();

    private static final String DB_NAME = "CarLeaseClientApp";

    /**
     * Created once in the constructor and used by every method below.
     */
    private DbUtils dbUtils;

    public BaseDAO(Context context) {
        // Version 2 is the current schema version; a database stored at an older version is handed
        // to onUpgrade.
        dbUtils = DbUtils.create(context, DB_NAME, 2, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // Only the 1-to-2 step is handled: the user table is dropped and recreated, so the
                // saved user row is lost while dictionary rows stay. Any other version pair does
                // nothing, and a failure is only logged.
                if (oldVersion == 1 && newVersion == 2) {
                    try {
                        db.dropTable(UserVO.class);
                        db.createTableIfNotExist(UserVO.class);
                        Log.e(LOG_TAG, "升级数据库成功：");
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "升级数据库异常：" + e.toString());
                    }
                }
            }
        });
        // Tables are created up front so the queries work on a fresh install; a DbException is
        // logged and the object is still built.
        try {
            dbUtils.createTableIfNotExist(DicVO.class);
            dbUtils.createTableIfNotExist(UserVO.class);
            Log.d(LOG_TAG, "BaseDAO success");

        } catch (DbException e) {
            Log.e(LOG_TAG, "BaseDAO error:" + e.toString());
        }
    }

    /**
     * 保存或者更新本地实体信息
     *
     * @param data
     * @return 保存结果
     */
    private <T extends BaseVO> String saveBase(T data, Class<T> tClass) throws Exception {
        // Upserts by primary key: a row found by getId is updated, otherwise the entity is
        // inserted. Returns "" on success or a fixed message on DbException. Other exceptions
        // propagate to the caller, and saveUser catches them.
        String sRe = "";
        try {
            T old = dbUtils.findById(tClass, data.getId());
            boolean isNew = old == null ? true : false;
            if (isNew) {
                dbUtils.save(data);
            } else {
                dbUtils.update(data);
            }
        } catch (DbException e) {
            sRe = "保存信息异常！";
            Log.e(LOG_TAG, "saveBase error:" + e.toString());
        }
        return sRe;
    }

    /**
     * 保存字典信息
     */
    public String saveDicVOByType(List<DicVO> dicVOs, String type) {
        // Returns "" on success, or a fixed error message if either step throws.
        String sRe = "";
        try {
            // Replaces every row of the given type. The delete and saveAll run as separate calls,
            // so if saveAll throws, the old rows of that type are already gone.
            dbUtils.delete(DicVO.class, WhereBuilder.b("type", "=", type));
            dbUtils.saveAll(dicVOs);
        } catch (Exception e) {
            sRe = "保存字典数据异常";
            Log.e(LOG_TAG, "saveDicVOByType error:" + e.toString());
        }
        return sRe;
    }

    /**
     * 查找指定字典信息
     *
     * @param type
     * @return
     */
    public List<DicVO> findAllDicVOByType(String type) {
        // Starts as an empty list so a DbException still yields a non-null result; rows come back
        // sorted by the code column.
        List<DicVO> dicVOs = new ArrayList<>();
        try {
            dicVOs = dbUtils.findAll(Selector.from(DicVO.class)
                    .where("type", "=", type).orderBy("code"));
        } catch (DbException e) {
            Log.e(LOG_TAG, "findAllDicVOByType error:" + e.toString());
        }
        return dicVOs;
    }

    /**
     * 查询汽车运行状态是否处于暂停
     *
     * @param terminal
     * @return
     */
    public boolean isCarRunStateByStopTemp(String terminal) {
        // True only when a car-type row with the run-state code names this terminal and holds the
        // paused value. A missing row, any other value or any exception gives false.
        boolean isStopTemp = false;
        try {
            DicVO dicVO = dbUtils.findFirst(Selector.from(DicVO.class)
                    .where("type", "=", BaseDAOConstant.DIC_TYPE_CAR)
                    .and("name", "=", terminal)
                    .and("code", "=", BaseDAOConstant.DIC_CODE_CAR_RUN_STATE));
            if (dicVO != null && BaseDAOConstant.DIC_VALUE_CAR_STOP_TEMP.equals(dicVO.getValue())) {
                isStopTemp = true;
                Log.d(LOG_TAG, "getType=" + dicVO.getType());
                Log.d(LOG_TAG, "getCode=" + dicVO.getCode());
                Log.d(LOG_TAG, "getName=" + dicVO.getName());
                Log.d(LOG_TAG, "getValue=" + dicVO.getValue());
            }
            Log.d(LOG_TAG, "isStopTemp=" + isStopTemp);
            Log.d(LOG_TAG, "terminal=" + terminal);
        } catch (Exception e) {
            Log.e(LOG_TAG, "isCarRunStateByStopTemp error:" + e.toString());
        }
        return isStopTemp;
    }

    /**
     * 保存汽车运行状态-暂停
     *
     * @param terminal
     */
    public void saveCarRunStateByStopTemp(String terminal) {
        try {
            // Removes every car run-state row, whatever terminal it names, before saving the new
            // one, so afterwards only the given terminal is marked paused.
            dbUtils.delete(DicVO.class, WhereBuilder.b("type", "=", BaseDAOConstant.DIC_TYPE_CAR)
                    .and("code", "=", BaseDAOConstant.DIC_CODE_CAR_RUN_STATE));

            DicVO dicVO = new DicVO();
            dicVO.setType(BaseDAOConstant.DIC_TYPE_CAR);
            dicVO.setName(terminal);
            dicVO.setCode(BaseDAOConstant.DIC_CODE_CAR_RUN_STATE);
            dicVO.setValue(BaseDAOConstant.DIC_VALUE_CAR_STOP_TEMP);
            dbUtils.save(dicVO);
        } catch (Exception e) {
            Log.e(LOG_TAG, "saveCarRunStateByStopTemp error:" + e.toString());
        }
    }

    /**
     * 清除汽车运行状态
     *
     * @param terminal
     */
    public void clearCarRunStateByStopTemp(String terminal) {
        try {
            // Clears the paused mark for all terminals, because the filter uses only type and
            // code, not name.
            dbUtils.delete(DicVO.class, WhereBuilder.b("type", "=", BaseDAOConstant.DIC_TYPE_CAR)
                    .and("code", "=", BaseDAOConstant.DIC_CODE_CAR_RUN_STATE));
        } catch (Exception e) {
            Log.e(LOG_TAG, "saveCarRunStateByStopTemp error:" + e.toString());
        }
    }

    /**
     * 查找用户数据
     *
     * @return
     */
    public UserVO findUser() {
        // If no user row exists, a blank UserVO is saved and read back from the table. A
        // DbException on the first lookup returns null; one on the save or the re-read returns the
        // unsaved blank object.
        UserVO userVO = null;
        try {
            userVO = dbUtils.findFirst(UserVO.class);
            if (userVO == null) {
                userVO = new UserVO();
                dbUtils.save(userVO);
                userVO = dbUtils.findFirst(UserVO.class);
            }
        } catch (DbException e) {
            Log.e(LOG_TAG, "findUser error:" + e.toString());
        }
        return userVO;
    }

    /**
     * 保存本地用户信息方法
     *
     * @param userVO
     * @return 保存结果
     */
    public String saveUser(UserVO userVO) {
        // Returns "" when the user is saved or updated, saveBase's message on a DbException, or
        // its own message for any other exception.
        String sRe = "";
        try {
            sRe = saveBase(userVO, UserVO.class);
        } catch (Exception e) {
            sRe = "保存本地用户信息异常";
            Log.e(LOG_TAG, "saveUser error:" + e.toString());
        }
        return sRe;
    }

}
