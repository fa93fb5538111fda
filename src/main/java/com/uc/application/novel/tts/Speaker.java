/*
 * Describes one text-to-speech voice: its display names and icons (with separate qk variants),
 * where to download its resources, and the file names, size and md5 those resources should have.
 * It also holds whether the voice is selected and its TTS type. The class only stores values; it
 * neither downloads nor checks the md5 or the size.
 */
package com.uc.application.novel.tts;

import androidx.annotation.Keep;

/**
 * 播音员信息实体类
 */
@Keep
public class Speaker {

    /**
     * 播音员（音色）名称
     */
    private String name;
    /**
     * 播音员名称
     */
    private String nickname;
    /**
     * 播音员新icon
     */
    private String qkIcon;
    /**
     * 播音员新名称
     */
    private String qkName;
    /**
     * 播音员icon地址
     */
    private String iconUrl;
    /**
     * 播音员资源下载地址
     */
    private String downloadUrl;

    /**
     * 资源文件的文件名列表
     */
    private String[] resourceFileList;

    /**
     * 资源文件大小
     */
    private int resourceSize;

    /**
     * 资源文件md5
     */
    private String resourceMd5;

    /**
     * 是否已选中
     */
    private boolean isSelected;

    /**
     * tts类型
     */
    private int ttsType;

    public int getTtsType() {
        return ttsType;
    }

    public void setTtsType(int ttsType) {
        this.ttsType = ttsType;
    }

    public String getQkIcon() {
        return qkIcon;
    }

    public void setQkIcon(String qkIcon) {
        this.qkIcon = qkIcon;
    }

    public String getQkName() {
        return qkName;
    }

    public void setQkName(String qkName) {
        this.qkName = qkName;
    }


    /**
     * Returns the stored array itself, not a copy, so a caller that changes it changes this
     * speaker's list.
     */
    public String[] getResourceFileList() {
        return resourceFileList;
    }

    public void setResourceFileList(String[] resourceFileList) {
        this.resourceFileList = resourceFileList;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    /**
     * Size is an int, so it holds at most 2^31-1; the unit is not fixed by this class.
     */
    public void setResourceSize(int resourceSize) {
        this.resourceSize = resourceSize;
    }


    public String getResourceMd5() {
        return resourceMd5;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * JavaBeans naming pairs isSelected and setSelected into one property called selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        // Only name and nickname are printed; URLs, md5, size, type and selection are left out.
        return "Speaker{" +
                "name='" + name + '\'' +
                ", nickname='" + nickname +
                '}';
    }
}
