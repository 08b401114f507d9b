/*
 * Builds the fixed list of countries offered for mobile login and bind, each with a display name,
 * a two-letter lowercase code and a dialing code without a plus sign, and maps a country code to a
 * flag drawable. The two methods are linked by the lowercase code, which getFlagResId appends to a
 * resource name.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.entity.CountryCodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries offered for mobile login and bind, with their dialing codes.
 */
public class IntlDialingCodeUtils {

    /**
     * Never empty; the first entry is the default country.
     */
    public static List<CountryCodeItem> initDialingCodeData(Context context) {
        // A new list is built on every call, so a caller may sort or filter it without affecting
        // other callers.
        List<CountryCodeItem> items = new ArrayList<>();
        // United States and Canada share dialing code "1", so the dialing code alone does not
        // identify the country; the two-letter code does.
        items.add(new CountryCodeItem("United States", "us", "1"));
        items.add(new CountryCodeItem("Canada", "ca", "1"));
        items.add(new CountryCodeItem("United Kingdom", "gb", "44"));
        items.add(new CountryCodeItem("Australia", "au", "61"));
        items.add(new CountryCodeItem("Germany", "de", "49"));
        items.add(new CountryCodeItem("France", "fr", "33"));
        items.add(new CountryCodeItem("Japan", "jp", "81"));
        items.add(new CountryCodeItem("South Korea", "kr", "82"));
        items.add(new CountryCodeItem("China", "cn", "86"));
        items.add(new CountryCodeItem("Hong Kong", "hk", "852"));
        items.add(new CountryCodeItem("Taiwan", "tw", "886"));
        items.add(new CountryCodeItem("Singapore", "sg", "65"));
        items.add(new CountryCodeItem("Malaysia", "my", "60"));
        items.add(new CountryCodeItem("Philippines", "ph", "63"));
        items.add(new CountryCodeItem("Indonesia", "id", "62"));
        items.add(new CountryCodeItem("Thailand", "th", "66"));
        items.add(new CountryCodeItem("Vietnam", "vn", "84"));
        items.add(new CountryCodeItem("India", "in", "91"));
        items.add(new CountryCodeItem("Brazil", "br", "55"));
        return items;
    }

    /**
     * The drawable "wa_sdk_flag_" + country code, or the default flag when there is none.
     */
    public static int getFlagResId(Context context, String countryCode) {
        // getIdentifier returns 0 when no drawable has that name; for "gb" it looks up
        // wa_sdk_flag_gb.
        int resId = context.getResources().getIdentifier("wa_sdk_flag_" + countryCode, "drawable", context.getPackageName());
        return resId != 0 ? resId : R.drawable.wa_sdk_flag_default;
    }
}
