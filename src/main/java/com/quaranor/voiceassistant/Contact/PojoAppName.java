package com.quaranor.voiceassistant.Contact;

/**
 * An installed package with its lowercased label, as AppActivity matches it against speech.
 */
public class PojoAppName {
    private String appName;
    private String packagename;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
