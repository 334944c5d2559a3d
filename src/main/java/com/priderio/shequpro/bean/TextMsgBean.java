/*
 * Carries the text of a plain text chat message as one string.
 */
package com.priderio.shequpro.bean;

public class TextMsgBean {

    /**
     * Text : hello
     */

    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
