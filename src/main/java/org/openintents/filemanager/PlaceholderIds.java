/*
 * Declares no members; final, so it cannot be extended either.
 */
package org.openintents.filemanager;

public final class PlaceholderIds {
}
