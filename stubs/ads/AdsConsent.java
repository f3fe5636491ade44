package ads;

// Stand-in for the ads consent setup: there are no ads, so there is nothing to configure.
public class AdsConsent {

    public static void configure(boolean debug) {
    }
}
