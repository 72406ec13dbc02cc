/*
 * Video view on the library's BaseVideoView that exposes the inherited mUrl through getUrl and
 * lets a caller attach one Runnable, which onError runs after the base class has handled the
 * error.
 */
package com.vallanex.sniffings.view.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.BaseVideoView;

public class VPlayView extends BaseVideoView<AbstractPlayer> {
    private Runnable runnable;
    /**
     * Replaces any earlier callback; passing null turns the extra error handling off.
     */
    public void setErrRunnable(Runnable runnable){
        this.runnable = runnable;
    }
    public VPlayView(@NonNull Context context) {
        super(context);
    }

    public VPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public String getUrl(){
        return mUrl;
    }
    @Override
    public void onError() {
        super.onError();
        if (runnable!=null)runnable.run();

    }

}
