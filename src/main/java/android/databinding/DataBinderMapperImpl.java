/*
 * Maps layout resource ids and root-view tags to the generated binding classes for six layouts,
 * and maps numeric binding-variable ids back to their names. getDataBinder checks that the view's
 * tag is the expected "layout/<name>_0" string before it constructs the binding. getLayoutId goes
 * the other way, from tag to layout id. Unknown layouts and tags give null or 0 rather than an
 * exception.
 */
package android.databinding;

import android.view.View;

import com.pelnetro.zappointplus.databinding.AccountContentBinding;
import com.pelnetro.zappointplus.databinding.FragmentAccountDetailBinding;
import com.pelnetro.zappointplus.databinding.FragmentEditNameBinding;
import com.pelnetro.zappointplus.databinding.FragmentGetPicBinding;
import com.pelnetro.zappointplus.databinding.FragmentOutofquotaBinding;
import com.pelnetro.zappointplus.databinding.PotriatFrameBinding;
import com.quarevia.quarevia.R;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case follows the same rule: a null tag throws RuntimeException and a mismatched tag
    // throws IllegalArgumentException. For example, a view tagged "layout/fragment_get_pic_0"
    // passed with R.layout.fragment_get_pic yields a FragmentGetPicBinding, but the same view
    // passed with R.layout.account_content throws.
    switch(layoutId) {
      case R.layout.account_content: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/account_content_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for account_content is invalid. Received: " + tag);
        }
        return new AccountContentBinding(bindingComponent, view);
      }
      case R.layout.fragment_account_detail: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/fragment_account_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_account_detail is invalid. Received: " + tag);
        }
        return new FragmentAccountDetailBinding(bindingComponent, view);
      }
      case R.layout.fragment_edit_name: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/fragment_edit_name_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_edit_name is invalid. Received: " + tag);
        }
        return new FragmentEditNameBinding(bindingComponent, view);
      }
      case R.layout.fragment_get_pic: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/fragment_get_pic_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_get_pic is invalid. Received: " + tag);
        }
        return new FragmentGetPicBinding(bindingComponent, view);
      }
      case R.layout.fragment_outofquota: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/fragment_outofquota_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_outofquota is invalid. Received: " + tag);
        }
        return new FragmentOutofquotaBinding(bindingComponent, view);
      }
      case R.layout.potriat_frame: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/potriat_frame_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for potriat_frame is invalid. Received: " + tag);
        }
        return new PotriatFrameBinding(bindingComponent, view);
      }
    }
    // A layout id outside the six cases is not an error here; the caller gets null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Switching on a null String would throw NullPointerException, so null is mapped to 0, the
    // same result as an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/fragment_edit_name_0":
        return R.layout.fragment_edit_name;
      case "layout/fragment_account_detail_0":
        return R.layout.fragment_account_detail;
      case "layout/fragment_outofquota_0":
        return R.layout.fragment_outofquota;
      case "layout/fragment_get_pic_0":
        return R.layout.fragment_get_pic;
      case "layout/potriat_frame_0":
        return R.layout.potriat_frame;
      case "layout/account_content_0":
        return R.layout.account_content;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // The id is used directly as an array index, so anything outside 0..7 returns null; for
    // example, 7 gives "user" and 8 gives null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // No multi-root layout is mapped, so this returns null for every layout id.
    return null;
  }

  /**
   * Each name's position in sKeys is its numeric id, so reordering the entries changes what
   * convertBrIdToString returns.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all",
      "checked",
      "dialog",
      "displayType",
      "handler",
      "imageFp",
      "picture",
      "user"
    };
  }
}
