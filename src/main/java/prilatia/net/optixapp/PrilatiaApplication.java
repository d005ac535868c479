package prilatia.net.optixapp;

import android.app.Application;

import prilatia.net.optixapp.utilities.PersistenceUtil;

/**
 * The app's Application. Creating its PersistenceUtil at start runs the preference migration.
 */
public class PrilatiaApplication extends Application {
  private PersistenceUtil persistenceUtil;

  @Override public void onCreate() {
    super.onCreate();
    persistenceUtil = new PersistenceUtil(this);
  }
}
