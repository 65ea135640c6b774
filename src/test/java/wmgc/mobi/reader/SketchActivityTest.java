/*
 * Runs the sketch editor under Robolectric at xxhdpi and checks it end to end. It covers launching
 * from a packed sketch, cancelling on missing or unreadable data, the shared app state on resume
 * and pause, keeping the pad through a turn to landscape, where touches land, choosing a colour by
 * holding still, and the menu items. Helpers start the activity and run the main looper until
 * idle. They find the pad as the first child of the content root and feed it synthetic touches.
 * result and assertCancelled read what the finished activity handed back.
 */
package wmgc.mobi.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import wmgc.mobi.service.PersistentService$;

/**
 * Opens the editor as the app does, from OldSketch.getIntent, and drives it with touches on the
 * pad and clicks on the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SketchActivityTest {
  /**
   * Draws a colour 0 stroke from (1,2) to (3,4) and a colour 4 stroke from (5,6) to (7,8). A fresh
   * copy is built on each call, so tests can compare the editor's sketch with an untouched one.
   */
  static OldSketch twoStrokes() {
    OldSketch sketch = new OldSketch("doc", "page", "sel");
    sketch.moveTo(1, 2, 0);
    sketch.lineTo(3, 4);
    sketch.moveTo(5, 6, 4);
    sketch.lineTo(7, 8);
    return sketch;
  }

  /**
   * setup drives the activity through create, start and resume until it is visible. idle then runs
   * posted main-thread work, so layout and menu are ready before a test looks at them.
   */
  static ActivityController<SketchActivity> start(Intent intent) {
    ActivityController<SketchActivity> controller =
        Robolectric.buildActivity(SketchActivity.class, intent).setup();
    idle();
    return controller;
  }

  static SketchActivity open(OldSketch sketch) {
    return start(sketch.getIntent(RuntimeEnvironment.getApplication())).get();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static SketchPad pad(Activity activity) {
    ViewGroup content = activity.findViewById(android.R.id.content);
    // Expects the content's first child to be a ViewGroup whose own first child is the pad; any
    // other layout makes these casts throw.
    return (SketchPad) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
  }

  /** The top left corner of the pad's square area, as the pad lays it out. */
  static int[] corner(SketchPad pad) {
    int w = pad.getWidth(), h = pad.getHeight();
    // For example, a 1080x1920 pad gives a side of 1080 - 190 = 890 and a corner of (95, 515); a
    // landscape pad subtracts only 10.
    int dim = Math.min(w, h) - (h > w ? 190 : 10);
    return new int[] {(w - dim) / 2, (h - dim) / 2};
  }

  static void touch(View pad, int action, float x, float y) {
    // Down time, event time and meta state are all 0. dispatchTouchEvent handles the event before
    // returning, so it can be recycled straight away.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    pad.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Sends eleven events: a down, then ten moves at each tenth of the way using integer division,
   * then an up on the last move's point. With dx 60 the moves step x by 6.
   */
  static void swipe(View pad, int x, int y, int dx, int dy) {
    touch(pad, MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= 10; ++i) {
      touch(pad, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
    }
    touch(pad, MotionEvent.ACTION_UP, x + dx, y + dy);
  }

  /**
   * Searches the view tree depth first and returns the menu of the first ActionMenuView found, or
   * null if there is none.
   */
  static Menu shownMenu(View view) {
    if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
        Menu menu = shownMenu(((ViewGroup) view).getChildAt(i));
        if (menu != null) return menu;
      }
    }
    return null;
  }

  static OldSketch result(Activity activity, boolean deleted) throws Exception {
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent data = shadowOf(activity).getResultIntent();
    // The default is the opposite of the expected flag, so a missing "deleted" extra fails the
    // check.
    assertEquals(deleted, data.getBooleanExtra("deleted", !deleted));
    // Reopening the returned "sketch" bytes also checks that they parse.
    return new OldSketch(data.getByteArrayExtra("sketch"));
  }

  static void assertCancelled(Activity activity) {
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    assertNull(shadowOf(activity).getResultIntent());
  }

  @Test
  public void opensFromTheSketchIntent() {
    SketchActivity activity = open(twoStrokes());
    assertEquals("Freehand", activity.getTitle().toString());
    assertFalse(activity.isFinishing());
    // Lines are compared by their string form, which includes colour and every point.
    assertEquals(twoStrokes().lines.toString(), pad(activity).sketch.lines.toString());
  }

  @Test
  public void missingOrGarbledSketchCancels() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class);
    assertCancelled(start(intent).get());
    // The first intent has no sketch extra at all; the second carries two bytes that do not open
    // as a sketch. Either way the editor finishes cancelled.
    assertCancelled(start(intent.putExtra("sketch", new byte[] {(byte) 0x87, 1})).get());
  }

  @Test
  public void appStateFollowsTheEditor() {
    ActivityController<SketchActivity> controller =
        start(twoStrokes().getIntent(RuntimeEnvironment.getApplication()));
    // Resuming sets the shared state to "sketch", and pausing sets it to "transitional".
    assertEquals("sketch", PersistentService$.MODULE$.appState);
    controller.pause();
    assertEquals("transitional", PersistentService$.MODULE$.appState);
  }

  @Test
  public void turningToLandscapeKeepsTheEditorAndItsStroke() throws Exception {
    ActivityController<SketchActivity> controller =
        start(new OldSketch("doc", "page", "sel").getIntent(RuntimeEnvironment.getApplication()));
    SketchActivity activity = controller.get();
    SketchPad pad = pad(activity);
    swipe(pad, pad.getWidth() / 2, pad.getHeight() / 2, 60, 40);
    // The pad starts taller than wide.
    assertTrue(pad.getHeight() > pad.getWidth());

    // Adding the land qualifier and signalling the change starts a resize that finishes later, so
    // the loop below polls for up to 200 x 10 ms until the pad is wider than tall.
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange();
    // The resize runs on its own pool, then on the main thread.
    for (int i = 0; i < 200 && pad.getWidth() <= pad.getHeight(); ++i) {
      Thread.sleep(10);
      idle();
    }
    // assertSame shows the activity handled the turn itself rather than being recreated, so its
    // pad and the stroke drawn before the turn remain.
    assertSame(activity, controller.get());
    assertFalse(activity.isFinishing());
    assertSame(pad, pad(activity));
    assertEquals(1, pad.sketch.lines.size());
    assertTrue(pad.getWidth() > pad.getHeight());
  }

  @Test
  public void touchesDrawInsideTheArea() {
    SketchPad pad = pad(open(new OldSketch("doc", "page", "sel")));
    int[] corner = corner(pad);
    int x = pad.getWidth() / 2, y = pad.getHeight() / 2;

    swipe(pad, x, y, 60, 40);
    OldSketch.LineSegment line = pad.sketch.lines.get(0);
    assertEquals(0, line.colour);
    assertEquals(11, line.points.size());
    // Stroke points are stored relative to the square's corner, that is, screen position minus
    // corner.
    assertEquals(x - corner[0], line.points.get(0).x, 0);
    assertEquals(y - corner[1], line.points.get(0).y, 0);
    assertEquals(x + 60 - corner[0], line.points.get(10).x, 0);
    assertEquals(y + 40 - corner[1], line.points.get(10).y, 0);

    touch(pad, MotionEvent.ACTION_DOWN, x, y);
    touch(pad, MotionEvent.ACTION_UP, x, y);
    // The float cast makes the numbers print like 445.0, matching the points' toString.
    String dot = "(" + (float) (x - corner[0]) + " " + (float) (y - corner[1]) + ")";
    String below = "(" + (float) (x - corner[0]) + " " + (float) (y + 1 - corner[1]) + ")";
    // A tap with no movement becomes a two-point stroke whose second point is one pixel below the
    // first.
    assertEquals("LineSegment<0: " + dot + below + ">", pad.sketch.lines.get(1).toString());

    // A swipe from 60 left of centre across 120 stays inside the square and is kept whole, with
    // all eleven points.
    swipe(pad, x - 60, y, 120, 0);
    assertEquals(3, pad.sketch.lines.size());
    assertEquals(11, pad.sketch.lines.get(2).points.size());

    // This swipe starts 20 left of the square and ends inside it, yet adds no stroke, so a stroke
    // must begin within the area.
    swipe(pad, corner[0] - 20, y, 120, 0);
    assertEquals(3, pad.sketch.lines.size());
  }

  @Test
  public void holdingStillOpensThePaletteToChooseAColour() throws Exception {
    SketchPad pad = pad(open(new OldSketch("doc", "page", "sel")));
    int x = pad.getWidth() / 2, y = pad.getHeight() / 2;
    // The down is held for a second and pending main-thread work is run, after which the palette
    // is showing.
    touch(pad, MotionEvent.ACTION_DOWN, x, y);
    Thread.sleep(1000);
    idle();
    // Green, the third colour, sits at 120 degrees on the ring of radius 100.
    float gx = x + (float) Math.cos(2 * Math.PI / 3) * 100;
    float gy = y + (float) Math.sin(2 * Math.PI / 3) * 100;
    touch(pad, MotionEvent.ACTION_MOVE, gx, gy);
    touch(pad, MotionEvent.ACTION_UP, gx, gy);
    // Picking a colour from the palette adds no stroke.
    assertTrue(pad.sketch.isEmpty());

    swipe(pad, x, y, 60, 40);
    // The next stroke uses the chosen colour, index 2.
    assertEquals(2, pad.sketch.lines.get(0).colour);
  }

  @Test
  public void doneReturnsTheDrawnSketch() throws Exception {
    SketchActivity activity = open(new OldSketch("doc", "page", "sel"));
    SketchPad pad = pad(activity);
    swipe(pad, pad.getWidth() / 2, pad.getHeight() / 2, 60, 40);
    shadowOf(activity).clickMenuItem(R.id.done);
    // Done returns the pad's strokes unchanged, with deleted false.
    assertEquals(pad.sketch.lines.toString(), result(activity, false).lines.toString());
  }

  @Test
  public void cancelReturnsNothing() {
    SketchActivity activity = open(twoStrokes());
    shadowOf(activity).clickMenuItem(R.id.cancel);
    assertCancelled(activity);
  }

  @Test
  public void undoRemovesTheLastStrokeOnly() {
    SketchActivity activity = open(twoStrokes());
    // Undo drops only the last stroke and leaves the editor open.
    shadowOf(activity).clickMenuItem(R.id.undo);
    assertEquals(twoStrokes().lines.subList(0, 1).toString(),
        pad(activity).sketch.lines.toString());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void deleteIsOfferedOnlyForADrawing() {
    // An empty sketch shows done but hides delete; a sketch with strokes shows delete.
    Menu menu = shownMenu(open(new OldSketch("doc", "page", "sel")).getWindow().getDecorView());
    assertTrue(menu.findItem(R.id.done).isVisible());
    assertFalse(menu.findItem(R.id.delete).isVisible());
    menu = shownMenu(open(twoStrokes()).getWindow().getDecorView());
    assertTrue(menu.findItem(R.id.delete).isVisible());
  }

  @Test
  public void deleteAsksFirst() throws Exception {
    SketchActivity activity = open(twoStrokes());
    shadowOf(activity).clickMenuItem(R.id.delete);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The negative button closes the dialog and leaves both strokes and the editor in place.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());
    assertEquals(2, pad(activity).sketch.lines.size());

    shadowOf(activity).clickMenuItem(R.id.delete);
    // The positive button confirms: the result carries deleted true and an empty sketch.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(result(activity, true).isEmpty());
  }
}
