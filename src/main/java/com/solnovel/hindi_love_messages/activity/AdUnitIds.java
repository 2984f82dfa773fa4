/*
 * Supplies the ad library, through AdUnitProvider, with two fixed ad unit identifier strings, one
 * primary and one secondary.
 */
package com.solnovel.hindi_love_messages.activity;

import ads.core.AdUnitProvider;

public class AdUnitIds implements AdUnitProvider {

    @Override
    public String getPrimaryAdUnitId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public String getSecondaryAdUnitId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

}
