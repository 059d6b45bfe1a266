/*
 * Data-binding mapper that turns a layout resource ID and its inflated root view into a binding
 * object. Layout IDs go through a sparse table to small local constants, and a switch on those
 * constants checks the view's tag and builds the binding class paired with that layout. A second
 * table maps tag strings back to layout IDs. Dependencies such as the base adapters mapper are
 * reported so they can be consulted for layouts this mapper does not know.
 */
package jp.quavalor.android.scapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.layout.binding.ErrorBindingImpl;
import app.layout.binding.WebViewOkBindingImpl;
import app.layout.binding.UpdateBindingImpl;
import app.layout.binding.WebViewBindingImpl;
import app.layout.binding.ErrorWebBindingImpl;
import app.layout.binding.WebTitleBindingImpl;
import app.layout.binding.MainActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.apire.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean "layout not handled here".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_FRAGMENTAGREEMENT = 3;

  private static final int LAYOUT_FRAGMENTFORCEDUPDATE = 4;

  private static final int LAYOUT_FRAGMENTHOME = 5;

  private static final int LAYOUT_FRAGMENTPOPINFOWEBVIEW = 6;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 7;

  /**
   * Keyed by layout resource ID, with the local constant above as the value; this is what
   * getDataBinder switches on.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);

    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);

    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_agreement, LAYOUT_FRAGMENTAGREEMENT);

    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forced_update, LAYOUT_FRAGMENTFORCEDUPDATE);

    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);

    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_popinfo_webview, LAYOUT_FRAGMENTPOPINFOWEBVIEW);

    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
  }

  /**
   * Reverse lookup used by getLayoutId; each key is "layout/<name>_0", the same tag string
   * getDataBinder expects on the root view.
   */
  private static final HashMap<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<String, Integer>(7);

  static {
    LAYOUT_ID_BY_TAG.put("layout/activity_main_0", R.layout.activity_main);
    LAYOUT_ID_BY_TAG.put("layout/activity_splash_0", R.layout.activity_splash);
    LAYOUT_ID_BY_TAG.put("layout/fragment_agreement_0", R.layout.fragment_agreement);
    LAYOUT_ID_BY_TAG.put("layout/fragment_forced_update_0", R.layout.fragment_forced_update);
    LAYOUT_ID_BY_TAG.put("layout/fragment_home_0", R.layout.fragment_home);
    LAYOUT_ID_BY_TAG.put("layout/fragment_popinfo_webview_0", R.layout.fragment_popinfo_webview);
    LAYOUT_ID_BY_TAG.put("layout/fragment_webview_0", R.layout.fragment_webview);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Layouts not listed here are left to this mapper from the base adapters library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layout ID yields 0, which skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a binding, so this is
      // treated as an error rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout. For example, a view inflated
      // from activity_main must carry "layout/activity_main_0", or an IllegalArgumentException is
      // thrown.
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYSPLASH: {
          if("layout/activity_splash_0".equals(tag)) {
            // Pairs activity_splash with ErrorBindingImpl; other cases pair each layout with the
            // binding class named here.
            return new ErrorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTAGREEMENT: {
          if("layout/fragment_agreement_0".equals(tag)) {
            return new WebViewOkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_agreement is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTFORCEDUPDATE: {
          if("layout/fragment_forced_update_0".equals(tag)) {
            return new UpdateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forced_update is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTHOME: {
          if("layout/fragment_home_0".equals(tag)) {
            return new WebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTPOPINFOWEBVIEW: {
          if("layout/fragment_popinfo_webview_0".equals(tag)) {
            return new ErrorWebBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_popinfo_webview is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTWEBVIEW: {
          if("layout/fragment_webview_0".equals(tag)) {
            return new WebTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any tag is read from views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this only checks that the first view has a tag. No case builds a
    // multi-root binding, so the result is always null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag returns 0; for example, "layout/fragment_home_0" returns
    // R.layout.fragment_home.
    Integer layoutId = tag == null ? null : LAYOUT_ID_BY_TAG.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ID 0 has a name ("_all"); every other ID returns null.
    return localId == 0 ? "_all" : null;
  }
}
