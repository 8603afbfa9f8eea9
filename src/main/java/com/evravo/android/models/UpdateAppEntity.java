/*
 * Carries update details as a Serializable bean: title, intro text, an APK location, two version
 * strings and two int flags. Only setVersion transforms its input; every other setter stores the
 * value as given.
 */
package com.evravo.android.models;

import com.evravo.android.utils.StringUtils;

import java.io.Serializable;

public class UpdateAppEntity implements Serializable {

    /**
     * 更新标题
     */
    private String update_title;

    /**
     * 更新消息
     */
    private String update_intro;

    /**
     * APK地址
     */
    private String update_apk;

    private String version;
    private String update_version;

    /**
     * 是否强制更新升级
     */
    private int update_flag;
    /**
     * update_flag and update_need are both ints defaulting to 0 and stored separately; nothing
     * sets one from the other.
     */
    private int update_need;

    public int getUpdate_need() {
        return update_need;
    }

    public void setUpdate_need(int update_need) {
        this.update_need = update_need;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_intro() {
        return update_intro;
    }

    public void setUpdate_intro(String update_intro) {
        this.update_intro = update_intro;
    }

    public String getUpdate_apk() {
        return update_apk;
    }

    public void setUpdate_apk(String update_apk) {
        this.update_apk = update_apk;
    }

    public String getUpdate_version() {
        return update_version;
    }

    public void setUpdate_version(String update_version) {
        this.update_version = update_version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // Stores the result of StringUtils.removeStrDecimalPoint(version), not the raw argument,
        // so getVersion can differ from what was set. update_version keeps its input unchanged.
        this.version = StringUtils.removeStrDecimalPoint(version);
    }

    public int getUpdate_flag() {
        return update_flag;
    }

    public void setUpdate_flag(int update_flag) {
        this.update_flag = update_flag;
    }

}
