/*
 * Single-method callback that passes its implementer an error message as a String.
 */
package com.ixmetro.president2k16.listeners;

public interface DownloadErrorListener {
    void onDownloadError(String error);
}
