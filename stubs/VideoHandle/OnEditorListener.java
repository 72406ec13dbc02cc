// Stand-in for EpMedia's VideoHandle.OnEditorListener (not served by a registry): the callbacks of EpHelper.execCmd.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
