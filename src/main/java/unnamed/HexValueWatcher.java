/*
 * Converts the number typed into an EditText into the raw bytes of a chosen numeric type and shows
 * them as hex in a TextView. parseInput runs once from the constructor and again after every edit.
 * It checks the text against the type selected by a view id, then fills bytes in big- or
 * little-endian order through setBytes. updateOutput renders the result. On bad text or an
 * out-of-range value it sets error and shows a message instead.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import bin.mt.mtza.R;

import java.math.BigInteger;

final class HexValueWatcher implements TextWatcher {

    private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);
    private static final BigInteger MIN_LONG = BigInteger.valueOf(Long.MIN_VALUE);
    /**
     * 2^64 - 1 is the top of the unsigned 64-bit range; signed 64-bit input is checked against
     * MIN_LONG and MAX_LONG instead.
     */
    private static final BigInteger MAX_UNSIGNED = new BigInteger("FFFFFFFFFFFFFFFF", 16);

    final EditText input;
    final TextView output;
    final int type;
    final boolean bigEndian;
    /**
     * Holds the encoded value, with a length equal to the type's width; it is null after empty
     * input.
     */
    byte[] bytes;
    boolean valid = true;
    /**
     * Set when the text fails to parse or falls outside the type's range.
     */
    boolean error;

    HexValueWatcher(EditText editText, TextView textView, int valueType, boolean isBigEndian) {
        input = editText;
        output = textView;
        type = valueType;
        bigEndian = isBigEndian;
        // Input is parsed before the listener is attached so the output matches any initial text;
        // an unknown type id throws here unless the text is empty.
        parseInput();
        editText.addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

    }

    @Override
    public final void onTextChanged(CharSequence p1, int p2, int p3, int p4) {

    }

    private void updateOutput() {
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            // Masking with 255 prints a negative byte as two hex digits, so -2 prints as "FE ".
            // Each byte is followed by a space.
            builder.append(String.format("%02X ", b & 255));
        }
        output.setText(builder.toString());
    }

    @Override
    public final void afterTextChanged(Editable p1) {
        parseInput();
    }

    private void parseInput() {
        String s = input.getText().toString();
        // 空字符串的状况比较特殊，我们不会判定为错误
        if (s.isEmpty()) {
            bytes = null;
            error = false;
            valid = true;
            output.setText(R.string.str00ac);
            return;
        }
        // Every non-empty text starts as not valid with error cleared; each case below sets error
        // when it fails.
        valid = false;
        error = false;
        long n;
        BigInteger bigInteger;
        switch (type) {
            case R.id.id0091:
                try {
                    // The float's bit pattern goes in as an int widened to long, and only the low
                    // 4 bytes are written, so 1.0f gives 3F 80 00 00 in big-endian order.
                    setBytes(Float.floatToRawIntBits(Float.parseFloat(s)), 4);
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id0090:
                try {
                    setBytes(Double.doubleToRawLongBits(Double.parseDouble(s)), 8);
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id01a2:
                try {
                    // Text beyond the long range throws NumberFormatException, so it shows the
                    // parse message rather than the range message.
                    n = Long.parseLong(s);
                    if (n >= 0 && n <= 255) {
                        bytes = new byte[] {(byte) (n & 0xffL)};
                        updateOutput();
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id0141:
                try {
                    n = Long.parseLong(s);
                    if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
                        // The signed byte range is -128 to 127; masking keeps the two's-complement
                        // low byte, so -1 becomes FF.
                        bytes = new byte[] {(byte) (n & 0xffL)};
                        updateOutput();
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id01a5:
                try {
                    n = Long.parseLong(s);
                    if (n >= 0 && n <= 65535) {
                        setBytes(n, 2);
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id0144:
                try {
                    n = Long.parseLong(s);
                    // Negative values are passed sign-extended and setBytes keeps only the low 2
                    // bytes, so -2 becomes FF FE in big-endian order.
                    if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
                        setBytes(n, 2);
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id01a3:
                try {
                    n = Long.parseLong(s);
                    if (n >= 0 && n <= 4294967295L) {
                        setBytes(n, 4);
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id0142:
                try {
                    n = Long.parseLong(s);
                    if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
                        setBytes(n, 4);
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id01a4:
                try {
                    // BigInteger lets the unsigned 64-bit case accept values above Long.MAX_VALUE.
                    // Here compareTo != -1 means at least zero and != 1 means at most
                    // MAX_UNSIGNED.
                    bigInteger = new BigInteger(s);
                    if (bigInteger.compareTo(BigInteger.ZERO) != -1 &&
                            bigInteger.compareTo(MAX_UNSIGNED) != 1) {
                        // longValue keeps the low 64 bits, so 18446744073709551615 becomes -1 and
                        // encodes as eight FF bytes.
                        setBytes(bigInteger.longValue(), 8);
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            case R.id.id0143:
                try {
                    bigInteger = new BigInteger(s);
                    if (bigInteger.compareTo(MIN_LONG) != -1 &&
                            bigInteger.compareTo(MAX_LONG) != 1) {
                        setBytes(bigInteger.longValue(), 8);
                    } else {
                        error = true;
                        output.setText(R.string.str00b2);
                    }
                } catch (NumberFormatException e) {
                    error = true;
                    output.setText(R.string.str0331);
                }
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * rightShift is the number of bytes written. Each step takes the low 8 bits and then shifts
     * value right by 8, unsigned. Big-endian fills the array from the end backwards. So 0x1234
     * with 2 bytes gives 12 34 in big-endian order and 34 12 in little-endian order.
     */
    private void setBytes(long value, int rightShift) {
        bytes = new byte[rightShift];
        if (bigEndian) {
            for (int i = rightShift - 1; i >= 0; --i) {
                bytes[i] = (byte) (value & 0xffL);
                value >>>= 8;
            }
        } else {
            for (int i = 0; i < rightShift; ++i) {
                bytes[i] = (byte) (value & 0xffL);
                value >>>= 8;
            }
        }
        updateOutput();
    }

}
