/*
 * Computes a file's CRC32 by reading it to the end through a CheckedInputStream, returning -1 if
 * the file cannot be opened or read; since CRC32 values lie in 0 to 2^32-1, -1 never equals a real
 * checksum.
 */
package com.dralatec.update;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class ChecksumUtils {
	/**
	 * 计算文件的校验和
	 * @param fileName
	 * @return
	 */
	public static long computeCrc(String fileName){
		long checksum;
		try {
			CheckedInputStream cis = null;
			try {
				cis = new CheckedInputStream(new FileInputStream(fileName), new CRC32());
			} catch (FileNotFoundException e) {
				System.err.println("File not found.");
				return -1;
			}
			byte[] buf = new byte[128];
			while (cis.read(buf) >= 0) {
			}
			checksum = cis.getChecksum().getValue();
			cis.close();
		}catch(IOException e){
			e.printStackTrace();
			checksum = -1;
		}		
		
		return checksum;
	}
}
