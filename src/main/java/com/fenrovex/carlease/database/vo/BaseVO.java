package com.fenrovex.carlease.database.vo;

/**
 * 本地实体基类: id is the table's auto-increment primary key (0 until saved).
 */
public class BaseVO {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
