/*
 * Turns objects into text by Java serialization followed by TextCodec encoding, and back by
 * decoding then deserializing. Each method returns null for null input (deserialize also for an
 * empty string) and, on any exception, prints the stack trace and returns null. Text from
 * serialize must go to deserialize unchanged for the round trip to work.
 */
package com.mivinex.lvban.common.tcpt.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public final class SerialUtil {

	/**
	 * 反序列化对象
	 */
	public static Object deserialize(String str) {
		Object obj = null ;
		if(str != null && str.length() > 0){
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try {
				// getBytes here and new String in serialize both use the platform default charset,
				// so both ends must share it.
				byte[] bdata = TextCodec.decode(str.getBytes());
				bais = new ByteArrayInputStream(bdata);
				ois = new ObjectInputStream(bais);
				// The result is returned as a plain Object; callers cast it.
				obj = ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(ois != null){
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(bais != null ){
					try{
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return obj;
	}

	public static String serialize(Object object) {  
		String str = null;
		if (object != null) {
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			try {
				baos = new ByteArrayOutputStream();  
				oos = new ObjectOutputStream(baos); 
				oos.writeObject(object);
				// Flushing pushes buffered object data into baos before toByteArray reads it.
				oos.flush();
				str = new String(TextCodec.encode(baos.toByteArray()));
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(oos != null ){
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(baos != null ){
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str;
	}
}
