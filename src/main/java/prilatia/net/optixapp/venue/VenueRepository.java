package prilatia.net.optixapp.venue;

/**
 * This build's venue settings: container app, network app, or a single venue with its id.
 */
public class VenueRepository {
  private final boolean optixContainer;
  private final boolean network;
  private final int venueId;

  /**
   * Container and network builds still carry a venue id, though their sign-in state holds a fixed
   * id instead.
   */
  public VenueRepository(boolean optixContainer, boolean network, int venueId) {
    this.optixContainer = optixContainer;
    this.network = network;
    this.venueId = venueId;
  }

  public boolean isOptixContainer() {
    return optixContainer;
  }

  public boolean isNetwork() {
    return network;
  }

  public int getVenueId() {
    return venueId;
  }
}
