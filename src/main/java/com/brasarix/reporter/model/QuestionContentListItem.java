/*
 * Holds one question's id, body text and answer, filled by the constructor and read back through
 * getters for display.
 */
package com.brasarix.reporter.model;

public class QuestionContentListItem {
    private String qna_id;
    private String contents;
    private String answer;

    public QuestionContentListItem(String qna_id, String contents, String answer) {
        this.qna_id = qna_id;
        this.contents = contents;
        this.answer = answer;
    }

    public String getQna_id() { return qna_id; }

    public String getContents() { return contents; }

    public String getAnswer() { return answer;}
}
