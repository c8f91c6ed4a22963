package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import st.STA;

/**
 * File handle that reads through the active activity's assets and rewrites child file names.
 */
public class DCFileHandle extends AndroidFileHandle {

    private String extension = null;
    public DCFileHandle(File file, Files.FileType type) {
        super(STA.active.getAssets(), file, type);
    }

    public DCFileHandle(String fileName, Files.FileType type) {
        super(STA.active.getAssets(), fileName, type);
    }

    public DCFileHandle(String fileName, Files.FileType type, String extension) {
        this(fileName, type);
        this.extension = extension;
    }

    /**
     * Replaces the first character of the child's extension with 'x'.
     */
    @Override
    public FileHandle child(String name) {
        int index = name.lastIndexOf('.');
        // The character right after the last dot is dropped and "x" put in its place, so "a.png"
        // becomes "a.xng"; a name with no dot or ending in a dot is kept as it is.
        String res = (index < 0 || index + 1 >= name.length()) ? name
                : name.substring(0, index) + ".x" +name.substring(index + 2);
        // An empty path means the root of its type, so the child is built from the name alone
        // rather than nested under an empty directory.
        if (this.file.getPath().length() == 0)
            return new DCFileHandle(new File(res), this.type);
        return new DCFileHandle(new File(this.file, res), this.type);
    }
    @Override
    public String extension() {
        // An extension set through the constructor or setExtension overrides the one read from the
        // file name.
        return this.extension == null ? super.extension(): this.extension;
    }
	@Override
	public FileHandle parent () 
	{
		File parent = file.getParentFile();
		// With no parent, absolute handles climb to "/" and all other types to the empty root
		// path.
		if (parent == null) {
			if (type == FileType.Absolute)
				parent = new File("/");
			else
				parent = new File("");
		}
		return new DCFileHandle(parent, type);
	}

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
