package unnamed;

import java.io.IOException;

public final class StringPool2 
extends StringPoolChunk {
	 private int headerOffset;
	 private int styleCount;
	 private int[] styleOffsets;
	 private DataReader reader;
	 private long dataStart;
	 private int chunkSize;
	 private int flags;
	 private long key;
	 private int stylesStart;
	 private int[] offsets = new int[0];
	 private byte[] data;
	 StyleSpan[] spans;
	 private boolean utf8;
	 
	 private long getStringOffset(int index) throws IOException {
		 long l;
		 long l2;
		 if (index == 0) {
			 return this.dataStart + (long)this.headerOffset;
		 }
		 if ((l2 = probeOffset(this.reader, l = this.dataStart + (long)this.headerOffset + (long)this.offsets[index - 1], this.utf8)) != -1L) {
			 return l2;
		 }
		 if ((l2 = this.getStringOffset(index - 1)) == -1L) {
			 return -1L;
		 }
		 return probeOffset(this.reader, l2, this.utf8);
	 }
	 
	 private int[] readStyleData(int n) throws IOException {
		 int n2;
		 if (n >= this.styleCount) {
			 return null;
		 }
		 long l = this.reader.tell();
		 long l2 = this.dataStart + (long)this.stylesStart + (long)this.styleOffsets[n];
		 this.reader.seek(l2);
		 n2 = 0;
		 while (this.reader.readInt() != -1) {
			 ++n2;
		 }
		 this.reader.seek(l2);
		 int[] arrn = new int[n2];
		 for (int j = 0; j < n2; ++j) {
			 arrn[j] = this.reader.readInt();
		 }
		 this.reader.seek(l);
		 return arrn;
	 }
	 public StringPool2(DataReader dataReader) throws IOException {
		 this.reader = dataReader;
		 this.dataStart = dataReader.tell();
		 int offset = (int)dataReader.tell();
		 int n = dataReader.readInt();
		 // Up to two leading words may precede the chunk header
		 if (n == 0) {
			 offset = (int)dataReader.tell();
			 n = dataReader.readInt();
			 this.dataStart += 4L;
			 if (n == 1 || n == -1 || n == 0) {
				 offset = (int)dataReader.tell();
				 n = dataReader.readInt();
				 this.dataStart += 4L;
			 }
		 }
		 if (n != 1835009 && n != 1835008) {
			 throw new IOException(String.format("Expected: 0x%08x, got: 0x%08x, offset: 0x%04x", 1835009, n, offset));
		 }
		 int size = dataReader.readInt();
		 int n2 = dataReader.readInt();
		 this.styleCount = dataReader.readInt();
		 this.flags = dataReader.readInt();
		 int n3 = dataReader.readInt();
		 this.stylesStart = dataReader.readInt();
		 this.key = (long)n2 << 32 | (0xffffffff ^ n3) & 4294967295L;
		 if (this.styleCount == 0) {
			 this.stylesStart = 0;
		 }
		 this.data = new byte[n2 * 4];
		 dataReader.readBytes(this.data);
		 this.headerOffset = n3;
		 this.chunkSize = size;
		 this.offsets = new ByteBlockReader(this.data).readIntArray(n2);
		 if (this.styleCount != 0) {
			 this.styleOffsets = dataReader.readIntArray(this.styleCount);
		 } else {
			 this.styleOffsets = new int[0];
	     }
		 this.spans = new StyleSpan[n2];
		 boolean bl = (this.flags & 256) != 0;
		 this.utf8 = bl;
		 dataReader.seek(this.dataStart + (long)size);
	 }
	 
	 private String readString(int n) throws IOException {
		 long l;
		 long l2 = this.dataStart + (long)this.headerOffset + (long)this.offsets[n];
		 long l3 = this.reader.tell();
		 String string = getString(this.reader, l2, this.utf8);
		 if (string == null && (l = this.getStringOffset(n)) != -1L) {
			 string = getString(this.reader, l, this.utf8);
		 }
		 if (string == null) {
			 string = "";
		 }
		 this.reader.seek(l3);
		 return string;
	 }
	 
	 private StyleSpan loadSpan(int n) {
		 try {
		     if (this.spans != null) {
			 StyleSpan styleSpan = this.spans[n];
			 if (styleSpan != null) {
				 return styleSpan;
			 }
			 String string = this.readString(n);
			 int[] arrn = this.readStyleData(n);
			 styleSpan = new StyleSpan(this, string, arrn);
			 this.spans[n] = styleSpan;
			 return styleSpan;
		     }
			 String string = this.readString(n);
			 int[] arrn = this.readStyleData(n);
			 return new StyleSpan(this, string, arrn);
		 }
		 catch (IOException iOException) {
			 throw new RuntimeException(iOException);
		 }
	 }

	public final void read(DataReader dataReader) throws IOException {
		this.headerOffset = ResourceTable2.readUInt(dataReader);
		this.chunkSize = ResourceTable2.readUInt(dataReader);
		this.offsets = new int[dataReader.readInt()];
		this.offsets[0] = dataReader.readInt();
		int n = 1;
		int n2 = this.offsets[0];
		// A byte of 255 is followed by an absolute offset; any other byte is added to the previous offset
		while (n < this.offsets.length) {
			int n3 = dataReader.readByte() & 255;
			if (n3 == 255) {
				this.offsets[n] = dataReader.readInt();
				n2 = this.offsets[n];
			} else {
				this.offsets[n] = n3 + n2;
				n2 = this.offsets[n];
			}
			++n;
		}
	}


	public final void write(ChunkWriter chunkWriter) {
		int n;
		chunkWriter.start(true);
		chunkWriter.writeLong((long)this.headerOffset << 32 | this.chunkSize & 4294967295L);
		ByteBlockReader byteBlockReader = new ByteBlockReader(this.data);
		chunkWriter.writeOffset(this.data.length / 4);
		int n2 = byteBlockReader.readInt();
		chunkWriter.writeOffset(n2);
		int n3 = n2;
		while (byteBlockReader.remaining() > 0L) {
			n = byteBlockReader.readInt();
			int n4 = n - n3;
			if (n4 > 0 && n4 < 128) {
				chunkWriter.writeInt(n4);
			} else {
				chunkWriter.writeInt(255);
				chunkWriter.writeOffset(n);
			}
			n3 = n;
		}
		this.data = null;
	}

	@Override
	public final int getChunkSize() {
		return this.chunkSize;
	}

	@Override
	public final ResourceStyle getEntry(int n) {
		return this.loadSpan(n);
	}

	@Override
	public final boolean isUtf8() {
		return this.utf8;
	}

	final int size() {
		return this.offsets.length;
	}
}
