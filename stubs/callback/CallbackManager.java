package callback;

// Stand-in for the ad SDK's callback registry: no ads are requested, so registering does nothing.
public class CallbackManager {

    private static final CallbackManager INSTANCE = new CallbackManager();

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public CallbackManager forType(int type) {
        return this;
    }

    public void register(Callback callback, int requestCode) {
    }
}
