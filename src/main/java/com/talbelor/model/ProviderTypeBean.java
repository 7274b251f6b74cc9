package com.talbelor.model;

/**
 * One service type of the provider-types list (Constant.PROVIDER_TYPES): its name ("Prepaid",
 * "DTH", ...) and whether it is paid from the main wallet ("true") or the DMR wallet.
 */
public class ProviderTypeBean {
    private String providertype = "";
    private String usemainwallet = "";

    public String getProvidertype() {
        return providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }
}
