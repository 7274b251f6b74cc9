package com.talbelor.checkplan;

import com.talbelor.config.AppConfig;
import com.talbelor.plan.planutils.PlanConstant;
import com.talbelor.plan.planutils.TariffBean;

import java.util.List;

/**
 * One tab of the DTH plans: the PlanConstant.TARIFFS_DTH entries of the tab's "type" argument. A
 * tapped plan goes back to the DTH screen through AppConfig.SELECTLISTENER_DTH.
 */
public class DthPagerFragment extends PagerFragment {

    @Override
    protected List<TariffBean> plans() {
        return PlanConstant.TARIFFS_DTH;
    }

    @Override
    protected void select(TariffBean bean) {
        AppConfig.SELECTLISTENER_DTH.onSelect(bean.getAmount(), type, "");
    }
}
