/*
 * Stand-in for OpenMediation's Error (the real SDK is not rebuilt here): the stand-in's
 * impressions never fail, so none is made.
 */
package com.openmediation.sdk.utils.error;

public class Error {
}
