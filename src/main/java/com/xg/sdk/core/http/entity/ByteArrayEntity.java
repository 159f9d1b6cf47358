package com.xg.sdk.core.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A streamed, self-contained {@link com.xg.sdk.core.http.entity.IHttpEntity} whose content is retrieved from a byte array.
 *
 */
public class ByteArrayEntity implements IHttpEntity {
	
	/**
	 * Content
	 */
    private byte [] data;

    /**
     * Offset in the content buffer.
     */
    private int offset;

    /**
     * Length of the content buffer, starting at {@link #offset}.
     */
    private int length;
    
    /**
     * Mime type
     */
    private String contentType;
    
    /**
     * Creates a new <code>ByteArrayEntity</code> with the specified
     * data and the form-urlencoded MIME type.
     *
     * @param data the data
     */
    public ByteArrayEntity(byte[] data) {
        // Spans the whole array with the form-urlencoded content type.
        this(data, "application/x-www-form-urlencoded");
    }
    
    /**
     * Creates a new <code>ByteArrayEntity</code> with the specified
     * data, offset, length and MIME type.
     * 
     * @param data the data
     * @param offset the offset
     * @param length the length
     * @param contentType
     */
    public ByteArrayEntity(byte[] data, int offset, int length, String contentType) {
    	
        super();
        // Null data is rejected. Offset and length must then describe a slice inside data, and
        // zero length is allowed. The (offset + length) < 0 test catches int overflow: offset 1
        // plus length Integer.MAX_VALUE wraps to a negative sum.
        if (data == null) {
            throw new IllegalArgumentException("data may be not null");
        }
        
        //检查偏移
        if (offset < 0 || (offset > data.length) || (length < 0)
        		|| ((offset + length) < 0) || ((offset + length) > data.length)) {
            throw new IndexOutOfBoundsException("offset: " 
            		+ offset + " len: " + length + " data.length: " + data.length);
        }
        
        // The array is kept, not copied, so later changes to it alter what is sent.
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.contentType = contentType;
    }
    
    /**
     * 
     * Creates a new <code>ByteArrayEntity</code> with the specified
     * data and MIME type.
     * 
     * @param data the data
     * @param contentType
     */
    public ByteArrayEntity(byte[] data, String contentType) 
    		throws IllegalArgumentException {
    	// data.length is read before the delegated null check, so null data here throws
    	// NullPointerException instead of IllegalArgumentException.
    	this(data, 0, data.length, contentType);
    }
    
    @Override
	public InputStream getContent() {
        // Each call returns a fresh stream over the same slice, so the content can be read more
        // than once.
        return new ByteArrayInputStream(data, offset, length);
    }

    @Override
	public String getContentType() {
    	return contentType;
    }
    
    @Override
	public void writeTo(OutputStream outstream) throws IOException {
        // Writes only the slice from offset for length bytes, then flushes. The stream is left
        // open.
        outstream.write(data, offset, length);
        outstream.flush();
    }

}
