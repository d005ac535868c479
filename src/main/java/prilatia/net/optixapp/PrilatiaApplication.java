package prilatia.net.optixapp;

import android.app.Application;

import prilatia.net.optixapp.utilities.PersistenceUtil;

/**
 * The app's Application. Creating a PersistenceUtil at start runs the preference migration.
 */
public class PrilatiaApplication extends Application {

  /**
   * Runs before any activity starts, so screens read already-migrated values.
   */
  @Override public void onCreate() {
    super.onCreate();
    new PersistenceUtil(this);
  }
}
