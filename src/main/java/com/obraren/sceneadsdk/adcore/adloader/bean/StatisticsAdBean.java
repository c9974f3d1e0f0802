package com.obraren.sceneadsdk.adcore.adloader.bean;

/**
 * The show record of one ad request: its eCPM and its source id.
 */
public class StatisticsAdBean {
    /**
     * Boxed, so an unknown eCPM can stay null.
     */
    private Double ecpm;
    private String sourceId;

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
