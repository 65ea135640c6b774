/*
 * Full-screen editor for one sketch. It unpacks the sketch bytes from the launching intent, hosts
 * a SketchPad for drawing, and returns the re-packed bytes as its result. Done returns RESULT_OK
 * with deleted false. Delete asks for confirmation, then clears the sketch and returns RESULT_OK
 * with deleted true. Cancel returns RESULT_CANCELED with no data. Resume and pause report state
 * changes to PersistentService, and window attach and configuration changes call resizeView with a
 * single-thread execution context.
 */
package wmgc.mobi.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import cyborg.droid.CyborgActivity;
import cyborg.javawrap.Log;
import cyborg.util.execution;

import wmgc.mobi.service.PersistentService$;

public class SketchActivity extends AppCompatActivity {
  private SketchPad pad;
  /**
   * A single worker thread named SKETCHPOOL, handed to each resizeView call; SketchPad keeps its
   * own separate executor.
   */
  private execution.ScheduledExecutionContext sec = new execution.ScheduledExecutionContext(1, "SKETCHPOOL");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.setGlobalTag("wmgc");
    super.onCreate(savedInstanceState);

    // If the extra is missing or unpacking throws, the activity closes before any result is set,
    // so the caller receives RESULT_CANCELED.
    OldSketch sketch;
    try {
      Intent intent = getIntent();
      byte[] data = intent.getExtras().getByteArray("sketch");
      sketch = OldSketchScala$.MODULE$.unpack(data);
    } catch (Exception exn) {
      Log.$e("Exception unpacking sketch: " + exn.getMessage());
      exn.printStackTrace();
      finish();
      return;
    }

    RelativeLayout layout = new RelativeLayout(this);
    // Passing null for the executor makes SketchPad create its own single-thread pool.
    pad = new SketchPad(this, sketch, null);
    layout.addView(pad);

    setContentView(layout);
    setTitle("Freehand");
  }

  @Override
  public void onResume() {
    super.onResume();
    PersistentService$.MODULE$.updateAppStateForJavaToSketch();
  }

  @Override
  public void onPause() {
    super.onPause();
    PersistentService$.MODULE$.updateAppStateForJavaToTransitional();
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.sketch_menu, menu);
    return true;
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    // Delete is shown only while the sketch has strokes. If onCreate bailed out and pad is null,
    // the caught exception returns false, so no menu is shown.
    try {
      menu.findItem(R.id.delete).setVisible(!pad.sketch.isEmpty());
    } catch (Exception exn) {
      return false;
    }
    return true;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    new CyborgActivity.CyborgActivityExt(this).resizeView(
      GlobalStore.getCachedAccount(),
      sec);
  }

  /**
   * The result carries the full packed sketch; after a delete it holds an empty drawing with its
   * document, page and selector kept.
   */
  private void saveAndFinish(Boolean deleted) {
    Intent intent = new Intent();
    intent.putExtra("sketch", pad.pack());
    intent.putExtra("deleted", deleted);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.done) {
      saveAndFinish(false);
      return true;
    } else if (item.getItemId() == R.id.cancel) {
      // No data is attached, so every edit made in this session is discarded.
      setResult(RESULT_CANCELED); finish();
      return true;
    } else if (item.getItemId() == R.id.undo) {
      pad.undo();
      return true;
    } else if (item.getItemId() == R.id.delete) {
      delete();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    new CyborgActivity.CyborgActivityExt(this).resizeView(
          GlobalStore.getCachedAccount(),
          sec);
  }

  private void delete() { // ask, then clear the sketch
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    // Not cancelable by back or an outside touch, so only Yes or No closes the dialog.
    alertDialogBuilder.setTitle("Delete Freehand")
      .setMessage("Are you sure you want to delete this freehand?\n" +
                  "It will be deleted permanently.")
      .setCancelable(false)
      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          pad.clear();
          saveAndFinish(true); // send it the intent to delete
        }
      })
      .setNegativeButton("No", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }
}
