// Stand-in for FancyCoverFlow's adapter: getView hands on to getCoverFlowItem.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {
  @Override
  public View getView(int i, View reusableView, ViewGroup parent) {
    // Unwrapped here; the library wraps each item.
    return getCoverFlowItem(i, reusableView, parent);
  }

  public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup parent);
}
