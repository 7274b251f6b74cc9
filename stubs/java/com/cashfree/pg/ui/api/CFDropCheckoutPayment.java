/*
 * Stand-in for the Cashfree Android PG SDK's CFDropCheckoutPayment (one drop-checkout request:
 * the session plus the screen theme). Written from the app's calls:
 * new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder().setSession(CFSession)
 * .setCFNativeCheckoutUITheme(CFTheme).build(), passed to CFPaymentGatewayService.doPayment.
 * The two getters are for that stand-in service.
 */
package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;

public class CFDropCheckoutPayment {

    private final CFSession session;
    private final CFTheme theme;

    private CFDropCheckoutPayment(CFSession session, CFTheme theme) {
        this.session = session;
        this.theme = theme;
    }

    public CFSession getCFSession() {
        return session;
    }

    public CFTheme getCFNativeCheckoutUITheme() {
        return theme;
    }

    public static class CFDropCheckoutPaymentBuilder {
        private CFSession session;
        private CFTheme theme;

        public CFDropCheckoutPaymentBuilder setSession(CFSession session) {
            this.session = session;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFNativeCheckoutUITheme(CFTheme theme) {
            this.theme = theme;
            return this;
        }

        /** @throws IllegalArgumentException when no session was set */
        public CFDropCheckoutPayment build() {
            if (session == null) throw new IllegalArgumentException("session must be set");
            return new CFDropCheckoutPayment(session,
                    theme != null ? theme : new CFTheme.CFThemeBuilder().build());
        }
    }
}
