/*
 * Callback through which DownloadService reports each progress step as a boxed int.
 */
package com.drarozo.update.service;

/**
 * 下载进度回调
 */
public interface ICallbackResult {
    void OnBackResult(Object obj);
}
