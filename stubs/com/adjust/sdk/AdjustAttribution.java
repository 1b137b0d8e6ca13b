/*
 * Stand-in for the Adjust SDK's AdjustAttribution (com.adjust.sdk), the install source that
 * Adjust's servers work out. The Adjust SDK needs those servers.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;

    @Override
    public String toString() {
        return "tt:" + trackerToken + " tn:" + trackerName + " net:" + network + " cam:" + campaign
                + " adg:" + adgroup + " cre:" + creative + " cl:" + clickLabel + " adid:" + adid
                + " ct:" + costType + " ca:" + costAmount + " cc:" + costCurrency;
    }
}
