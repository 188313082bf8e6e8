// Stand-in for the PickiT library's PickiTCallbacks: how PickiT reports the path it found for a Uri.
package com.hbisoft.pickit;

public interface PickiTCallbacks {

    void PickiTonUriReturned();

    void PickiTonStartListener();

    void PickiTonProgressUpdate(int progress);

    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason);
}
