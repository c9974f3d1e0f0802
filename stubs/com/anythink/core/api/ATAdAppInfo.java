/*
 * Stand-in for TopOn's ATAdAppInfo (the real SDK is not rebuilt here): the app details of a
 * download ad, which the stand-in's ads never have.
 */
package com.anythink.core.api;

public class ATAdAppInfo {
}
