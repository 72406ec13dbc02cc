/*
 * Holds direct references to the views of the task-list screen layout, so callers reach them
 * without findViewById. A static table maps each view id to a slot number. The public constructor
 * has mapBindings walk the inflated tree and fill a 116-slot array, and the private constructor
 * casts each slot and hands it to the parent in the parent's parameter order. The class accepts
 * one variable, a TaskListAct set through setVariable or setFragment, but evaluates nothing with
 * it, so the dirty-flag cycle of invalidateAll, requestRebind and executeBindings only sets and
 * clears a flag.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;

/**
 * The views are handed to ActivityTaskListBinding's constructor; this class itself keeps only the
 * root view and the dirty flags.
 */
public class ActivityTaskListBindingImpl extends ActivityTaskListBinding  {

    /**
     * Null, so mapBindings is given no included-layout description and creates no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's R.id value to its slot in the bindings array. Slots run from 1 to 115 and slot
     * 0 is left for the root, which is why the array size passed below is 116. Each slot number
     * must match the index the private constructor reads: for example, R.id.btnStart goes to slot
     * 9, which is cast to FrameLayout and passed as the fifth view argument.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 1);
        sViewsWithIds.put(R.id.title_left_iv, 2);
        sViewsWithIds.put(R.id.title_name_tv, 3);
        sViewsWithIds.put(R.id.tabSwitchContainer, 4);
        sViewsWithIds.put(R.id.tabDedup, 5);
        sViewsWithIds.put(R.id.tabSameStyle, 6);
        sViewsWithIds.put(R.id.title_right_iv, 7);
        sViewsWithIds.put(R.id.ll_btn, 8);
        sViewsWithIds.put(R.id.btnStart, 9);
        sViewsWithIds.put(R.id.tvFreeTrialHint, 10);
        sViewsWithIds.put(R.id.tvStartButtonText, 11);
        sViewsWithIds.put(R.id.taskScrollView, 12);
        sViewsWithIds.put(R.id.videoSelectPanel, 13);
        sViewsWithIds.put(R.id.tvSelectedVideoCount, 14);
        sViewsWithIds.put(R.id.videoPreviewContainer, 15);
        sViewsWithIds.put(R.id.rvBatchPreview, 16);
        sViewsWithIds.put(R.id.emptyPreviewView, 17);
        sViewsWithIds.put(R.id.btnAddBatchVideo, 18);
        sViewsWithIds.put(R.id.dedupPanelAnchor, 19);
        sViewsWithIds.put(R.id.ivModelHelp, 20);
        sViewsWithIds.put(R.id.rb1, 21);
        sViewsWithIds.put(R.id.rb2, 22);
        sViewsWithIds.put(R.id.rb3, 23);
        sViewsWithIds.put(R.id.rb4, 24);
        sViewsWithIds.put(R.id.ivSpeedHuaHelp, 25);
        sViewsWithIds.put(R.id.rb31, 26);
        sViewsWithIds.put(R.id.rb32, 27);
        sViewsWithIds.put(R.id.rb33, 28);
        sViewsWithIds.put(R.id.rb34, 29);
        sViewsWithIds.put(R.id.ivGravityHelp, 30);
        sViewsWithIds.put(R.id.rb21, 31);
        sViewsWithIds.put(R.id.rb22, 32);
        sViewsWithIds.put(R.id.rb23, 33);
        sViewsWithIds.put(R.id.rb24, 34);
        sViewsWithIds.put(R.id.ivMd5Help, 35);
        sViewsWithIds.put(R.id.tv1, 36);
        sViewsWithIds.put(R.id.switchMd5, 37);
        sViewsWithIds.put(R.id.tv3, 38);
        sViewsWithIds.put(R.id.switchfps, 39);
        sViewsWithIds.put(R.id.ivreductHelp, 40);
        sViewsWithIds.put(R.id.tv7, 41);
        sViewsWithIds.put(R.id.reductSw, 42);
        sViewsWithIds.put(R.id.ivSharpenHelp, 43);
        sViewsWithIds.put(R.id.tv6, 44);
        sViewsWithIds.put(R.id.sharpenSpeed, 45);
        sViewsWithIds.put(R.id.ivSegmentSpeedHelp, 46);
        sViewsWithIds.put(R.id.tv17, 47);
        sViewsWithIds.put(R.id.switchSegmentSpeed, 48);
        sViewsWithIds.put(R.id.ivMotionTransformHelp, 49);
        sViewsWithIds.put(R.id.tv20, 50);
        sViewsWithIds.put(R.id.switchMotionTransform, 51);
        sViewsWithIds.put(R.id.ivColorDisturbanceHelp, 52);
        sViewsWithIds.put(R.id.tv21, 53);
        sViewsWithIds.put(R.id.switchColorDisturbance, 54);
        sViewsWithIds.put(R.id.ivFilmGrainHelp, 55);
        sViewsWithIds.put(R.id.tv22, 56);
        sViewsWithIds.put(R.id.switchFilmGrain, 57);
        sViewsWithIds.put(R.id.ivAudioFingerprintHelp, 58);
        sViewsWithIds.put(R.id.tv18, 59);
        sViewsWithIds.put(R.id.switchAudioFingerprint, 60);
        sViewsWithIds.put(R.id.ivSmartVisualHelp, 61);
        sViewsWithIds.put(R.id.tv16, 62);
        sViewsWithIds.put(R.id.switchSmartVisual, 63);
        sViewsWithIds.put(R.id.llhb, 64);
        sViewsWithIds.put(R.id.ivhbHelp, 65);
        sViewsWithIds.put(R.id.tv13, 66);
        sViewsWithIds.put(R.id.heiB, 67);
        sViewsWithIds.put(R.id.ivDrawHelp, 68);
        sViewsWithIds.put(R.id.tv8, 69);
        sViewsWithIds.put(R.id.switchdraw, 70);
        sViewsWithIds.put(R.id.ivturnHelp, 71);
        sViewsWithIds.put(R.id.tv2, 72);
        sViewsWithIds.put(R.id.turn, 73);
        sViewsWithIds.put(R.id.ivBlankHelp, 74);
        sViewsWithIds.put(R.id.tv5, 75);
        sViewsWithIds.put(R.id.BlankSpeed, 76);
        sViewsWithIds.put(R.id.ivSpeedHelp, 77);
        sViewsWithIds.put(R.id.tv4, 78);
        sViewsWithIds.put(R.id.switchSpeed, 79);
        sViewsWithIds.put(R.id.llBgm, 80);
        sViewsWithIds.put(R.id.ivbgmHelp, 81);
        sViewsWithIds.put(R.id.tv11, 82);
        sViewsWithIds.put(R.id.bgm, 83);
        sViewsWithIds.put(R.id.addTitlesLin, 84);
        sViewsWithIds.put(R.id.ivtitlesHelp, 85);
        sViewsWithIds.put(R.id.tv9, 86);
        sViewsWithIds.put(R.id.titles, 87);
        sViewsWithIds.put(R.id.tailLin, 88);
        sViewsWithIds.put(R.id.ivtailHelp, 89);
        sViewsWithIds.put(R.id.tv10, 90);
        sViewsWithIds.put(R.id.tail, 91);
        sViewsWithIds.put(R.id.llMosica, 92);
        sViewsWithIds.put(R.id.ivMosicaHelp, 93);
        sViewsWithIds.put(R.id.tv12, 94);
        sViewsWithIds.put(R.id.switchMosica, 95);
        sViewsWithIds.put(R.id.ivTextWatermarkHelp, 96);
        sViewsWithIds.put(R.id.tv19, 97);
        sViewsWithIds.put(R.id.switchTextWatermark, 98);
        sViewsWithIds.put(R.id.llTwoScreen, 99);
        sViewsWithIds.put(R.id.ivScreenHelp, 100);
        sViewsWithIds.put(R.id.tv14, 101);
        sViewsWithIds.put(R.id.switchTwoScreen, 102);
        sViewsWithIds.put(R.id.llThreeScreen, 103);
        sViewsWithIds.put(R.id.ivThreeHelp, 104);
        sViewsWithIds.put(R.id.tv15, 105);
        sViewsWithIds.put(R.id.switchThreeScreen, 106);
        sViewsWithIds.put(R.id.topControlsPanel, 107);
        sViewsWithIds.put(R.id.dedupRateChip, 108);
        sViewsWithIds.put(R.id.ivRed, 109);
        sViewsWithIds.put(R.id.tvQCL, 110);
        sViewsWithIds.put(R.id.modeSpeedPanel, 111);
        sViewsWithIds.put(R.id.modeSelectContainer, 112);
        sViewsWithIds.put(R.id.tvModeValue, 113);
        sViewsWithIds.put(R.id.speedSelectContainer, 114);
        sViewsWithIds.put(R.id.tvSpeedValue, 115);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * mapBindings scans the view tree under root, puts each view whose id is in sViewsWithIds into
     * its slot and the root into slot 0, then hands the filled array to the private constructor.
     * The count 116 must be one more than the largest slot number in the table.
     */
    public ActivityTaskListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 116, sIncludes, sViewsWithIds));
    }
    /**
     * Casts every slot to the widget class the parent expects and passes them in the parent
     * constructor's order, which is not slot order. The 0 is the number of observable local
     * fields, which is why onFieldChange never handles one. Changing the table or the casts on one
     * side only puts the wrong view in a field or throws ClassCastException.
     */
    private ActivityTaskListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[76]
            , (android.widget.LinearLayout) bindings[84]
            , (android.widget.Switch) bindings[83]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[19]
            , (android.widget.LinearLayout) bindings[108]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Switch) bindings[67]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[74]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[68]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[93]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[109]
            , (android.widget.ImageView) bindings[100]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.ImageView) bindings[77]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[96]
            , (android.widget.ImageView) bindings[104]
            , (android.widget.ImageView) bindings[81]
            , (android.widget.ImageView) bindings[65]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[89]
            , (android.widget.ImageView) bindings[85]
            , (android.widget.ImageView) bindings[71]
            , (android.widget.LinearLayout) bindings[80]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[92]
            , (android.widget.LinearLayout) bindings[103]
            , (android.widget.LinearLayout) bindings[99]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.LinearLayout) bindings[112]
            , (android.widget.LinearLayout) bindings[111]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.RadioButton) bindings[32]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[26]
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.Switch) bindings[42]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.Switch) bindings[45]
            , (android.widget.LinearLayout) bindings[114]
            , (android.widget.Switch) bindings[60]
            , (android.widget.Switch) bindings[54]
            , (android.widget.Switch) bindings[57]
            , (android.widget.Switch) bindings[37]
            , (android.widget.Switch) bindings[95]
            , (android.widget.Switch) bindings[51]
            , (android.widget.Switch) bindings[48]
            , (android.widget.Switch) bindings[63]
            , (android.widget.Switch) bindings[79]
            , (android.widget.Switch) bindings[98]
            , (android.widget.Switch) bindings[106]
            , (android.widget.Switch) bindings[102]
            , (android.widget.Switch) bindings[70]
            , (android.widget.Switch) bindings[39]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Switch) bindings[91]
            , (android.widget.LinearLayout) bindings[88]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Switch) bindings[87]
            , (android.widget.LinearLayout) bindings[107]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Switch) bindings[73]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[94]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[105]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[97]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[86]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[113]
            , (android.widget.TextView) bindings[110]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[115]
            , (android.widget.TextView) bindings[11]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            );
        // Slot 0 is the layout root; it has no field in the parent, so it is kept here as a
        // RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain view tag once mapping is done, so code reading getTag() sees
        // null rather than the layout's binding tag.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags, so the all-ones start value is
        // replaced by 0x2 and the first rebind is scheduled.
        invalidateAll();
    }

    /**
     * Overwrites the flags rather than ORing them, so after any call exactly bit 0x2 is set. That
     * nonzero value keeps hasPendingBindings true until executeBindings clears it. requestRebind
     * is called outside the lock, so scheduling does not hold this binding's monitor.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reads mDirtyFlags under the same lock that invalidateAll and executeBindings use to write
     * it; any nonzero value, including the all-ones initial one, counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the BR.fragment id: the value is cast to TaskListAct, stored through
     * setFragment, and the method returns true. Any other id returns false and changes nothing. A
     * non-null value of another type for BR.fragment throws ClassCastException, while null is
     * stored as null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.vallanex.vqc.mvp.act.TaskListAct) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the activity in the parent's mFragment without touching mDirtyFlags or requesting a
     * rebind, since executeBindings never reads it.
     */
    @Override
    public void setFragment(@Nullable com.vallanex.vqc.mvp.act.TaskListAct Fragment) {
        this.mFragment = Fragment;
    }

    /**
     * No observable object is registered (the local field count is 0), so there is never a change
     * to react to and no rebind is requested here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, a rebind only clears the dirty flags under the lock, which
     * makes hasPendingBindings false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
