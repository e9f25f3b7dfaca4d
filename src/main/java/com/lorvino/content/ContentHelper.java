/*
 * An empty public class with no fields or methods.
 */
package com.lorvino.content;

public class ContentHelper {
}
