/*
 * Empty class; it declares no constants, fields or methods.
 */
package com.fenrovex.carlease.util.bluetooth;

public class BluetoothConstants {
}
