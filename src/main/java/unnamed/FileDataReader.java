package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class FileDataReader 
implements DataReader{	
	private final byte[] buf = new byte[8];
	private RandomFile file;
	public FileDataReader(File f) throws IOException{
		file = new RandomFile(f);
	}
	
	  private synchronized char readChar() throws IOException {
	    this.file.read(buf, 2);
	    int c1 = (buf[1] & 0xFF) << 8 | (buf[0] & 0xFF);
	    return (char)(c1);
	  }
	  
	  @Override
	  public final synchronized long getPosition() {
		    return this.file.tell();
	  }

	  @Override
	  public final synchronized int[] readIntArray(int count) 
	  throws IOException 
	  {
	    int[] a = new int[count];
	    for (int i = 0; i < count; ++i) {
	      a[i] = readInt();
	    }
	    return a;
	  }

	  @Override
	  public final synchronized int readInt() throws IOException {
	    file.read(buf, 4);
	    return (buf[3]) << 24 | (buf[2] & 0xFF) << 16 | (buf[1] & 0xFF) << 8 | (buf[0] & 0xFF);
	  }
	  @Override
	  public final synchronized long readLong() 
	  throws IOException {
	    file.read(buf, 8);
	    return
	      (long)(buf[7]) << 56 |
	      (long)(buf[6] & 0xFF) << 48 |
	      (long)(buf[5] & 0xFF) << 40 |
	      (long)(buf[4] & 0xFF) << 32 | 
	      (long)(buf[3] & 0xFF) << 24 | 
	      (long)(buf[2] & 0xFF) << 16 |
	      (long)(buf[1] & 0xFF) << 8 |
	      (long)(buf[0] & 0xFF);
	  }
	  @Override
	  public final synchronized int readUShort() throws IOException {
	    file.read(buf, 2);
	    return (buf[1] & 0xFF) << 8 | (buf[0] & 0xFF);
	  }
	@Override
	public final void close() throws IOException{
		this.file.close();
	}
	@Override
	public final synchronized ByteBuffer readBuffer(long offset, int length) 
	throws IOException
	{
	    byte[] a = new byte[length];
	    file.seek(offset);
	    file.read(a, a.length);
	    ByteBuffer buf = ByteBuffer.wrap(a);
	    return buf;
	}
	@Override
	public final synchronized  void skipInt() throws IOException {
		file.skip(4);
	}
	@Override
	public final synchronized void  skip(int count) throws IOException {
		file.skip(count);
	}
	@Override
	public final synchronized void  seek(long offset) throws IOException {
		file.seek(offset);
	}
	
	@Override
	public final synchronized  void readBytes(byte[] dst) 
	throws IOException
	{
		file.read(dst, dst.length);
	}
	@Override
	public final synchronized short readShort() throws IOException {
		file.read(buf, 2);
		return (short)((buf[1] & 0xFF) << 8 | (buf[0] & 0xFF));
	}
	
	@Override
	public final synchronized long tell() {
		return file.tell();
	}

	@Override
	public final synchronized String readString(int maxLength) 
	throws IOException
	{
		StringBuilder builder = new StringBuilder(16);
		int remaining;
		while (true) {
			remaining = maxLength - 1;
			if (maxLength == 0) {
				break;
			}
			char c = this.readChar();
			if (c == '\0') {
				break;
			}
			builder.append(c);
			maxLength = remaining;
		}
		// Skip the rest of the fixed-size UTF-16 field (nothing when the name filled it)
		this.file.skip(Math.max(remaining, 0) * 2);
		return builder.toString();
	}
	
	  @Override
	  public final synchronized byte readByte() throws IOException {
		    return file.readByte();
	  }

}
