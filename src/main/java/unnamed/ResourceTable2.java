package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ResourceTable2 
extends ResourceTableBase {
	 private final DataReader reader;
	 private final GlobalStringPool globalStrings;
	 public final PackageChunk[] packages;
	 public ResourceTable2(File file) throws IOException {
		 this(ResourceTable2.openStream(file));
	 }
	 private ResourceTable2(DataReader dataReader) throws IOException {
		 this.reader = dataReader;
		 ChunkHeader.read(dataReader);
		 int cnt = dataReader.readInt();
		 List<PackageChunk> pkgs = new ArrayList<PackageChunk>(cnt);
		 this.globalStrings = new GlobalStringPool(dataReader);
		 for (int i = 0; i < cnt; ++i) {
			try {
				pkgs.add(new PackageChunk(this, dataReader));
			} catch (IOException iOException) {
				if (i == 0) {
					throw iOException;
				}
			}
		 }
		 this.packages = pkgs.toArray(new PackageChunk[pkgs.size()]);
	 }
	 
	// Reads a big-endian 32-bit value
	static int readUInt(DataReader reader) 
			throws IOException {
			 int n7 = reader.readByte() & 255;
			 int n6 = reader.readByte() & 255;
			 int n5 = reader.readByte() & 255;
			 int n4 = reader.readByte() & 255;
			 return (n7 << 24) + (n6 << 16) + (n5 << 8) + n4;
	 }
	 
	 private static ByteBlockReader openStream(File file) throws IOException {
		 FileInputStream fileInputStream = null;
		 try {
			 fileInputStream = new FileInputStream(file);
			 ByteBlockReader byteBlockReader = new ByteBlockReader(fileInputStream);
			 return byteBlockReader;
		 }
		 finally {
			 if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException iOException) {
					ErrorLog.log(iOException);
				}
			 }
		 }
	 }

	@Override
	public final PackageChunk getPackage(int n) {
		return this.packages[n];
	}

	@Override
	public final StringPoolBase getGlobalStrings() {
		return this.globalStrings;
	}

	@Override
	public final void close() {
		try {
			this.reader.close();
		} catch (IOException iOException) {
			ErrorLog.log(iOException);
		}
	}

	@Override
	public final int getPackageCount() {
		return this.packages.length;
	}
	
	public final ResourceTable2 clearCaches() {
		  globalStrings.cache = null;
		  for (PackageChunk packageChunk : packages) {
			  packageChunk.keyStrings.spans = null;
		  }
		  return this;
	}
}
