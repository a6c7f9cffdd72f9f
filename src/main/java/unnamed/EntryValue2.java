package unnamed;

import java.io.IOException;

public final class EntryValue2 
extends EntryChunk{
	EntryValue2(TypeEntry typeEntry, int n, DataReader dataReader) throws IOException {
		super(typeEntry);
		this.index = n;
		dataReader.skip(2);
		dataReader.readByte();
		this.type = dataReader.readByte();
		this.data = dataReader.readInt();
	}
}
