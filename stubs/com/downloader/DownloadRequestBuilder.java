package com.downloader;

/**
 * Stand-in for the DownloadRequestBuilder of the PRDownloader library (which no registry serves),
 * covering only build(), the member this project calls. The library keeps it in
 * com.downloader.request; the project never names the type, so it sits here beside PRDownloader.
 */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final PRDownloaderConfig config;

    DownloadRequestBuilder(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, config);
    }
}
