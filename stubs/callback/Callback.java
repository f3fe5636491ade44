package callback;

// Stand-in for the ad SDK's callback type that the ad-requesting fragments register.
public interface Callback {
}
