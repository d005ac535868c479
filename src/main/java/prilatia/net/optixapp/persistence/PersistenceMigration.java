package prilatia.net.optixapp.persistence;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PersistenceMigration {

  /**
   * Copies every entry of the old preferences file into the palette file, each with its own type,
   * then clears the old file so that a later run brings nothing back.
   */
  @SuppressWarnings("unchecked")
  public static void migratePrefs(final SharedPreferences old, final SharedPreferences palette) {
    final SharedPreferences.Editor editor = palette.edit();
    // The branches below cover every type preferences can hold, so each value keeps its type in
    // the copy.
    for (Map.Entry<String, ?> entry : old.getAll().entrySet()) {
      final Object value = entry.getValue();
      if (value instanceof Boolean) {
        editor.putBoolean(entry.getKey(), (Boolean) value);
      } else if (value instanceof Integer) {
        editor.putInt(entry.getKey(), (Integer) value);
      } else if (value instanceof Long) {
        editor.putLong(entry.getKey(), (Long) value);
      } else if (value instanceof Float) {
        editor.putFloat(entry.getKey(), (Float) value);
      } else if (value instanceof String) {
        editor.putString(entry.getKey(), (String) value);
      } else if (value instanceof Set) {
        // Preferences only hold string sets, so the unchecked cast matches what getAll returns.
        editor.putStringSet(entry.getKey(), (Set<String>) value);
      }
    }
    editor.apply();
    // Clearing makes a second run copy nothing, so values written to the palette after migration
    // are not overwritten.
    old.edit().clear().apply();
  }
}
