// Stand-in for the Cyborg library, which can't be had here: only the members this project calls.
package cyborg.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class execution {
  public static class ScheduledExecutionContext {
    private ScheduledThreadPoolExecutor pool;

    public ScheduledExecutionContext(int threads, final String name) {
      pool = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
        public Thread newThread(Runnable work) {
          Thread thread = new Thread(work, name);
          thread.setDaemon(true);
          return thread;
        }
      });
      // Idle threads end, so a context per activity leaves none behind.
      pool.setKeepAliveTime(1, TimeUnit.SECONDS);
      pool.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable work) {
      pool.execute(work);
    }
  }
}
