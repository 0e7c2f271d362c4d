package com.brasarix.reporter.model;

/**
 * Holds one notice's contents under its id; values are fixed at construction. NoticeActivity
 * passes an empty string as the last value.
 */
public class NoticeContentListItem {
    private String id;
    private String title;
    private String contents;
    private String etc;

    public NoticeContentListItem(String id, String title, String contents, String etc) {
        this.id = id;
        this.title = title;
        this.contents = contents;
        this.etc = etc;
    }

    public String getContents() { return contents; }
}
