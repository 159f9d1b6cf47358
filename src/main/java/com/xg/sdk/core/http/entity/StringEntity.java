/*
 * Holds a string as bytes encoded once at construction. It serves them as a stream or writes them
 * out, with a content type that names the charset, and UrlEncodedFormEntity reuses it for form
 * bodies.
 */
package com.xg.sdk.core.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 包含字符串
 *
 */
public class StringEntity implements IHttpEntity {
	
	private byte[] content;
	
	private String contentType;

	private String charset;

	/**
	 * 默认编码
	 *
	 * @param content
	 */
	public StringEntity(final String content) throws UnsupportedEncodingException {
		this(content, "UTF-8");
	}
	
	/**
	 *
	 * @param content
	 * @param charset
	 */
	public StringEntity(final String content, final String charset) throws UnsupportedEncodingException {
		this(content, "text/plain", charset);
	}

	/**
	 * @param content
	 * @param mimeType
	 * @param charset
	 */
	public StringEntity(final String content, final String mimeType, final String charset)
			throws UnsupportedEncodingException {

		super();
		
		if (content == null) {
            throw new IllegalArgumentException("content may not be null");
        }

		// Encoding happens here, so an unknown charset name fails construction with
		// UnsupportedEncodingException.
		this.content = content.getBytes(charset);
		this.charset = charset;
		// For example, mimeType application/json with charset UTF-8 yields "application/json;
		// charset=UTF-8".
		this.contentType = ((mimeType != null) ? mimeType : "text/plain")
			+ "; charset="  + ((charset != null) ? charset : "UTF-8");
		
	}

	@Override
	public InputStream getContent() {
		// Each call returns a new stream over the same bytes, so the content can be read more than
		// once.
		return new ByteArrayInputStream(this.content);
	}

	@Override
	public String getContentType() {
		return this.contentType;
	}

	@Override
	public String toString() {
		
        try {
			// Decodes with the charset the content was encoded with.
			return new String(this.content, this.charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		outstream.write(this.content);
		outstream.flush();
	}

}
