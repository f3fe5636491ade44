package app.request;

/**
 * The client a ResponseListener is made for; it holds no state.
 */
final class RequestClient {
}
