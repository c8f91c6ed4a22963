package com.norvania.dpaysdk;

/**
 * Holder whose constants live in the nested $ classes.
 */
public class DPayConfig {
}
