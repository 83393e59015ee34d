/*
 * Empty class that declares no fields or methods.
 */
package com.fenrovex.carlease.util;

public class CarUtil {
}
