/*
 * Stand-in for the app store's billing service, which can't be had here. It always answers unpaid;
 * only a test's own call to setPaidForTest can make a purchase go through.
 */
package billing;

import android.content.Context;

public final class BillingStandIn {
    private static boolean paid;

    private BillingStandIn() {
    }

    /** Asks for the purchase that activates the player; true only when it is paid. */
    public static boolean purchase(Context context) {
        return paid;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
