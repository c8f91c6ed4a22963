/*
 * Two device kinds, Phone and Pad, for device-dependent choices.
 */
package com.dralatec.pub;

public enum DeviceType {
	Phone, Pad
}
