package com.uc.miniprogram.account.bean;

/** The server's description of a mini program: its base info (category) and its provider. */
public class MiniProgramInfoResponse {

    /** The program's base info. */
    public static class BaseInfo {
        private String category;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    /** The content provider behind the program. */
    public static class CpBaseInfo {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private BaseInfo baseInfo;
    private CpBaseInfo cpBaseInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public CpBaseInfo getCpBaseInfo() {
        return cpBaseInfo;
    }

    public void setCpBaseInfo(CpBaseInfo cpBaseInfo) {
        this.cpBaseInfo = cpBaseInfo;
    }
}
