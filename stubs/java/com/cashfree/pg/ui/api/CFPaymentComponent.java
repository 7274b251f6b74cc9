/*
 * Stand-in for the Cashfree Android PG SDK's CFPaymentComponent (the payment modes a drop
 * checkout offers). Written from the app's calls: new CFPaymentComponent.CFPaymentComponentBuilder()
 * .add(CFPaymentComponent.CFPaymentModes.CARD).add(...UPI).build().
 */
package com.cashfree.pg.ui.api;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class CFPaymentComponent {

    public enum CFPaymentModes {
        CARD,
        UPI
    }

    private final Set<CFPaymentModes> modes;

    private CFPaymentComponent(Set<CFPaymentModes> modes) {
        this.modes = Collections.unmodifiableSet(modes);
    }

    @Override
    public String toString() {
        return "CFPaymentComponent" + modes;
    }

    public static class CFPaymentComponentBuilder {
        private final Set<CFPaymentModes> modes = EnumSet.noneOf(CFPaymentModes.class);

        public CFPaymentComponentBuilder add(CFPaymentModes mode) {
            modes.add(mode);
            return this;
        }

        public CFPaymentComponent build() {
            return new CFPaymentComponent(EnumSet.copyOf(modes.isEmpty()
                    ? EnumSet.allOf(CFPaymentModes.class) : modes));
        }
    }
}
