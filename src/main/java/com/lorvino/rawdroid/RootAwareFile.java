/*
 * A File whose text form is its name, or "root" when that name is empty, as for the path "/".
 */
package com.lorvino.rawdroid;

import java.io.File;

class RootAwareFile extends File
{
    final RawDroid droid;

    public RootAwareFile(RawDroid droid, String path)
    {
        super(path);
        this.droid = droid;
    }

    @Override
    public String toString()
    {
        return (getName().equals("") ? "root" : getName());
    }
}
