/*
 * Stand-in for the Cashfree Android PG SDK's TxnState (the final state of a payment). Written
 * from the calls of the SDK screens copied into the app, which only set SUCCESS.
 */
package com.cashfree.pg.core.api.state;

public enum TxnState {
    SUCCESS
}
