/*
 * Stand-in for the Kakao SDK's com.kakao.message.template.TextTemplate (not served by any
 * registry here): a text message with its link and the title of its button.
 */
package com.kakao.message.template;

public class TextTemplate {

    private final String text;
    private final LinkObject link;
    private final String buttonTitle;

    TextTemplate(String text, LinkObject link, String buttonTitle) {
        this.text = text;
        this.link = link;
        this.buttonTitle = buttonTitle;
    }

    public String getText() {
        return text;
    }

    public LinkObject getLink() {
        return link;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public static Builder newBuilder(String text, LinkObject link) {
        return new Builder(text, link);
    }

    public static class Builder {

        private final String text;
        private final LinkObject link;
        private String buttonTitle;

        Builder(String text, LinkObject link) {
            this.text = text;
            this.link = link;
        }

        public Builder setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
            return this;
        }

        public TextTemplate build() {
            return new TextTemplate(text, link, buttonTitle);
        }
    }
}
