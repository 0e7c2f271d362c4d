/*
 * Holds a question list row with its id, title and creation date, all fixed at construction and
 * read back through getters.
 */
package com.brasarix.reporter.model;

public class QuestionTitleListItem {
    private String qna_id;
    private String title;
    private String create_date;

    public QuestionTitleListItem(String qna_id, String title, String create_date) {
        this.qna_id = qna_id;
        this.title = title;
        this.create_date = create_date;
    }

    public String getQna_id() { return qna_id; }

    public String getTitle() { return title; }

    public String getCreate_date() { return create_date; }
}
