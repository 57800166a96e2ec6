/*
 * Update information that MainActivity.checkVersion parses with fastjson from the Data field of
 * the version response. fastjson needs the public no-argument constructor to build it.
 */
package com.drarozo.update;

/**
 * 版本更新信息
 */
public class UpDateApp {

    /**
     * This is compared with the installed versionCode, and only a larger value opens the update
     * popup.
     */
    private int versionCode;
    private String versionName;
    private String updateContent;//更新内容
    private String downloadUrl;//apk下载地址
    /**
     * This is an int and not a boolean. Per its note, 0 lets the user cancel and every other value
     * forces the update.
     */
    private int force;//0可以取消，其它为强制更新

    public UpDateApp() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
