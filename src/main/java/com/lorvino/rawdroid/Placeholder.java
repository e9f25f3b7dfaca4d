/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.lorvino.rawdroid;

class Placeholder
{
}
