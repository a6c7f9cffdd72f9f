package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public interface DataReader extends Closeable {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public long getPosition();
  
  public int[] readIntArray(int count) throws IOException;

  public int readInt() throws IOException;

  public long readLong() throws IOException;

  public int readUShort() throws IOException;

  public ByteBuffer readBuffer(long offset, int length) throws IOException;
  
  public void skipInt() throws IOException; 
  public void skip(int count) throws IOException; 
  public void seek(long offset) throws IOException; 

  public void    readBytes(byte[] dst) throws IOException;
  public short   readShort() throws IOException;
  public long    tell();
  public String readString(int maxBytes)	throws IOException;

  public byte	readByte()	throws IOException;

}
