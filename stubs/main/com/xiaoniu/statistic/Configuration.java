package com.xiaoniu.statistic;

/**
 * Stand-in for the NiuData analytics SDK configuration (the SDK itself can't be had): holds the
 * settings NiuDataAPI.init reads.
 */
public class Configuration {

    String serverUrl;
    boolean timelyReport;
    String channel;
    String productId;
    int productType;
    boolean logOpen;

    public void serverUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setTimelyReport(boolean timelyReport) {
        this.timelyReport = timelyReport;
    }

    public void channel(String channel) {
        this.channel = channel;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void logOpen() {
        this.logOpen = true;
    }
}
