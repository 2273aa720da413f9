/*
 * Gives callers a new ApiClient from a static factory method.
 */
package masterclient;

public class Masterclient {

    public static ApiClient newApiClient() {
        // Each call returns a separate instance, with no cached or shared client.
        return new ApiClient();
    }
}
