// Stand-in for HoloGraphLibrary's BarGraph: bars in equal columns, value above, name below; a tap on a bar reports its index.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BarGraph extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private ArrayList<Bar> bars = new ArrayList<Bar>();
  private OnBarClickedListener listener;

  public BarGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextSize(24);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  public void setBars(ArrayList<Bar> bars) {
    this.bars = bars;
    invalidate();
  }

  public void setOnBarClickedListener(OnBarClickedListener listener) {
    this.listener = listener;
  }

  /** Bar i: the middle half of column i, its height in proportion to value / largest value. */
  private RectF barRect(int i) {
    float max = 0;
    for (Bar bar : bars) {
      max = Math.max(max, bar.getValue());
    }
    float width = getWidth() / (float) bars.size();
    float text = paint.getTextSize() * 1.5f;
    float bottom = getHeight() - text;
    float height = max > 0 ? (bottom - text) * bars.get(i).getValue() / max : 0;
    return new RectF(width * i + width / 4, bottom - height, width * (i + 1) - width / 4, bottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for (int i = 0; i < bars.size(); i++) {
      Bar bar = bars.get(i);
      RectF rect = barRect(i);
      paint.setColor(bar.getColor());
      canvas.drawRect(rect, paint);
      canvas.drawText(bar.getValueString(), rect.centerX(), rect.top - 8, paint);
      canvas.drawText(bar.getName(), rect.centerX(), getHeight() - 8, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
      for (int i = 0; i < bars.size(); i++) {
        if (barRect(i).contains(event.getX(), event.getY())) {
          listener.onClick(i);
        }
      }
    }
    return true;
  }

  public interface OnBarClickedListener {
    void onClick(int index);
  }
}
