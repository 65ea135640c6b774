/*
 * Custom view that draws a sketch inside a centred square and turns touches into strokes. A
 * touch-down schedules a colour palette to appear after 500 ms on a background executor, unless a
 * stroke has started by then. While the palette shows, dragging over one of six colour circles
 * selects the colour for later strokes. The UI thread and the executor thread share the down point
 * and the showPalette and hasMoved flags, guarded by locking on the ShowPalette task object. area
 * is set in onSizeChanged, which must run before onDraw or touch handling use it.
 */
package wmgc.mobi.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SketchPad extends View {
  private Paint paint;
  private Paint bgPaint;
  private Paint areaPaint;
  public OldSketch sketch;
  private Rect area;
  private boolean showPalette;
  private boolean hasMoved;
  private Paint shadePaint;
  /**
   * An index into palette, not a colour value; each new stroke stores it as its colour.
   */
  private int selectedColour;

  private ScheduledThreadPoolExecutor threadPool;

  /**
   * Runs on the executor thread. It posts invalidate through the handler because views must be
   * redrawn on the UI thread, where the handler was created in init.
   */
  private class ShowPalette implements Runnable {
    public void run() {
      synchronized (showPaletteThread) {
        if (!hasMoved) {
          showPalette = true;
          handler.post(new Runnable() {
            public void run() {
              SketchPad.this.invalidate();
            }
          });
        }
      }
    }
  }

  private Handler handler;
  private ShowPalette showPaletteThread;
  private float downX;
  private float downY;

  private void init(OldSketch sketch) {
    this.sketch = sketch;
    if (threadPool == null) {
      threadPool = new ScheduledThreadPoolExecutor(1);
      // The pad's own thread ends once idle, so none outlives the activity.
      threadPool.setKeepAliveTime(1, TimeUnit.SECONDS);
      threadPool.allowCoreThreadTimeOut(true);
    }

    handler = new Handler();
    showPaletteThread = new ShowPalette();

    paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setStrokeWidth(2);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);

    bgPaint = new Paint();
    bgPaint.setColor(0xffafb5bb);
    areaPaint = new Paint();
    areaPaint.setColor(Color.WHITE);

    shadePaint = new Paint();
    shadePaint.setColor(Color.GRAY);
    shadePaint.setAlpha(50);

    // Order matters: a stroke's stored colour is its index in this list, so reordering changes how
    // saved sketches draw. Six colours give 60-degree steps, so circle i sits at angle i times
    // pi/3.
    int[] colours = {Color.BLACK, Color.WHITE, Color.GREEN, Color.BLUE,
                     Color.RED, Color.YELLOW};
    palette = new ArrayList<Pair<Paint, Double>>(colours.length);
    double interval = 2 * Math.PI / colours.length;
    for (int i = 0; i < colours.length; ++i) {
      Paint circlePaint = new Paint();
      circlePaint.setColor(colours[i]);
      circlePaint.setStrokeWidth(8);
      circlePaint.setStrokeCap(Paint.Cap.ROUND);
      circlePaint.setStyle(Paint.Style.STROKE);
      circlePaint.setAntiAlias(true);
      palette.add(new Pair<Paint, Double>(circlePaint,
                  interval * i));
    }

    selectedColour = 0;
  }

  public SketchPad(Context context, OldSketch sketch,
                   ScheduledThreadPoolExecutor threadPool) {
    super(context);
    this.threadPool = threadPool;
    init(sketch);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Portrait leaves 190 px spare and landscape leaves 10. For example, 1080x1920 gives dim 890
    // and area left 95, top 515, right 985, bottom 1405.
    int dw = (h > w)? 190 : 10;
    int dim = Math.min(w, h) - dw;
    sketch.setDimensions(dim, dim);
    area = new Rect((getWidth() - dim) / 2,
        (getHeight() - dim) / 2,
        (getWidth() + dim) / 2,
        (getHeight() + dim) / 2);
  }

  // radius of the ring the palette circles are placed on around the touch-down point
  final float paletteRadius = 100;
  final float circleRadius = 40;
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawPaint(bgPaint);
    canvas.drawRect(area, areaPaint);

    // canvas.save/restore to preserve a clipping region
    canvas.save();
    canvas.clipRect(area);
    canvas.translate(area.left, area.top); // make 0,0 in sketch {0,0}
    for (OldSketch.LineSegment segment : sketch.lines) {
      // A stroke's colour must be a valid palette index, 0 to 5.
      canvas.drawPath(segment.path, palette.get(segment.colour).first);
    }
    canvas.restore();

    if (showPalette) {
      // A shaded disc of radius 150 sits behind the ring; the selected circle gets a white outline
      // and the rest get black.
      canvas.drawCircle(downX, downY, paletteRadius * 1.5f, shadePaint);
      for (int i = 0; i < palette.size(); ++i) {
        Pair<Paint, Double> circle = palette.get(i);
        if (i == selectedColour) paint.setColor(Color.WHITE);
        else paint.setColor(Color.BLACK);
        drawCircle(canvas, downX, downY, circle.second, circle.first, paint);
      }
    }
  }

  private void drawCircle(Canvas canvas, float downx, float downy,
          double angle, Paint fill, Paint stroke) {

    // Angle 0 is to the right of the touch point, and angles grow clockwise on screen because y
    // points down. The fill style is switched back to STROKE because the same Paint draws strokes
    // in onDraw.
    float x = downx + (float) Math.cos(angle) * paletteRadius;
    float y = downy + (float) Math.sin(angle) * paletteRadius;
    fill.setStyle(Paint.Style.FILL);
    canvas.drawCircle(x, y, circleRadius, fill);
    fill.setStyle(Paint.Style.STROKE);
    canvas.drawCircle(x, y, circleRadius, stroke);
  }


  private ArrayList<Pair<Paint, Double>> palette;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      synchronized (showPaletteThread) {
        // Cancels a palette task still pending from the previous touch before scheduling a new
        // one.
        threadPool.remove(showPaletteThread);
        downX = event.getX();
        downY = event.getY();
        hasMoved = false;
        showPalette = false;
        threadPool.schedule(showPaletteThread, 500,
                TimeUnit.MILLISECONDS);
      }
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      synchronized (showPaletteThread) {
        if (showPalette) {
          // find if we are over a circle and if not
          // do nothing!
          for (int i = 0; i < palette.size(); ++i) {
            double angle = palette.get(i).second;

            float cx = downX + (float) Math.cos(angle) * paletteRadius;
            float cy = downY + (float) Math.sin(angle) * paletteRadius;
            float dx = cx - event.getX();
            float dy = cy - event.getY();

            // The hit test uses a square of side 80 around each circle centre rather than the
            // circle itself, and the first match wins.
            if (Math.abs(dx) < circleRadius && Math.abs(dy) < circleRadius) {
              selectedColour = i;
              break;
            }
          }
        } else {
          // offset from the touch-down point
          float dx = downX - event.getX();
          float dy = downY - event.getY();

          // Only draw inside the area, once either offset is past a small threshold
          if (area.contains((int) downX, (int) downY) &&
              area.contains((int) event.getX(), (int) event.getY()) &&
              (Math.abs(dx) > 3 || Math.abs(dy) > 3)) {
            if (!hasMoved) {
              sketch.moveTo(downX - area.left, downY - area.top,
                  selectedColour);
              hasMoved = true;
            }
            // Screen coordinates become sketch coordinates by subtracting area's corner; for
            // example, a touch at 200,600 with the corner at 95,515 gives 105,85.
            sketch.lineTo(event.getX() - area.left, event.getY() - area.top);
          }
        }
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      synchronized (showPaletteThread) {
        // Removing the task and setting hasMoved under the lock stops a palette from appearing
        // after lift-off, even if the task is already waiting on the lock.
        threadPool.remove(showPaletteThread);
        float dx = downX - event.getX();
        float dy = downY - event.getY();

        if (showPalette) {
          showPalette = false;
        } else {
          if (area.contains((int) downX, (int) downY) &&
              Math.abs(dx) < 3 && Math.abs(dy) < 3) {
            // single tap: draw a short dot
            if (!hasMoved) {
              sketch.moveTo(downX - area.left, downY - area.top,
                            selectedColour);
            }
            // A one-pixel downward segment makes a tap visible as a dot; if a stroke had already
            // begun, the dot extends that stroke instead.
            sketch.lineTo(downX - area.left, downY + 1 - area.top);
          }
          hasMoved = true;
        }
      }
    }

    // Every event triggers a redraw, including events that changed nothing.
    invalidate();

    // Returning true keeps this view receiving the rest of the gesture.
    return true;
  }

  public byte[] pack() {
    return sketch.pack();
  }

  /**
   * Removes the last whole stroke and redraws at once.
   */
  public void undo() {
    sketch.undo();
    invalidate();
  }

  public void clear() {
    sketch.clear();
    invalidate();
  }
}
