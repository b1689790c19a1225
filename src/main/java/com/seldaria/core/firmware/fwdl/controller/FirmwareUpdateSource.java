/*
 * Declares what a firmware image source exposes: three version numbers and a program size, reads
 * into a caller buffer, rewinding, and releasing it.
 */
package com.seldaria.core.firmware.fwdl.controller;

import java.io.IOException;

public interface FirmwareUpdateSource {
    public int getMajorVersion();
    public int getMinorVersion();
    public int getRevision();
    public int getProgramSize();

    public int readData(byte[] buffer);
    public void reset();
    public void release() throws IOException;
}
