/*
 * Reads a blob element from the state's buffer and builds a BinaryBlob from it. The element is
 * four unsigned integers (object type id, compressed size, uncompressed size, content byte count)
 * followed by that many content bytes.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/*
 * Binary blob element: three header values followed by a length-prefixed byte block.
 */

public class BinaryBlob {

    public static final String	HEADER_GUID = "873a70e0-2ac9-11d1-9b-6b-0-80-c7-bb-59-97";

    public BinaryBlob(int objectTypeId, int compressedSize, int uncompressedSize, byte[] content)
    {
    }

    public static BinaryBlob read(ReaderState state)
    {
	ByteBuffer buffer = state.getBuffer();
	
	int objectTypeId = BinaryReader.readUInt(buffer);
	int compressedSize = BinaryReader.readUInt(buffer);
	int uncompressedSize = BinaryReader.readUInt(buffer);
	int contentSize = BinaryReader.readUInt(buffer);
	// The count is checked before reading any bytes. A negative count, or one larger than the
	// bytes left in the buffer, fails here with the count in the message.
	if(contentSize < 0 || contentSize > buffer.remaining()) {
	    throw new IllegalArgumentException("Found invalid blob size: " + contentSize);
	}
	byte[] content = BinaryReader.readBytes(buffer, contentSize);

	return new BinaryBlob(objectTypeId, compressedSize, uncompressedSize, content);
    }

}
