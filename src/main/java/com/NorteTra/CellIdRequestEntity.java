/*
 * Builds the request body once in the constructor and serves it from a byte array, so the body can
 * be written any number of times and its length is known in advance.
 */
package com.NorteTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Request body of the cell-position lookup (glm/mmap): the cell ID then the LAC, each a
 * big-endian int.
 */
final class CellIdRequestEntity extends AbstractHttpEntity {
	private final byte[] body;

	CellIdRequestEntity(int cellid, int lac) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// DataOutputStream writes each int as four bytes, high byte first; for example, 0x0102
			// becomes 00 00 01 02, which gives an eight-byte body.
			out.writeInt(cellid);
			out.writeInt(lac);
		} catch (IOException e) {
		}
		body = bytes.toByteArray();
		setContentType("application/binary");
	}

	public boolean isRepeatable() {
		return true;
	}

	public long getContentLength() {
		return body.length;
	}

	public InputStream getContent() {
		// A fresh stream on every call lets the entity be read again, as isRepeatable promises.
		return new ByteArrayInputStream(body);
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(body);
	}

	public boolean isStreaming() {
		return false;
	}
}
