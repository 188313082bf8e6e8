/*
 * Stores a URL and a generated instance GUID in an XML properties file in the app's private
 * storage, and reads them back. enableNHID asks the core to extract a token from the URL. It
 * writes the file only when a token is found and an application context is set, and it skips the
 * write when the stored URL already equals the new one. loadNhidCredentials reads the same file
 * into two fields for getNhidUrl and getNhidGuid, so it must run after a successful write for
 * those getters to return non-empty values.
 */
package com.ixnotec.speechanywhere.internal.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixnotec.speechanywhere.internal.Logger;
import com.ixnotec.speechanywhere.internal.SessionImplementation;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class AndroidNhidControl {

    /**
     * Both the writer and getStoredNhidCredentials use this name, so changing it leaves
     * credentials already on the device unread.
     */
    private static final String NhidCredentialsFileName = "nhid_credentials.xml";
    /**
     * Property keys inside the XML file; a missing key reads back as an empty string rather than
     * failing.
     */
    private static final String NhidUrl = "NHIDUrl";
    private static final String NhidInstanceGuid = "NHIDInstanceGUID";

    final long _native = initializeNative();
    private String nhidUrl;
    private String nhidGuid;

    private AndroidSdkCore _core;

    public AndroidNhidControl(AndroidSdkCore core) {
        _core = core;
    }

    // This is expected to take a zero-config url that carries an NHID token
    public String enableNHID(String url) {
        String nhidToken = _core.ExtractNHIDToken(url);
        if (nhidToken == null || nhidToken.isEmpty()){
            String msg = String.format("NHID token was not present in the url (\"%1$s\"), exiting method...", url);
            Logger.i("Android", msg);
            return String.format("NHID was not enabled on the device because the NHID token was not present in the zero-config link (\"%1$s\")!", url);
        }

        Context ctx = SessionImplementation.getSessionImplementationInstance().getApplicationContext();
        if (ctx == null) {
            return "NHID was not enabled on the device because the application context has not been set into the SDK!";
        }

        // A null result, meaning no context, no file or unreadable XML, falls through to writing
        // fresh credentials.
        Properties nhidProps = getStoredNhidCredentials();
        if (nhidProps != null) {
                // credentials were found, so check if they have changed
                String savedUrl = nhidProps.getProperty(NhidUrl, "");
                if (url.equals(savedUrl)) {
                    Logger.i("Android", "NHID credentials already saved for the url: " + url);
                    return "";
                }
        }

        String nhidError = "";
        FileOutputStream os = null;
        try {
            os = ctx.openFileOutput(NhidCredentialsFileName, Context.MODE_PRIVATE);
        
            // A new random GUID is made on every write, so enabling with a different URL also
            // replaces the instance GUID.
            UUID id = UUID.randomUUID();
            
            nhidProps = new Properties();
            nhidProps.setProperty(NhidUrl, url);
            nhidProps.setProperty(NhidInstanceGuid, id.toString());
            nhidProps.storeToXML(os, "");
            Logger.i("Android", "NHID credentials with url: " + url + " and GUID: " + id.toString() + " successfully saved to file: " + NhidCredentialsFileName);
        
        } catch (Exception e) {

            Logger.e("Android", "Unable to write the NHID credentials to device: " + e.toString());
            nhidError = "NHID was not enabled because there was an error writing the NHID credentials: " + e.toString();

        } finally {
            // Runs on success and failure alike; the stream is null when openFileOutput itself
            // threw, which closeQuietly ignores.
            closeQuietly(os);
        }

        return nhidError;
    }
    
    public void loadNhidCredentials() {
        Logger.i("Android", "loadNhidCredentials()");
        Properties nhidProps = getStoredNhidCredentials();
        if (nhidProps == null) {
            Logger.e("Android", "Unable to read the NHID credentials from the file: " + NhidCredentialsFileName);
            return;
        }
        
        // Missing keys become empty strings; on a read failure the method returns early and leaves
        // the fields as they were.
        nhidUrl = nhidProps.getProperty(NhidUrl, "");
        nhidGuid = nhidProps.getProperty(NhidInstanceGuid, "");
    }

    @Nullable
    private Properties getStoredNhidCredentials() {
        Context ctx = SessionImplementation.getSessionImplementationInstance().getApplicationContext();
        if (ctx == null) {
            Logger.e("Android", "Context object is not set");
            return null;
        }

        FileInputStream is = null;
        Properties nhidProps = null;
        // A missing file and malformed XML both end in the catch below and yield null, so callers
        // cannot tell absence from corruption.
        try {
            is = ctx.openFileInput(NhidCredentialsFileName);
            nhidProps = new Properties();
            nhidProps.loadFromXML(is);
        }
        catch (Exception e) {
            //no NHID credentials found
            nhidProps = null;
        } finally {
            closeQuietly(is);
        }
        return nhidProps;
    }

    private void closeQuietly(Closeable obj) {
        if (obj == null) return;
        try { obj.close(); } catch (IOException e) {  }
    }

    public String getNhidUrl() {
        // Gives an empty string instead of null until loadNhidCredentials has stored a value.
        return (nhidUrl != null) ? nhidUrl : "";
    }

    public String getNhidGuid() {
        return (nhidGuid != null) ? nhidGuid : "";
    }
    public long getNative() {
        return _native;
    }

    private native long initializeNative();
}
