// Stand-in for the Tencent QQ SDK's IUiListener (not served here): the outcome of a QQ call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
