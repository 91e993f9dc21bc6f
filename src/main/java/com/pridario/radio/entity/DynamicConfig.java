/*
 * Holder for the backend configuration that VideoConfig.getDynamicConfig builds through
 * BaseHttpManage.pareData and caches in memory: a FunctionUrls object plus the share, invite and
 * app_rule strings. Fields are package-private with public accessors, and toString prints all four
 * fields for logging.
 */
package com.pridario.radio.entity;

/**
 * 后台动态配置
 */
public class DynamicConfig {

    FunctionUrls function_urls;
    String share;
    String invite;
    String app_rule;

    public FunctionUrls getFunction_urls() {
        return function_urls;
    }

    public void setFunction_urls(FunctionUrls function_urls) {
        this.function_urls = function_urls;
    }

    public String getApp_rule() {
        return app_rule;
    }

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    @Override
    public String toString() {
        return "DynamicConfig{" +
                "function_urls=" + function_urls +
                ", share='" + share + '\'' +
                ", invite='" + invite + '\'' +
                ", app_rule='" + app_rule + '\'' +
                '}';
    }
}
