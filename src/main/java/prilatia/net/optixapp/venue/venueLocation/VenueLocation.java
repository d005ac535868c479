package prilatia.net.optixapp.venue.venueLocation;

public class VenueLocation {
  /**
   * Compared with the stored selected location id when a default is chosen.
   */
  public int locationId;
  // Null when the location has no Wi-Fi presence data.
  public WifiPresence wifiPresence;

  public VenueLocation(int locationId, WifiPresence wifiPresence) {
    this.locationId = locationId;
    this.wifiPresence = wifiPresence;
  }
}
