/*
 * Checks that constructing PersistenceUtil moves every old PRILATIA_PREFS entry into the palette
 * file with its type intact and empties the old file. It also checks that a second construction
 * leaves values written since untouched.
 */
package prilatia.net.optixapp.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.utilities.PersistenceUtil;

@RunWith(RobolectricTestRunner.class)
public class PersistenceMigrationTest {

  @Test public void oldPrefsMoveToPaletteOnceWithTheirTypes() {
    PrilatiaApplication app = (PrilatiaApplication) RuntimeEnvironment.getApplication();
    SharedPreferences old = app.getSharedPreferences("PRILATIA_PREFS", Context.MODE_PRIVATE);
    // Writes one value of each type migratePrefs handles; the long exceeds int range, so it must
    // survive as a long; commit makes the writes land before the migration reads them.
    old.edit().putBoolean("b", true).putInt("auth_userId", 42).putLong("l", 5_000_000_000L)
        .putFloat("f", 1.5f).putString("s", "text")
        .putStringSet("set", Collections.singleton("ssid")).commit();

    // The application ran its own migration at startup, before these old values existed, so this
    // construction is the one that moves them.
    new PersistenceUtil(app);

    SharedPreferences palette =
        app.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    assertTrue(palette.getBoolean("b", false));
    assertEquals(42, palette.getInt("auth_userId", -1));
    assertEquals(5_000_000_000L, palette.getLong("l", 0));
    assertEquals(1.5f, palette.getFloat("f", 0), 0);
    assertEquals("text", palette.getString("s", null));
    assertEquals(Collections.singleton("ssid"), palette.getStringSet("set", null));
    assertTrue(old.getAll().isEmpty());

    // The old file is now empty, so a second migration has nothing to copy and the 7 must survive
    // it.
    palette.edit().putInt("auth_userId", 7).commit();
    new PersistenceUtil(app);
    assertEquals(7, palette.getInt("auth_userId", -1));
  }
}
