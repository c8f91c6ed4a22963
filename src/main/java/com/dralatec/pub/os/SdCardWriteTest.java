/*
 * Background thread that checks whether external storage can be written by writing and deleting a
 * small test file, then sets platform.SDCardWriteStatus to 1 on success or to -1 on any exception.
 */
package com.dralatec.pub.os;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

class SdCardWriteTest extends Thread
{
    final AndroidPlatform platform;

    SdCardWriteTest(AndroidPlatform platform)
    {
        super();
        this.platform = platform;
    }

    public void run()
    {
        try
        {
            FileHandle handle = Gdx.files.external("cndcolor/m4/testwriting");
            handle.writeString("com.dralatec", false);
            handle.delete();
            this.platform.SDCardWriteStatus = 1;
        }
        catch (Exception e)
        {
            this.platform.SDCardWriteStatus = -1;
        }
    }
}
