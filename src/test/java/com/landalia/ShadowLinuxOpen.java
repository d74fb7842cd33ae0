package com.landalia;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;
import java.io.FileDescriptor;

/**
 * The host's file open (registered in robolectric.properties). Robolectric's ShadowLinux picks its
 * read or read-write mode from the permission bits instead of the open flags, so a read-only open
 * of a missing file (BitmapFactory.decodeFile under the NATIVE graphics mode) left an empty file
 * behind. Here such an open fails with ENOENT, as on Android.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowLinuxOpen extends ShadowLinux {

    @Override
    @Implementation
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        if ((flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY && !new File(path).exists()) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
        return super.open(path, flags, mode);
    }
}
