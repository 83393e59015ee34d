/*
 * Local dictionary row with four free-text columns plus the inherited id. The getters and setters
 * do no checks, so any column may be null and two rows may hold the same values.
 */
package com.fenrovex.carlease.database.vo;

/**
 * 本地字典 (type/name/code/value)
 */
public class DicVO extends BaseVO {
    private String type;
    private String name;
    private String code;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
