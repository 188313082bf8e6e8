// Stand-in for the file loader library's FileLoadRequest: the request a listener is answered for.
package com.krishna.fileloader.request;

public class FileLoadRequest {

    private final String uri;

    public FileLoadRequest(String uri) {
        this.uri = uri;
    }
}
