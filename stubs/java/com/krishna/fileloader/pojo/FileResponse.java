// Stand-in for the file loader library's FileResponse: carries the loaded body.
package com.krishna.fileloader.pojo;

public class FileResponse<T> {

    private final T body;

    public FileResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
