// Stand-in for HoloGraphLibrary's PieGraph: slices clockwise from 12 o'clock in a centred circle; a tap on a slice reports its index.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PieGraph extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
  private OnSliceClickedListener listener;

  public PieGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addSlice(PieSlice slice) {
    slices.add(slice);
    invalidate();
  }

  public PieSlice getSlice(int index) {
    return slices.get(index);
  }

  public void setOnSliceClickedListener(OnSliceClickedListener listener) {
    this.listener = listener;
  }

  private float radius() {
    return Math.min(getWidth(), getHeight()) / 2f;
  }

  private float sweep(PieSlice slice) {
    float total = 0;
    for (PieSlice s : slices) {
      total += s.getValue();
    }
    return 360 * slice.getValue() / total;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float r = radius();
    // Slices are drawn as filled wedges from the centre, unlike HoloGraphLibrary's PieGraph, which
    // draws a ring of set thickness with a hole in the middle.
    RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
    float start = -90;
    for (PieSlice slice : slices) {
      paint.setColor(slice.getColor());
      canvas.drawArc(oval, start, sweep(slice), true, paint);
      start += sweep(slice);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float dx = event.getX() - getWidth() / 2f;
    float dy = event.getY() - getHeight() / 2f;
    if (event.getAction() == MotionEvent.ACTION_UP && listener != null
        && dx * dx + dy * dy <= radius() * radius()) {
      // Degrees clockwise from 12 o'clock, as drawn.
      float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360);
      float end = 0;
      for (int i = 0; i < slices.size(); i++) {
        end += sweep(slices.get(i));
        if (angle < end) {
          listener.onClick(i);
          break;
        }
      }
    }
    return true;
  }

  public interface OnSliceClickedListener {
    void onClick(int index);
  }
}
