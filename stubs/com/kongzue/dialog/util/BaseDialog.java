// Stand-in for Kongzue DialogV3's BaseDialog (not served here): the type the button listeners receive.
package com.kongzue.dialog.util;

public abstract class BaseDialog {
}
