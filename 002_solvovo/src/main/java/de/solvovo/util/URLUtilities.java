package de.solvovo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Helper methods to download files, check URLs and open them in a browser.
 */
public class URLUtilities {

	/**
	 * Downloads a file from a URL and saves it at the given destination. If the
	 * response header "Content-Disposition" is set, an exception is thrown after
	 * the file has been saved.
	 * 
	 * @param fileURL
	 *            HTTP URL of the file to be downloaded
	 * @param fileDestination
	 *            path of the file to save the data to
	 * @return true if the file has been downloaded and saved, false otherwise
	 */
	public static boolean downloadFile(String fileURL, String fileDestination) throws Exception {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileOutputStream stream;
		String fileName;
		try {
			// Each path segment is encoded before connecting. The query is kept as given; the
			// fragment is dropped by encodeUrl.
			URL url = encodeUrl(fileURL, "UTF-8");
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.connect();

			// extract the file name contained in the response header
			fileName = httpConn.getHeaderField("Content-Disposition");

			// if a Content-Disposition is set, extract the name of the file from
			// the header
			if (fileName != null && fileName.indexOf("filename=") > -1) {
				// "filename=" is 9 characters long, so this keeps what follows the "=". Example:
				// attachment; filename="a.jt" ends as a.jt once the quotes are stripped.
				fileName = fileName.substring(fileName.indexOf("filename=") + 9);
				if (fileName.startsWith("\"")) {
					fileName = fileName.substring(1);
				}
				if (fileName.endsWith("\"")) {
					fileName = fileName.substring(0, fileName.length() - 1);
				}
			}

			String error = httpConn.getHeaderField("ERROR");
			// A custom "ERROR" response header aborts before the destination file is touched.
			if (error != null) {
				System.err.println("The Response has an error: " + error);
				return false;
			}

			// The destination is created or truncated only after the headers have been checked.
			bis = new BufferedInputStream(httpConn.getInputStream());
			stream = new FileOutputStream(new File(fileDestination));
			// read some bytes now
			final byte[] data = new byte[1024];
			int count;
			bos = new BufferedOutputStream(stream);
			// read returns -1 only at end of stream, so every chunk up to then is written.
			while ((count = bis.read(data)) > -1) {
				bos.write(data, 0, count);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				// Closing bos flushes the last buffered bytes into the file.
				if (bos != null) {
					bos.close();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// Finally, check if filename has been changed
		if (fileName != null) {
			throw new Exception("Local file name has been changed from " + fileDestination + " to " + fileName);
		}

		return true;
	}

	/**
	 * Checks to see if a URL Exists
	 * 
	 * @param URLName
	 *            the URL to check, either a "file:" URL or an HTTP URL
	 * @return true, if the file exists or the HTTP HEAD request returns 200
	 */
	public static boolean urlExists(String URLName) {
		if (URLName.startsWith("file:")) {
			// The rest of the string is used as a path without decoding, so "file:/tmp/a%20b"
			// checks a name containing "%20".
			File file = new File(URLName.substring(5));
			return file.exists();
		}

		try {
			URLConnection connection = new URL(URLName).openConnection();
			if (connection instanceof HttpURLConnection) {
				// Redirects are not followed for this connection only; other HttpURLConnections
				// in the process are unaffected. A redirect answer counts as not existing here.
				HttpURLConnection con = (HttpURLConnection) connection;
				con.setInstanceFollowRedirects(false);
				con.setRequestMethod("HEAD");
				return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
			}
			System.err.println("URLConnection '" + connection + "' not supported by URLUtilities.existsURL()");
		} catch (ConnectException ex) {
			// not reached host
			return false;
		} catch (UnknownHostException ex) {
			// not reached host
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static URL encodeUrl(String urlStr, String encoding) throws MalformedURLException,
			UnsupportedEncodingException {
		URL url = new URL(urlStr);
		String protocol = url.getProtocol();
		String host = url.getHost();
		String port = url.getPort() != -1 ? ":" + Integer.toString(url.getPort()) : "";
		String path = encodePath(url.getPath(), encoding);
		String query = url.getQuery() != null ? "?" + url.getQuery() : "";
		urlStr = protocol + "://" + host + port + path + query;
		return new URL(urlStr);
	}

	/**
	 * A segment containing '%' is taken as already encoded. StringTokenizer skips empty tokens, so
	 * "/a//b/" becomes "/a/b" and an empty path becomes "".
	 */
	private static String encodePath(String path, String encoding) throws UnsupportedEncodingException {
		StringBuffer buffer = new StringBuffer();
		for (StringTokenizer st = new StringTokenizer(path, "/"); st.hasMoreTokens();) {
			String token = st.nextToken();
			String encodedToken = token;
			if (token.indexOf("%") == -1) {
				encodedToken = URLEncoder.encode(token, encoding).replace("+", "%20");
			}
			buffer.append("/").append(encodedToken);
		}
		return buffer.toString();
	}

	/**
	 * View a webpage in a browser
	 * 
	 * @param url
	 *            the web address to view
	 */
	public static void openInBrowser(String url) {
		Process prog = null;
		try {
			String osName = System.getProperty("os.name");
			// Runtime.exec(String) splits the command at whitespace, so a URL containing spaces
			// arrives as several arguments.
			if (osName != null && osName.startsWith("Windows")) {
				String userCmd = "rundll32 url.dll,FileProtocolHandler ";
				String cmd = userCmd + url;
				prog = Runtime.getRuntime().exec(cmd);
			} else {
				String userCmd = "netscape -remote openURL(";
				String cmd = userCmd + url + ")";
				prog = Runtime.getRuntime().exec(cmd);
				// waitFor blocks until the remote-open command ends. A new browser process is
				// started only when it exits non-zero.
				if (prog.waitFor() != 0) {
					String defaultBrowser = "netscape ";
					cmd = defaultBrowser + url;
					Runtime.getRuntime().exec(cmd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
