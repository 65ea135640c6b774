package wmgc.mobi.service;

/**
 * Keeps which state the app is in.
 */
public final class PersistentService$ {
  public static final PersistentService$ MODULE$ = new PersistentService$();

  public String appState;

  public void updateAppStateForJavaToSketch() {
    appState = "sketch";
  }

  public void updateAppStateForJavaToTransitional() {
    appState = "transitional";
  }
}
