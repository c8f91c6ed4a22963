/*
 * The outcome VersionChecker sets from the server's result code: -1 main version, 0 none, 1
 * resources, 2 addresses.
 */
package com.dralatec.update;

public enum UpdateState {
	UpdateMainVersion, 
	UpdateNo, 
	UpdateSrc, 
	UpdateUrl
}
