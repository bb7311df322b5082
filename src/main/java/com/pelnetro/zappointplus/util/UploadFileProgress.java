/*
 * Uploads one file as a multipart/form-data body over an HttpURLConnection and reports percent
 * progress to an optional IProgress listener. Create must run first, because it opens the
 * connection that UploadFileContent then configures and writes. setiProgress must be called before
 * the upload for the listener to get updates. The whole body length is computed up front and used
 * for fixed-length streaming, so the header, file bytes and closing boundary written must add up
 * to it exactly.
 */
package com.pelnetro.zappointplus.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class UploadFileProgress {
	final String TAG = UploadFileProgress.class.getSimpleName();
	HttpURLConnection connection = null;
	IProgress iProgress;

	public boolean Create(URL upload_web)
	{
		try {
			connection =(HttpURLConnection) upload_web.openConnection();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Failed to open "+ upload_web);
			e.printStackTrace();
		}
		return false;
	}

	public boolean UploadFileContent(String method, File file, boolean hasInputType)
	{
		if (!file.exists()) {
			Log.e(TAG, "file does not exist");
			return false;
		}

		Log.i("Mitavik", method + " "+ "file=" + file.getName());
		try {
			connection.setRequestMethod(method);
		} catch (ProtocolException e) {
			e.printStackTrace();
			return false;
		}

		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The boundary is the current time in hex, so each upload gets its own separator.
		String boundary = java.lang.Long.toHexString(System.currentTimeMillis());

		String tail = lineEnd + twoHyphens + boundary + twoHyphens;

		connection.setDoOutput(true);
		connection.setDoInput(hasInputType);

		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ boundary);

		String sHead = twoHyphens + boundary + lineEnd;
		sHead += "Content-Disposition: form-data; name=\"uploadfile\"; filename=\""+
				file.getName() + "\"" + lineEnd;

		sHead += "Content-Type: " + URLConnection.guessContentTypeFromName(file.getName())+
				lineEnd;
		sHead += "Content-Transfer-Encoding: binary" + lineEnd;
		long lFile = file.length();
		// The part's own length counts the file plus the closing boundary, and the request length
		// then adds the part header. For a 1000-byte file with a tail of t characters and a header
		// of h characters, lFull is 1000 + t + h.
		long lContent = lFile + tail.length();

		sHead+= "Content-length: "+ lContent + lineEnd;
		sHead += lineEnd;

		long lFull = lContent + sHead.length();
		connection.setRequestProperty("Content-length", lFull+ "");
		// Fixed-length mode streams the body instead of buffering all of it before sending.
		connection.setFixedLengthStreamingMode((int)lFull);

		DataOutputStream outStream = null;
		try {
			// From here on, any failure closes the output stream and returns false.
			connection.connect();
			outStream = new DataOutputStream(connection.getOutputStream());

			outStream.writeBytes(sHead);
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			closeDataOutputStream(outStream);
			return false;
		}

		BufferedInputStream fileInputStream = null;
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int bytesRead;
		int total = 0;
		try
		{
			fileInputStream = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e1) {
			closeDataOutputStream(outStream);
			return false;
		}
		try {
			// The file is copied in 1024-byte chunks, and each chunk is flushed before progress is
			// reported.
			while((bytesRead = fileInputStream.read(buffer)) != -1){
				outStream.write(buffer,0, bytesRead);
				outStream.flush();
				total+= bytesRead;
				if (iProgress != null) {
					// The percentage is taken against the file length, so it reaches 100 after
					// the last chunk.
					iProgress.onProgressUpdate((int)(100f*total/lFile));
				}
			}

			outStream.writeBytes(tail);
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			closeDataOutputStream(outStream);
			return false;
		} finally {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only the output stream is closed here; the connection stays available through
		// getConnection for reading the reply.
		closeDataOutputStream(outStream);
		Log.i("Mitavik", "-Done");
		return true;
	}

	public void setiProgress(IProgress iProgress) {
		this.iProgress = iProgress;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	private void closeDataOutputStream(DataOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
