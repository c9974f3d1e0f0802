/*
 * Stand-in for AppLovin MAX's MaxAd (the real SDK is not rebuilt here): the impression record of a
 * shown ad.
 */
package com.applovin.mediation;

/**
 * MaxAd is a class here, while in AppLovin MAX it is an interface.
 */
public class MaxAd {
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;

    public MaxAd(String networkName, String networkPlacement, double revenue) {
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * The stand-in's record holds only "network_placement"; other keys give the default.
     */
    public String getAdValue(String key, String defaultValue) {
        return "network_placement".equals(key) ? networkPlacement : defaultValue;
    }

    /**
     * Revenue of this impression, in dollars.
     */
    public double getRevenue() {
        return revenue;
    }
}
