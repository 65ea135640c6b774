// Stand-in for the Cyborg library, which can't be had here: only the members this project calls.
package cyborg.droid;

import android.accounts.Account;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.View.MeasureSpec;

import cyborg.util.execution;

public class CyborgActivity {
  public static class CyborgActivityExt {
    private Activity activity;

    public CyborgActivityExt(Activity activity) {
      this.activity = activity;
    }

    /**
     * Runs on sec, then lays the window's views out again on the UI thread at the window's
     * current size. The account may be null.
     */
    public void resizeView(Account account, execution.ScheduledExecutionContext sec) {
      sec.execute(new Runnable() {
        public void run() {
          activity.runOnUiThread(new Runnable() {
            public void run() {
              Point size = new Point();
              activity.getWindowManager().getDefaultDisplay().getSize(size);
              View decor = activity.getWindow().getDecorView();
              decor.measure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY));
              decor.layout(0, 0, size.x, size.y);
            }
          });
        }
      });
    }
  }
}
