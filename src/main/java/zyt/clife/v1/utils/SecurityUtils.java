/*
 * Computes MD5 digests, either as raw bytes or as lowercase hex, and builds signed request header
 * maps. Both header builders put appkey, a Unix timestamp under "d" and a user id under "e", merge
 * them with the API parameters into a case-insensitively sorted map, and sign that map with
 * SignHelper.sign and a token key. They then return a fresh sorted map that holds only the header
 * fields plus the signature under "n". getHeaderList takes the id and key from the "userInfo"
 * entity stored in DataHelper, while getHeaderListByReg uses an empty id and an empty key.
 */
package zyt.clife.v1.utils;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.SignHelper;

public class SecurityUtils {
	/**
	 * MD5
	 * @param text 待加密内容
	 * @param charsetName 字符集(UTF-8,GB2312,GBK)
	 * **/
	public static byte[] MD5(String text, String charsetName) {
		// 设置字符集
		if (StringUtils.isNullOrEmpty(charsetName)) {
			// isNullOrEmpty also treats whitespace-only strings as empty, so a blank charset name
			// falls back to UTF-8 as well.
			charsetName = "UTF-8";
		}

		MessageDigest msgDigester;
		try {
			msgDigester = MessageDigest.getInstance("MD5");
			msgDigester.update(text.getBytes(charsetName));
		} catch (Exception ex) {
			ex.printStackTrace();
			return text.getBytes();
		}
		// The MD5 algorithm always produces a 128-bit binary output.
		// 最好用字节来保存，一个字节8位，16*8=128
		byte[] resultArray = msgDigester.digest();

		// 返回加密之后的字节数组
		return resultArray;
	}

	/**
	 * MD5 加密
	 * @param text 待加密内容
	 * @param charsetName 字符集(UTF-8,GB2312,GBK)
	 * **/
	public static String MD5Ex(String text, String charsetName) {
		// 设置字符集
		if (StringUtils.isNullOrEmpty(charsetName)) {
			charsetName = "UTF-8";
		}

		// Blank text returns "" without being hashed.
		if (StringUtils.isNullOrEmpty(text)) {
			return "";
		}

		MessageDigest msgDigester;
		try {
			msgDigester = MessageDigest.getInstance("MD5");
			msgDigester.update(text.getBytes(charsetName));
			// The digest is always 16 bytes, so the loop below yields 32 hex characters.
			byte[] buffArray = msgDigester.digest();

			StringBuilder sbBuilder = new StringBuilder();
			for (int i = 0; i < buffArray.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, and values below 16 get a
				// leading "0" so every byte takes exactly two characters; for example, byte 0x0A
				// becomes "0a", not "a".
				if (Integer.toHexString(0xFF & buffArray[i]).length() == 1) {
					sbBuilder.append("0").append(
							Integer.toHexString(0xFF & buffArray[i]));
				} else {
					sbBuilder.append(Integer.toHexString(0xFF & buffArray[i]));
				}
			}

			// 返回加密之后的十六进制字符串（小写）
			return sbBuilder.toString().toLowerCase();
		} catch (Exception ex) {
			ex.printStackTrace();
			return text;
		}
	}

	// ****************************************************************************************************
	/**
	 * 获取header List
	 * 
	 * @param jsonData
	 *            API 需要传递的参数
	 * **/
	public static SortedMap<String, String> getHeaderList(
			HashMap<String, String> jsonData) {
		HashMap<String, String> headMaps = new HashMap<String, String>();
		
		// When no user is stored, an empty UserEntity is used in its place.
		UserEntity userEntity = (UserEntity)DataHelper.getDataByKey("userInfo");
		if(userEntity == null) {
			userEntity = new UserEntity();
		}

		// appkey（定义为常量）
		headMaps.put("appkey", "APP_KEY_PLACEHOLDER");

		// 当前 unix 时间戳
		headMaps.put("d", DateUtils.getUnixTicks());
		// 使用者 Id
		headMaps.put("e", userEntity.getUserId());

		// 签名加密
		String tokenKey = userEntity.getUserPwd().toLowerCase();

		// 对参数进行 Sign加密
		SortedMap<String, String> headerList = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
		// Header fields are added after the parameters, so a parameter whose key matches a header
		// key ignoring case gets the header value instead.
		headerList.putAll(jsonData);
		headerList.putAll(headMaps);
		// The signature is added to headMaps only after signing, so "n" itself is not part of the
		// signed input.
		headMaps.put("n", SignHelper.sign(headerList, tokenKey));

		// A new map is built so the returned headers leave out the API parameters: it holds only
		// appkey, d, e and n.
		headerList = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		});

		headerList.putAll(headMaps);
		return headerList;
	}
	
	
	/**
	 * 获取header list
	 * @param jsonData API 需要传递的参数
	 */
	public static SortedMap<String, String> getHeaderListByReg(HashMap<String, String> jsonData) {
		// Follows the same steps as getHeaderList, but with no stored user, so "e" is empty and
		// the signing key is "".
		HashMap<String, String> headMaps = new HashMap<>();

		// appkey（定义为常量）
		headMaps.put("appkey", "APP_KEY_PLACEHOLDER");

		// 当前 unix 时间戳
		headMaps.put("d", DateUtils.getUnixTicks());
		// 使用者 Id
		headMaps.put("e", "");

		// 签名加密
		String tokenKey = "";

		// 对参数进行 Sign加密
		SortedMap<String, String> headerList = new TreeMap<>(
				new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
		headerList.putAll(jsonData);
		headerList.putAll(headMaps);
		headMaps.put("n", SignHelper.sign(headerList, tokenKey));

		// As above, only the four header fields are returned.
		headerList = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		});
		headerList.putAll(headMaps);
		return headerList;
	}
}
