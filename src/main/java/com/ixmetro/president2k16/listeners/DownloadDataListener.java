/*
 * Single-method callback that hands its implementer one String payload.
 */
package com.ixmetro.president2k16.listeners;

public interface DownloadDataListener {
    void onDataDownloaded(String data);
}
