/*
 * Lists the run platforms: DeskTop and Android.
 */
package com.dralatec.pub;

public enum Platform {
    DeskTop, Android
}
