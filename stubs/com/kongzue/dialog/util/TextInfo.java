// Stand-in for Kongzue DialogV3's TextInfo (not served here): how a dialog text is drawn (here its colour).
package com.kongzue.dialog.util;

public class TextInfo {

    private int fontColor = -1;

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int getFontColor() {
        return fontColor;
    }
}
