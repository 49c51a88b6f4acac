package TWC;

import unnamed.ConfigBase;

/**
 * Sets Application.idle when two polls 200 ms apart are further apart than ConfigBase.idleTimeout;
 * nothing here clears the flag.
 */
public final class IdleMonitor extends Thread {
  public long lastTick = 0;

  public IdleMonitor(Application application) {
  }

  public final void run() {
    while(true) {
      long now = System.currentTimeMillis();
      // a gap between two ticks longer than the idle timeout flags the application as idle
      if(this.lastTick != 0L && now - this.lastTick > ConfigBase.idleTimeout) {
        Application.idle = true;
        this.lastTick = 0;
      }

      this.lastTick = now;

      try {
        Thread.sleep(200L);
      } catch (Exception e) {
        ;
      }
    }
  }
}
