/*
 * Kinds of network connection: mobile data, Wi-Fi, or none.
 */
package com.dralatec.pub.os;

public enum NetworkType
{
    Mobile,
    WIFI,
    NO;
}
