/*
 * Plain holder for one lecture-note section: title, page number and word count. The no-argument
 * constructor leaves the title null and both counts at zero until the setters run.
 */
package com.obdera.dlbizplayer.paper.entity;

public class PaperItem {

    private String title;

    private int pageNo;

    private int wordCount;

    public PaperItem() {
    }

    public PaperItem(String title, int pageNo, int wordCount) {
        this.title = title;
        this.pageNo = pageNo;
        this.wordCount = wordCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getWordCount() {
        return wordCount;
    }
}
