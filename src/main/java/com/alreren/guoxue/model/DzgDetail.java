/*
 * Read-only detail record of a title and two audio paths; with no setters, only reflective parsing
 * such as Gson fills its fields.
 */
package com.alreren.guoxue.model;

public class DzgDetail {
    private String ftitle;
    private String gushiaudio;
    private String duanaudio;

    public String getFtitle() {
        return ftitle;
    }

    public String getGushiaudio() {
        return gushiaudio;
    }

    public String getDuanaudio() {
        return duanaudio;
    }
}
