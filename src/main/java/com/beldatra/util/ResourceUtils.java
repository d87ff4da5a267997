/*
 * Resolves a path to a File, using the class path copy when the context class loader finds one as
 * a plain file and the literal path otherwise, and opens an output stream on that file.
 */
package com.beldatra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * クラスパスまたはファイルシステム上のリソースを扱うユーティリティクラス
 *
 */
public class ResourceUtils
{

	/**
	 * パスのファイルを返す。クラスパス上にファイルとしてあればそのファイル、なければパスそのもの。
	 *
	 * @param path
	 * @return ファイル
	 */
	public static File getFile(String path)
	{
		URL url = Thread.currentThread().getContextClassLoader().getResource(path);
		// A resource inside a jar has another protocol and cannot become a File, so it falls
		// through to the literal path.
		if (url != null && "file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI());
			}
			catch (URISyntaxException e) {
				throw new RuntimeException(e);
			}
		}
		return new File(path);
	}

	/**
	 * パスのファイルへの出力ストリームを返す。
	 *
	 * @param path
	 * @return 出力ストリーム
	 */
	public static OutputStream getOutputStream(String path)
	{
		try {
			// FileOutputStream creates or truncates the file; a missing parent directory fails
			// here and is rethrown unchecked, and the caller closes the stream.
			return new FileOutputStream(getFile(path));
		}
		catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
