/*
 * Immutable entry of a display name, a two-letter country code and dialing digits, all fixed by
 * the constructor. Nothing checks the formats given in the constructor doc, and any '+' prefix for
 * display is added by the caller.
 */
package com.wa.sdk.wa.common.entity;

/**
 * A country for the dialing-code picker.
 */
public class CountryCodeItem {

    private final String name;
    private final String countryCode;
    private final String dialingCode;

    /**
     * @param name        display name
     * @param countryCode ISO 3166 two-letter code in lower case, e.g. "us"
     * @param dialingCode digits without '+', e.g. "1"
     */
    public CountryCodeItem(String name, String countryCode, String dialingCode) {
        this.name = name;
        this.countryCode = countryCode;
        this.dialingCode = dialingCode;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDialingCode() {
        return dialingCode;
    }
}
