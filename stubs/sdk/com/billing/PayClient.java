// Stand-in for the payment SDK (WeChat Pay / Alipay / UnionPay): takes no money; it answers every payment as unpaid through the pay-result broadcast.
package com.billing;

import android.content.Context;
import android.content.Intent;

import com.talteza.chebao.customer.model.PaymentInfo;

public class PayClient {
    /** Action of the broadcast that carries the result in the boolean extra "wxpaysuccess". */
    public static final String ACTION_PAY_RESULT = "wxpayresult";

    public static void pay(Context context, PaymentInfo paymentInfo) {
        Intent intent = new Intent(ACTION_PAY_RESULT);
        intent.putExtra("wxpaysuccess", false);
        context.sendBroadcast(intent);
    }
}
