/*
 * Stand-in for OpenMediation's ImpressionData (the real SDK is not rebuilt here): the impression
 * record of a shown ad.
 */
package com.openmediation.sdk;

public class ImpressionData {
    private final String adNetworkName;
    private final String adNetworkUnitId;
    private final double revenue;

    public ImpressionData(String adNetworkName, String adNetworkUnitId, double revenue) {
        this.adNetworkName = adNetworkName;
        this.adNetworkUnitId = adNetworkUnitId;
        this.revenue = revenue;
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public String getAdNetworkUnitId() {
        return adNetworkUnitId;
    }

    /**
     * Revenue of this impression, in dollars.
     */
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "ImpressionData{adNetworkName=" + adNetworkName + ", adNetworkUnitId=" + adNetworkUnitId
                + ", revenue=" + revenue + "}";
    }
}
