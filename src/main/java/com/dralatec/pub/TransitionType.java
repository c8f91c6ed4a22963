/*
 * Screen transition kinds between the login, UI and battle screens.
 */
package com.dralatec.pub;

public enum TransitionType {
	Login2UI, UI2Battle, Battle2UI, Any2Login
}
