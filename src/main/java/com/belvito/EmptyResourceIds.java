/*
 * Has no members; being final, it cannot be subclassed to add any.
 */
package com.belvito;

public final class EmptyResourceIds {
}
