/*
 * Stand-in for ironSource's ImpressionData (the real SDK is not rebuilt here): the impression
 * record of a shown ad.
 */
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adNetwork;
    private final String instanceId;
    private final Double revenue;

    public ImpressionData(String adNetwork, String instanceId, Double revenue) {
        this.adNetwork = adNetwork;
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Revenue of this impression, in dollars.
     */
    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "ImpressionData{adNetwork=" + adNetwork + ", instanceId=" + instanceId + ", revenue=" + revenue + "}";
    }
}
