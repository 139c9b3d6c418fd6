package com.talrelor.ad.model;

/**
 * An ad record a popup can carry (AdView2.setAdInfo). Nothing in the library reads its contents.
 */
public final class AdInfo {

}
