/*
 * Plain mutable bean with a public no-argument constructor. Every field is null until its setter
 * runs, and nothing checks that channel, waProductId and channelProductId belong together.
 */
package com.wa.sdk.pay.model;

/**
 * One product of a pay channel: the channel name (for example "GOOGLE"), the WA product id and the
 * product id the channel itself uses.
 */
public class WASdkPayChannel {

    private String channel;
    private String waProductId;
    private String channelProductId;

    public WASdkPayChannel() {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getWaProductId() {
        return waProductId;
    }

    public void setWaProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }
}
