package masterclient;

public class ApiClient {

    /**
     * Returns an empty JSON object.
     *
     * @param customer      currently unused
     * @return {} Empty Json String
     */
    public String getAppResponse(String customer) {
        // Same constant for every customer, including null.
        return ("{}");
    }

}
