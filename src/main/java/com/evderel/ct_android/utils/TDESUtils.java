/*
 * Encrypts and decrypts with Triple-DES (DESede) in ECB mode without padding, using the fixed key
 * constant. encrypt turns each character into hex, pads the hex with zeros to a whole 8-byte
 * block, encrypts it and returns upper-case hex. decrypt takes raw cipher bytes, so hex from
 * encrypt must go through hexToByteArray first; its hex result turns back into text with
 * hexToString, which drops the zero padding.
 */
package com.evderel.ct_android.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TDESUtils {
	/** 定义加密算法，有DES、DESede(即3DES)、Blowfish */
	private static  final String Algorithm = "DESede";
	/**
	 * Throwing here also blocks creating an instance through reflection.
	 */
	private TDESUtils(){
		throw  new UnsupportedOperationException("constrontor cannot be init");
	}

	/*密钥 secretKey 长度不能够小于 24 位*/
	public static final String key = "PLACEHOLDER_3DES_KEY_24B";

	public static String encrypt(String src){
		String hexString = toHexString(src);
		// Pads to a multiple of 16 hex digits, which is one 8-byte block. "ab" gives "6162", so 12
		// zeros are added. A length that is already a multiple of 16 gives i = 0 and gains a whole
		// extra block of 16 zeros.
		int i =hexString.length()%16;
		for(int j=0; j<16-i;j++) {
			hexString= hexString+"0";         //加密字符后部补零；
		}
		//生成给定算法的 秘密密钥
		SecretKey secretKey2 = new SecretKeySpec(key.getBytes(), Algorithm);
		byte[] r =null;

		try {
			//返回实现指定转换的 Cipher 对象。
			Cipher  c = Cipher.getInstance("DESede/ECB/NoPadding");
			//用密钥初始化此 cipher
			c.init(Cipher.ENCRYPT_MODE, secretKey2);
			// NoPadding accepts only input that is a multiple of 8 bytes, which the zero fill
			// above guarantees.
			r = c.doFinal(hexToByteArray(hexString));
		} catch (InvalidKeyException e) {
			//[Java] 密钥加密之 catch [InvalidKeyException]错误 InvalidKeyException - 如果给出了不合法密钥
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			//[Java] 密钥加密之 catch [NoSuchAlgorithmException]错误 NoSuchAlgorithmException - 如果指定引擎的指定转换不可用
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			//[Java] 密钥加密之 catch [NoSuchPaddingException]错误 NoSuchPaddingException - 如果指定引擎的指定填充机制不可用
			e.printStackTrace();
		} catch (BadPaddingException e) {
			//[Java] 密钥加密之 catch [BadPaddingException]错误 BadPaddingException - 如果此 Cipher 处于解密模式，并且没有得到正确填充的输入数据。
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			//[Java] 密钥加密之 catch [IllegalBlockSizeException]错误 IllegalBlockSizeException - 加密时，如果此密码尚未设定填充，则输入数据的长度必须是此密码的块大小的倍数
			e.printStackTrace();
		}
		return byte2hex(r);
	}

	public static String decrypt(byte[] src){
		// The key bytes come from the platform default charset, and DESede needs 24 of them.
		SecretKey secretKey2 = new SecretKeySpec(key.getBytes(), Algorithm);
		byte[] r=null;
		try {
			Cipher  c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(Cipher.DECRYPT_MODE, secretKey2);
			r = c.doFinal(src);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		// On any caught exception r stays null and the method returns "".
		return r == null ? "" : byte2hex(r);
	}

	//十六进制到字节数组转换
	public static byte[] hexToByteArray(String hex){
		byte[] bytes;
		// An odd length gets a leading zero, so "abc" becomes "0abc", which gives the bytes 0x0a
		// and 0xbc.
		if (hex.length() % 2 == 1) {
			bytes = new byte[hex.length() / 2 + 1];
			hex = "0" + hex;
		} else {
			bytes = new byte[hex.length() / 2];
		}
		int j = 0;
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = TDESUtils.hexToByte(hex.substring(j, j + 2));
			j += 2;
		}
		return bytes;
	}

	//十六进制转字节
	public static byte hexToByte(String inHex){
		// The int is cut to its low 8 bits: "ff" is parsed as 255 and stored as -1.
		return (byte)Integer.parseInt(inHex,16);
	}

	//字符转十六进制
	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i);
			// Characters below 0x10 get a leading zero so each gives two digits ('\n' gives "0a").
			// Characters above 0xFF give three or four digits, which breaks the
			// two-digits-per-character pairing.
			String s4 = ch < 0x10 ? "0" + Integer.toHexString(ch) : Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

	//字节数组转十六进制
	public static String byte2hex(byte[] b) {
		// 转成16进制字符串
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			//整数转成十六进制表示
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < b.length - 1)
				hs = hs + "";
		}
		return hs.toUpperCase(); //转成大写
	}

	/**
	 * 十六进制转换字符串
	 */
	public static String hexToString(String hexString) {

		StringBuilder sbu = new StringBuilder();

		int length = hexString.length();

		// Stopping at length-1 ignores a trailing odd digit. Skipping "00" removes the zero
		// padding along with any real NUL characters.
		for (int i = 0; i < length-1; i = i+2) {
			String hex = hexString.substring(i, i+2);
			if(hex.equals("00")){
				continue;
			}
			sbu.append((char) Integer.parseInt(hex, 16));   //Java中16进制(Hex字符串)与字符(String)之间转换
		}
		String ret = sbu.toString();
		return ret;
	}

}
