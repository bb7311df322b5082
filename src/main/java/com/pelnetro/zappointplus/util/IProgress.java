/*
 * Callback that receives an upload's progress as a whole percentage, once for each chunk that
 * UploadFileProgress writes.
 */
package com.pelnetro.zappointplus.util;

public interface IProgress {
	public abstract void onProgressUpdate(int progress);
}
