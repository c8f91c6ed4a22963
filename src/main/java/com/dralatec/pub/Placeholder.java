/*
 * An empty class with no fields or methods.
 */
package com.dralatec.pub;

public class Placeholder {

}
