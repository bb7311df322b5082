/*
 * Small file helpers: create parent directories, write a string to a file, read a file into bytes,
 * and print to standard output.
 */
package com.quarevia.cloudvisionlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class MyUtils {
	public static void makeDirs( String filename ){
		File f = new File(filename);
		// a bare file name has no parent directory to create
		File parent = f.getParentFile();
		if( parent != null )
			parent.mkdirs();
	}
	
	/**
	 * Returns true once the text is written and the stream closed. On an I/O failure it prints the
	 * stack trace and returns false. Text uses the platform default charset.
	 */
	public static boolean WriteFile( String filename, String content ) {
		makeDirs(filename);
		
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
			try {
				outputStreamWriter.write(content);
			} finally {
				outputStreamWriter.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// read file as byte array:
	public static byte[] readContentIntoByteArray(File file){
		FileInputStream fileInputStream = null;
		// Buffer size comes from file.length(), cast to int, before the file is opened.
		byte[] bFile = new byte[(int) file.length()];
		try {
			// convert file into array of bytes
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bFile);
		
		} catch (Exception e) {
			// Any failure returns null rather than a partly filled array.
			e.printStackTrace();
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bFile;
	}

	public static void print(String message) {
		System.out.println(message);
	}
}
