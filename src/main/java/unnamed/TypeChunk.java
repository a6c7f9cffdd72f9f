package unnamed;

import java.io.IOException;

public final class TypeChunk 
extends TypeChunkBase {
	private final DataReader reader;
	public long offset;
	public final long typeKey;
	private int[] entryOffsets;
	
	TypeChunk(ResourceTypeChunk resourceTypeChunk, DataReader dataReader, long l) throws IOException {
		 super(resourceTypeChunk);
		 this.reader = dataReader;
		 int n = dataReader.readInt();
		 int entriesStart = dataReader.readInt();
		 this.typeKey = ~(l << 32 | (long)entriesStart);
		 this.offset = l + entriesStart;
		 this.header = TypeHeader.read(dataReader);
		 this.entryOffsets = dataReader.readIntArray(n);
	 }
	 
	private TypeEntry getEntry(int n) {
		 if (n >= this.entryOffsets.length) {
			 return null;
		 }
		 int n2 = this.entryOffsets[n];
		 if (n2 == -1) {
			 return null;
		 }
		 try {
			 this.reader.seek(this.offset + (long)n2);
			 return new TypeEntry(this, n, this.reader);
		 } catch (IOException iOException) {
			 return null;
		 }
	 }

	@Override
	public final boolean hasEntry(int n) {
		return n >= 0 && n < this.entryOffsets.length && this.entryOffsets[n] != -1;
	}
	
	@Override
	public final String getEntryKey(int n) {
		if (n >= this.entryOffsets.length) {
			return null;
		}
		int n2 = this.entryOffsets[n];
		if (n2 == -1) {
			return null;
		}
		try {
			this.reader.seek(this.offset + (long)n2 + 4L);
			int keyIndex = this.reader.readInt();
			return ((PackageChunk)super.getPackageChunk()).getKeyString(keyIndex);
		} catch (IOException e) {}
		return "error";
	}
	
	@Override
	public final ResourceEntry getEntryAt(int n) {
		return this.getEntry(n);
	}
}
