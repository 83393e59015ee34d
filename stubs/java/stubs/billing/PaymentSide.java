/*
 * A stand-in for the payer's side of the billing services (Alipay, WeChat pay, online banking); not
 * any real payment service. It only records which trades the payer has paid. The Alipay/WeChat
 * stand-ins and the backend stand-in's online-banking page consult payerPays; the backend's
 * isPaySuccess trusts isPaid.
 */
package stubs.billing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PaymentSide {

    /** Whether the payer completes a payment when asked (only tests set it true). */
    public static volatile boolean payerPays = false;

    private static final Set<String> paidTrades = Collections.synchronizedSet(new HashSet<String>());

    private PaymentSide() {
    }

    /** Marks the trade as paid by the payer. */
    public static void paid(String tradeNo) {
        if (tradeNo != null) {
            paidTrades.add(tradeNo);
        }
    }

    public static boolean isPaid(String tradeNo) {
        return tradeNo != null && paidTrades.contains(tradeNo);
    }
}
