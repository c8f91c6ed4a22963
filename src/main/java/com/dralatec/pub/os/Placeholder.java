/*
 * Empty public class with no members or behavior.
 */
package com.dralatec.pub.os;

public class Placeholder {
}
