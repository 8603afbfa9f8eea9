/*
 * Declares an empty class with no fields or methods.
 */
package com.evravo.android.models;

public class OrderDetailsEntity {
}
