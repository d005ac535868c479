package prilatia.net.optixapp.social;

/**
 * Handed to a SocialAuthenticator by the screen that starts the sign-in.
 */
public interface SocialCallback {
}
