// Stand-in for FancyCoverFlow: a plain Gallery with the members the app calls.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
  private boolean reflectionEnabled;

  public FancyCoverFlow(Context context) {
    super(context);
  }

  public FancyCoverFlow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Only stored; the library draws item reflections when enabled.
   */
  public void setReflectionEnabled(boolean reflectionEnabled) {
    this.reflectionEnabled = reflectionEnabled;
  }

  public static class LayoutParams extends Gallery.LayoutParams {
    public LayoutParams(int width, int height) {
      super(width, height);
    }
  }
}
