/*
 * Resolves Android layout resource ids and root-view tag strings to the data-binding classes of 32
 * layouts, as a DataBinderMapper for the androidx data binding library. getDataBinder turns a
 * layout id into a local code from 1 to 32 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that
 * the root view's tag equals the string expected for that layout, and only then builds the
 * matching binding over the view. getLayoutId runs the other way, from tag string to layout id,
 * through InnerLayoutIdLookup, and convertBrIdToString names the three variable ids kept in
 * InnerBrLookup. All lookup state sits in static tables filled once by static initializers, and
 * the methods shown here only read them.
 */
package com.vallanex.vqc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.databinding.ActivityMainBindingImpl;
import com.vallanex.vqc.databinding.ActivitySameStyleGenerateBindingImpl;
import com.vallanex.vqc.databinding.ActivitySameStylePlayBindingImpl;
import com.vallanex.vqc.databinding.ActivitySameStyleWorksBindingImpl;
import com.vallanex.vqc.databinding.ActivityStarBindingImpl;
import com.vallanex.vqc.databinding.ActivityStartBindingImpl;
import com.vallanex.vqc.databinding.ActivityTaskListBindingImpl;
import com.vallanex.vqc.databinding.CommonTypeFragmentBindingImpl;
import com.vallanex.vqc.databinding.DetailFragmentBindingImpl;
import com.vallanex.vqc.databinding.EditFragmentBindingImpl;
import com.vallanex.vqc.databinding.FragmentAudioSelectBindingImpl;
import com.vallanex.vqc.databinding.FragmentChildPhotoBindingImpl;
import com.vallanex.vqc.databinding.FragmentChildTextBindingImpl;
import com.vallanex.vqc.databinding.FragmentChildVideoBindingImpl;
import com.vallanex.vqc.databinding.FragmentDownloadBindingImpl;
import com.vallanex.vqc.databinding.FragmentHomeItemBindingImpl;
import com.vallanex.vqc.databinding.FragmentHomePageBindingImpl;
import com.vallanex.vqc.databinding.FragmentInfoBindingImpl;
import com.vallanex.vqc.databinding.FragmentMineBindingImpl;
import com.vallanex.vqc.databinding.FragmentNavBindingImpl;
import com.vallanex.vqc.databinding.FragmentPlayBindingImpl;
import com.vallanex.vqc.databinding.FragmentSelectBindingImpl;
import com.vallanex.vqc.databinding.FragmentSonHouseBindingImpl;
import com.vallanex.vqc.databinding.FragmentSonVideoBindingImpl;
import com.vallanex.vqc.databinding.FragmentVideoEditBindingImpl;
import com.vallanex.vqc.databinding.FragmentWaterRemoveBindingImpl;
import com.vallanex.vqc.databinding.FragmentWebwiewBindingImpl;
import com.vallanex.vqc.databinding.MatterActivityBindingImpl;
import com.vallanex.vqc.databinding.TitlesFragmentBindingImpl;
import com.vallanex.vqc.databinding.ActivityVideoRemoveBindingImpl;
import com.vallanex.vqc.databinding.FragmentOnlineBindingImpl;
import com.vallanex.vqc.databinding.FragmentWaterMarkBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no fields of their own, and every method reads only the static tables, so any two
 * instances answer every call alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes start at 1 and run to 32 with no gaps. 0 is kept free because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not one of
   * ours".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  /**
   * Each code from 1 to 32 has one constant and exactly one entry in the static block below, so
   * the switch in getDataBinder can map each code back to a single layout.
   */
  private static final int LAYOUT_ACTIVITYSAMESTYLEGENERATE = 2;

  private static final int LAYOUT_ACTIVITYSAMESTYLEPLAY = 3;

  private static final int LAYOUT_ACTIVITYSAMESTYLEWORKS = 4;

  private static final int LAYOUT_ACTIVITYSTAR = 5;

  private static final int LAYOUT_ACTIVITYSTART = 6;

  private static final int LAYOUT_ACTIVITYTASKLIST = 7;

  private static final int LAYOUT_COMMONTYPEFRAGMENT = 8;

  private static final int LAYOUT_DETAILFRAGMENT = 9;

  private static final int LAYOUT_EDITFRAGMENT = 10;

  private static final int LAYOUT_FRAGMENTAUDIOSELECT = 11;

  private static final int LAYOUT_FRAGMENTCHILDPHOTO = 12;

  private static final int LAYOUT_FRAGMENTCHILDTEXT = 13;

  private static final int LAYOUT_FRAGMENTCHILDVIDEO = 14;

  private static final int LAYOUT_FRAGMENTDOWNLOAD = 15;

  private static final int LAYOUT_FRAGMENTHOMEITEM = 16;

  private static final int LAYOUT_FRAGMENTHOMEPAGE = 17;

  private static final int LAYOUT_FRAGMENTINFO = 18;

  private static final int LAYOUT_FRAGMENTMINE = 19;

  private static final int LAYOUT_FRAGMENTNAV = 20;

  private static final int LAYOUT_FRAGMENTPLAY = 21;

  private static final int LAYOUT_FRAGMENTSELECT = 22;

  private static final int LAYOUT_FRAGMENTSONHOUSE = 23;

  private static final int LAYOUT_FRAGMENTSONVIDEO = 24;

  private static final int LAYOUT_FRAGMENTVIDEOEDIT = 25;

  private static final int LAYOUT_FRAGMENTWATERREMOVE = 26;

  private static final int LAYOUT_FRAGMENTWEBWIEW = 27;

  private static final int LAYOUT_MATTERACTIVITY = 28;

  private static final int LAYOUT_TITLESFRAGMENT = 29;

  private static final int LAYOUT_ACTIVITYVIDEOREMOVE = 30;

  private static final int LAYOUT_FRAGMENTONLINE = 31;

  /**
   * A layout added after this one would take code 33 and needs three matching edits: a put in the
   * static block below, a case in getDataBinder and a tag entry in InnerLayoutIdLookup. Otherwise
   * it is found by one lookup and missed by another.
   */
  private static final int LAYOUT_FRAGMENTWATERMARK = 32;

  /**
   * Initial capacity 32 matches the number of entries put below, so the array never has to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Keys are R.layout ids and values are the local codes. SparseIntArray keeps its keys sorted
    // and finds them by binary search, so a get over these 32 entries takes about five
    // comparisons, and the order of these puts changes nothing for lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_same_style_generate, LAYOUT_ACTIVITYSAMESTYLEGENERATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_same_style_play, LAYOUT_ACTIVITYSAMESTYLEPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_same_style_works, LAYOUT_ACTIVITYSAMESTYLEWORKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_star, LAYOUT_ACTIVITYSTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_task_list, LAYOUT_ACTIVITYTASKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_type_fragment, LAYOUT_COMMONTYPEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.detail_fragment, LAYOUT_DETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_fragment, LAYOUT_EDITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_select, LAYOUT_FRAGMENTAUDIOSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_child_photo, LAYOUT_FRAGMENTCHILDPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_child_text, LAYOUT_FRAGMENTCHILDTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_child_video, LAYOUT_FRAGMENTCHILDVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_download, LAYOUT_FRAGMENTDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_item, LAYOUT_FRAGMENTHOMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_page, LAYOUT_FRAGMENTHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_info, LAYOUT_FRAGMENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_nav, LAYOUT_FRAGMENTNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_play, LAYOUT_FRAGMENTPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select, LAYOUT_FRAGMENTSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_son_house, LAYOUT_FRAGMENTSONHOUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_son_video, LAYOUT_FRAGMENTSONVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_edit, LAYOUT_FRAGMENTVIDEOEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_water_remove, LAYOUT_FRAGMENTWATERREMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webwiew, LAYOUT_FRAGMENTWEBWIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.matter_activity, LAYOUT_MATTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.titles_fragment, LAYOUT_TITLESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_remove, LAYOUT_ACTIVITYVIDEOREMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_online, LAYOUT_FRAGMENTONLINE);
    // This is the 32nd put, matching the capacity given above. A put with a key already present
    // would replace the earlier code rather than add an entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_water_mark, LAYOUT_FRAGMENTWATERMARK);
  }

  /**
   * Single-root path: the layout id picks the local code, and the tag on the root view confirms
   * the view belongs to that layout. Only after both steps is a binding built over the view
   * together with the given component.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // get falls back to 0 for an id not in the table, so such a layout skips the whole block and
    // ends at the null return at the bottom instead of throwing. Example: R.layout.fragment_mine
    // yields 19, and any id outside the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id matched, so views of layouts outside the table are never
      // inspected and may carry any tag or none.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout without a tag is a hard failure rather than a miss, unlike an unknown
        // layout id, which just returns null.
        throw new RuntimeException("view must have a tag");
      }
      // Every value stored in the table lies between 1 and 32, and each of those codes has a case
      // here. Every case either returns or throws, so no case falls through to the next one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The string literal is the receiver of equals, so a tag of any type works without a
          // cast. An Integer tag, or the string "layout/activity_main_1", simply compares false
          // and leads to the exception below.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          // The received tag goes into the message, so a mismatch between the view and the
          // requested layout id can be traced from the exception text alone.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAMESTYLEGENERATE: {
          if ("layout/activity_same_style_generate_0".equals(tag)) {
            return new ActivitySameStyleGenerateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_same_style_generate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAMESTYLEPLAY: {
          if ("layout/activity_same_style_play_0".equals(tag)) {
            return new ActivitySameStylePlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_same_style_play is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAMESTYLEWORKS: {
          if ("layout/activity_same_style_works_0".equals(tag)) {
            return new ActivitySameStyleWorksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_same_style_works is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAR: {
          if ("layout/activity_star_0".equals(tag)) {
            return new ActivityStarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_star is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTASKLIST: {
          if ("layout/activity_task_list_0".equals(tag)) {
            return new ActivityTaskListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_task_list is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTYPEFRAGMENT: {
          if ("layout/common_type_fragment_0".equals(tag)) {
            return new CommonTypeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_type_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILFRAGMENT: {
          if ("layout/detail_fragment_0".equals(tag)) {
            return new DetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITFRAGMENT: {
          if ("layout/edit_fragment_0".equals(tag)) {
            return new EditFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOSELECT: {
          if ("layout/fragment_audio_select_0".equals(tag)) {
            return new FragmentAudioSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHILDPHOTO: {
          if ("layout/fragment_child_photo_0".equals(tag)) {
            return new FragmentChildPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_child_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHILDTEXT: {
          if ("layout/fragment_child_text_0".equals(tag)) {
            return new FragmentChildTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_child_text is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHILDVIDEO: {
          if ("layout/fragment_child_video_0".equals(tag)) {
            return new FragmentChildVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_child_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOAD: {
          if ("layout/fragment_download_0".equals(tag)) {
            return new FragmentDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEITEM: {
          if ("layout/fragment_home_item_0".equals(tag)) {
            return new FragmentHomeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEPAGE: {
          if ("layout/fragment_home_page_0".equals(tag)) {
            return new FragmentHomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFO: {
          if ("layout/fragment_info_0".equals(tag)) {
            return new FragmentInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNAV: {
          if ("layout/fragment_nav_0".equals(tag)) {
            return new FragmentNavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAY: {
          if ("layout/fragment_play_0".equals(tag)) {
            return new FragmentPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECT: {
          if ("layout/fragment_select_0".equals(tag)) {
            return new FragmentSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSONHOUSE: {
          if ("layout/fragment_son_house_0".equals(tag)) {
            return new FragmentSonHouseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_son_house is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSONVIDEO: {
          if ("layout/fragment_son_video_0".equals(tag)) {
            return new FragmentSonVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_son_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOEDIT: {
          if ("layout/fragment_video_edit_0".equals(tag)) {
            return new FragmentVideoEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWATERREMOVE: {
          if ("layout/fragment_water_remove_0".equals(tag)) {
            return new FragmentWaterRemoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_water_remove is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBWIEW: {
          if ("layout/fragment_webwiew_0".equals(tag)) {
            return new FragmentWebwiewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webwiew is invalid. Received: " + tag);
        }
        case  LAYOUT_MATTERACTIVITY: {
          if ("layout/matter_activity_0".equals(tag)) {
            return new MatterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for matter_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_TITLESFRAGMENT: {
          if ("layout/titles_fragment_0".equals(tag)) {
            return new TitlesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for titles_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOREMOVE: {
          if ("layout/activity_video_remove_0".equals(tag)) {
            return new ActivityVideoRemoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_remove is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONLINE: {
          if ("layout/fragment_online_0".equals(tag)) {
            return new FragmentOnlineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_online is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWATERMARK: {
          if ("layout/fragment_water_mark_0".equals(tag)) {
            return new FragmentWaterMarkBindingImpl(component, view);
          }
          // As in every other case, a wrong tag throws IllegalArgumentException, while a missing
          // tag threw a plain RuntimeException above, so the two failures can be told apart by
          // type.
          throw new IllegalArgumentException("The tag for fragment_water_mark is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not in the table, because inside the if every case
    // returns or throws.
    return null;
  }

  /**
   * Multi-root path: several root views for one layout id. A null or empty array returns null
   * before any lookup, so views[0] is read only when at least one element exists.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload, with 0 again meaning the id is not in the
    // table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no case labels, so for every layout in the table a tagged first view passes
      // straight through and ends at the null return below. This overload therefore returns null
      // or throws the missing-tag exception, and it never builds a binding.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: turns a tag string back into its layout resource
   * id. It returns 0 for no match, the same value the local codes avoid.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag is answered before the map is touched, so null never reaches HashMap.get.
      return 0;
    }
    // The HashMap compares whole strings with equals, so the match is exact and case-sensitive.
    // "layout/fragment_nav_0" yields R.layout.fragment_nav, while "layout/fragment_nav_1" or
    // "Layout/fragment_nav_0" yields null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because unboxing a null Integer would throw
    // NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a variable id from InnerBrLookup. SparseArray.get returns null for a missing key, and
   * that null is passed straight back: 1 gives "activity", 2 gives "fragment" and 3 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns one further mapper, the base-adapters mapper from the data binding library, as this
   * mapper's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call creates a new list and a new mapper instance, and the capacity of 1 matches the
    // single add.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, its table is built when sKeys is first read. In this file that happens only
   * in convertBrIdToString, so the layout-id and tag lookups never load it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 covers the three puts below, and those keys are the only ids that resolve to a
     * name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys run from 0 to 2 with no gaps, so any id above 2 or below 0 makes convertBrIdToString
      // return null.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "fragment");
    }
  }

  /**
   * Capacity 32 for 32 tags. Each key must be identical to the string tested in getDataBinder, or
   * getLayoutId and getDataBinder will disagree about that layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Loaded on the first read of sKeys, which here happens only in getLayoutId, independently of
     * InnerBrLookup. Keys are whole tag strings and values are R.layout ids, so this map undoes
     * what INTERNAL_LAYOUT_ID_LOOKUP and the tag check do together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // Each key is "layout/" plus the layout name plus "_0", the same form getDataBinder tests
      // against, so a tag accepted there also resolves here.
      sKeys.put("layout/activity_main_0", com.vallanex.vqc.R.layout.activity_main);
      sKeys.put("layout/activity_same_style_generate_0", com.vallanex.vqc.R.layout.activity_same_style_generate);
      sKeys.put("layout/activity_same_style_play_0", com.vallanex.vqc.R.layout.activity_same_style_play);
      sKeys.put("layout/activity_same_style_works_0", com.vallanex.vqc.R.layout.activity_same_style_works);
      sKeys.put("layout/activity_star_0", com.vallanex.vqc.R.layout.activity_star);
      sKeys.put("layout/activity_start_0", com.vallanex.vqc.R.layout.activity_start);
      sKeys.put("layout/activity_task_list_0", com.vallanex.vqc.R.layout.activity_task_list);
      sKeys.put("layout/common_type_fragment_0", com.vallanex.vqc.R.layout.common_type_fragment);
      sKeys.put("layout/detail_fragment_0", com.vallanex.vqc.R.layout.detail_fragment);
      sKeys.put("layout/edit_fragment_0", com.vallanex.vqc.R.layout.edit_fragment);
      sKeys.put("layout/fragment_audio_select_0", com.vallanex.vqc.R.layout.fragment_audio_select);
      sKeys.put("layout/fragment_child_photo_0", com.vallanex.vqc.R.layout.fragment_child_photo);
      sKeys.put("layout/fragment_child_text_0", com.vallanex.vqc.R.layout.fragment_child_text);
      sKeys.put("layout/fragment_child_video_0", com.vallanex.vqc.R.layout.fragment_child_video);
      sKeys.put("layout/fragment_download_0", com.vallanex.vqc.R.layout.fragment_download);
      sKeys.put("layout/fragment_home_item_0", com.vallanex.vqc.R.layout.fragment_home_item);
      sKeys.put("layout/fragment_home_page_0", com.vallanex.vqc.R.layout.fragment_home_page);
      sKeys.put("layout/fragment_info_0", com.vallanex.vqc.R.layout.fragment_info);
      sKeys.put("layout/fragment_mine_0", com.vallanex.vqc.R.layout.fragment_mine);
      sKeys.put("layout/fragment_nav_0", com.vallanex.vqc.R.layout.fragment_nav);
      sKeys.put("layout/fragment_play_0", com.vallanex.vqc.R.layout.fragment_play);
      sKeys.put("layout/fragment_select_0", com.vallanex.vqc.R.layout.fragment_select);
      sKeys.put("layout/fragment_son_house_0", com.vallanex.vqc.R.layout.fragment_son_house);
      sKeys.put("layout/fragment_son_video_0", com.vallanex.vqc.R.layout.fragment_son_video);
      sKeys.put("layout/fragment_video_edit_0", com.vallanex.vqc.R.layout.fragment_video_edit);
      sKeys.put("layout/fragment_water_remove_0", com.vallanex.vqc.R.layout.fragment_water_remove);
      sKeys.put("layout/fragment_webwiew_0", com.vallanex.vqc.R.layout.fragment_webwiew);
      sKeys.put("layout/matter_activity_0", com.vallanex.vqc.R.layout.matter_activity);
      sKeys.put("layout/titles_fragment_0", com.vallanex.vqc.R.layout.titles_fragment);
      sKeys.put("layout/activity_video_remove_0", com.vallanex.vqc.R.layout.activity_video_remove);
      sKeys.put("layout/fragment_online_0", com.vallanex.vqc.R.layout.fragment_online);
      // This is the last of 32 puts. Because all keys are distinct, none replaces another, and the
      // map ends with 32 entries.
      sKeys.put("layout/fragment_water_mark_0", com.vallanex.vqc.R.layout.fragment_water_mark);
    }
  }
}
