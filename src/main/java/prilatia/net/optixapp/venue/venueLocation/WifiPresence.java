package prilatia.net.optixapp.venue.venueLocation;

import java.util.List;

/**
 * The Wi-Fi networks by which presence at a location is detected.
 */
public class WifiPresence {
  private final List<String> wifiList;

  /**
   * SSIDs may repeat across locations; the stored set keeps each once.
   */
  public WifiPresence(List<String> wifiList) {
    this.wifiList = wifiList;
  }

  public List<String> getWifiList() {
    return wifiList;
  }
}
