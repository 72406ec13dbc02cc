// Stand-in for Kongzue DialogV3's DialogSettings (not served here): the app-wide dialog settings (button text look)
// and the style names.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_IOS
    }

    /** Applied to every dialog button when set. */
    public static TextInfo buttonTextInfo;
}
