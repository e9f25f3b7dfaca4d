/*
 * Holds three raw Lists and a boolean flag as plain, package-visible fields.
 */
package org.openintents.filemanager;

import java.util.List;

class DirectoryListing {
    List files;
    List folders;
    List others;
    boolean scanned;
}
