/*
 * Stand-in for TopOn's ATAdInfo (the real SDK is not rebuilt here): what a shown ad reports of
 * the network that filled it.
 */
package com.anythink.core.api;

public class ATAdInfo {
    /**
     * The stand-in's ads are its own placeholders, reported as TopOn Adx (firm id 66).
     */
    private static final int STAND_IN_FIRM_ID = 66;
    /**
     * The placeholder price of every stand-in impression.
     */
    private static final double STAND_IN_ECPM = 2.0;

    private final int networkFirmId;
    private final String networkPlacementId;
    private final double ecpm;
    private final String topOnPlacementId;

    public ATAdInfo(int networkFirmId, String networkPlacementId, double ecpm, String topOnPlacementId) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.ecpm = ecpm;
        this.topOnPlacementId = topOnPlacementId;
    }

    /**
     * The info of a stand-in ad filled for the placement.
     */
    public ATAdInfo(String topOnPlacementId) {
        this(STAND_IN_FIRM_ID, topOnPlacementId, STAND_IN_ECPM, topOnPlacementId);
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + networkFirmId + ", networkPlacementId=" + networkPlacementId
                + ", ecpm=" + ecpm + ", topOnPlacementId=" + topOnPlacementId + "}";
    }
}
