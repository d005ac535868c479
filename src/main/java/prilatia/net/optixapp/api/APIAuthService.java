package prilatia.net.optixapp.api;

import android.content.Context;

public class APIAuthService {

  /**
   * The signed-in user's id, stored under "auth_userId" in the palette file; -1 when signed out.
   */
  public static int getUserId(final Context context) {
    // Same file the migration copies into, so a migrated user id is read here.
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getInt("auth_userId", -1);
  }
}
