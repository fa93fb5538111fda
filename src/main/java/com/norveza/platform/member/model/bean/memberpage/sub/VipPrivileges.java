/*
 * Holds the privilege block of a member page: a title and a list of Privilege entries, each with
 * an icon, a short title, a full title and a description, all kept as plain strings.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * Unlike the other holders here it has no toString override, so MemberPage.toString prints the
 * Object default, the class name and hash, for this field.
 */
@Keep
public class VipPrivileges {
    private String title;
    private List<Privilege> privilegeList;

    public List<Privilege> getPrivilegeList() {
        return privilegeList;
    }

    public String getTitle() {
        return title;
    }

    public void setPrivilegeList(List<Privilege> privilegeList) {
        this.privilegeList = privilegeList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Keep
    public static class Privilege {
        /**
         * The icon is stored as a string and is not loaded or checked here.
         */
        private String icon;
        private String shortTitle;
        private String desc;
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Prints the fields in the order icon, shortTitle, title, desc, which differs from the
         * declaration order.
         */
        @NonNull
        @Override
        public String toString() {
            return "Privilege{" +
                    "icon='" + icon + '\'' +
                    ", shortTitle='" + shortTitle + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
