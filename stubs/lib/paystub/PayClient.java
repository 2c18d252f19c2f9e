// Stands in for the payment SDK, which is not rebuilt: every payment answers unpaid.
package paystub;

import android.content.Context;

public class PayClient {
    public interface Callback {
        void onResult(boolean paid);
    }

    /** Settles the order with the payment code [code]; the callback hears whether it was paid. */
    public static void pay(Context context, String code, String orderId, String amount, Callback callback) {
        callback.onResult(false);
    }
}
