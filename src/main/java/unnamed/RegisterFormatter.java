/*
 * Writes a register number to an IndentingWriter as a v or p name.
 */
package unnamed;

import java.io.IOException;

/**
 * Names a method's registers: the last parameterRegisterCount registers are p0, p1, ..., the
 * others v0, v1, ...
 */
public final class RegisterFormatter {
    private final int registerCount;
    private final int parameterRegisterCount;

    public RegisterFormatter(int registerCount, int parameterRegisterCount) {
        this.registerCount = registerCount;
        this.parameterRegisterCount = parameterRegisterCount;
    }

    public void writeRegister(IndentingWriter out, int register) throws IOException {
        // With 5 registers and 2 parameter registers, firstParameter is 3: register 4 is written
        // p1 and register 2 stays v2.
        int firstParameter = registerCount - parameterRegisterCount;
        if (register >= firstParameter) {
            out.write('p');
            out.writeDecimal(register - firstParameter);
        } else {
            out.write('v');
            out.writeDecimal(register);
        }
    }
}
