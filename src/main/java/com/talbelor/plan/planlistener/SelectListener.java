package com.talbelor.plan.planlistener;

/**
 * Hands back the plan chosen in a plan tab: onSelect(amount, ...). It is the app's
 * com.talbelor.listener.SelectListener, the type of the AppConfig.SELECTLISTENER_* hooks the
 * plan tabs call.
 */
public interface SelectListener extends com.talbelor.listener.SelectListener {
}
